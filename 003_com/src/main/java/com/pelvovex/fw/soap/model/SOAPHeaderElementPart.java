package com.pelvovex.fw.soap.model;

import com.pelvovex.fw.exception.GException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <p>
 * Defines a custom element SOAPHeader part.
 * The SOAPHeader element may contain many
 * custom tags with different names. For such
 * elements the system calls this instance.
 * </p>
 */
public class SOAPHeaderElementPart implements SOAPHeaderPart {

	private Element content;


	public SOAPHeaderElementPart() {
		super();

		content = null;

	}


	/**
	 * <p>
	 * Writes the contents of this instance
	 * to the passed SOAPHeader node.
	 * </p>
	 * 
	 * @param node The SOAPHeader element instance
	 *             to hold the element part stored
	 *             in this instance.
	 * 
	 * @throws GException
	 */
	public void toSOAP( Node node ) throws GException {

		// Without content this is a no-op, and the node is not validated.
		if ( content == null ) {
			return;
		} 
		else if ( node == null || node.getNodeType() != Node.ELEMENT_NODE || ! node.getLocalName().equals( "Header" ) ) {
			throw new GException("SOAPHeaderElementPart.toXML, passed in Node instance is not a proper SOAP Header");
		} 
		else {
			Element target = (Element) node;
			// make sure the source and target documents match
			if ( target.getOwnerDocument() != content.getOwnerDocument() ) {
				content = (Element) target.getOwnerDocument().importNode( content, true );
			}
			// appendChild moves a node that already has a parent, so a loaded element leaves its
			// source Header.
			target.appendChild( content );
		}

	}


	/**
	 * <p>
	 * Loads the the contents of this instance
	 * from the passed Node instance.
	 * </p>
	 * 
	 * @param node The node instance of which
	 *             contents will be used to load
	 *             the contents of this object. The
	 *             node should be of type Element.
	 * 
	 * @throws GException
	 */
	public void loadFromSOAP( Node node ) throws GException {

		if ( node == null || node.getNodeType() != Node.ELEMENT_NODE ) {
			throw new GException("SOAPHeaderElementPart.loadFromXML, passed in Node instance is not a proper Element");
		} 
		else {
			// Only a reference is kept, so later changes to the source node are visible here.
			this.content = (Element) node;
		}

	}

}
