package com.pelvovex.fw.soap.model;

import com.pelvovex.fw.exception.GException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * <p>
 * Defines a SOAPHeader child part that is a
 * text node.
 * </p>
 */
public class SOAPHeaderTextPart implements SOAPHeaderPart {

	private Text content;


	public SOAPHeaderTextPart() {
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
	 *             to hold the text node part stored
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
			throw new GException("SOAPHeaderTextPart.toXML, passed in node was not a proper SOAP Header");
		} 
		else {
			Element target = (Element) node;
			// make sure the source and target documents match
			if ( target.getOwnerDocument() != this.content.getOwnerDocument() ) {
				this.content = (Text) target.getOwnerDocument().importNode( this.content, true ); 
			}
			// appendChild moves the node if it is already attached elsewhere in the same document.
			target.appendChild( this.content );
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
	 *             node should be of type Text.
	 * 
	 * @throws GException
	 */
	public void loadFromSOAP( Node node ) throws GException {

		// Only TEXT_NODE is accepted, so CDATA sections, which have a different node type, are
		// rejected.
		if ( node == null || node.getNodeType() != Node.TEXT_NODE ) {
			throw new GException("SOAPHeaderTextPart.loadFromXML, passed in node was not a proper Element");
		} 
		else {
			// Only a reference is kept; no copy is made.
			this.content = (Text) node;
		}

	}

}
