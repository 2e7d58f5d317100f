package com.pelvovex.fw.soap.model;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.soap.model.wss.WSSUsernameTokenSOAPHeaderPart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * Defines a SOAPHeader element.
 * </p>
 */
public class SOAPHeader {

	/**
	 * Holds SOAPHeaderPart instances. The list order is the order in which they are written.
	 */
	private List parts = new ArrayList();


	/**
	 * <p>
	 * Adds a given SOAPHeader part to
	 * this SOAPHeader instance.
	 * </p>
	 * 
	 * @param headerPart The part to add.
	 * 
	 * @throws GException
	 */
	public void addHeaderPart( SOAPHeaderPart headerPart ) throws GException {

		// A null part is ignored and does not raise an error.
		if ( headerPart != null ) {
			parts.add( headerPart );
		}

	}


	/**
	 * <p>
	 * Writes the stored parts
	 * of this SOAPHeader instance
	 * to the passed Element instance.
	 * </p>
	 * 
	 * @param node The instance that will hold
	 *             the information stored in 
	 *             this SOAPHeader instance. The
	 *             passed instance should be
	 *             a type Element which local
	 *             name is SOAP Envelope.
	 * 
	 * @throws GException
	 */
	public void toXML( Node node ) throws GException {

		Element soapHeader  = null;
		Iterator it         = null;

		try {

			// With no parts, nothing is written, not even an empty Header, and the node is not
			// validated.
			if ( parts.size() == 0 ) {
				return;
			}

			// Only the local name is checked, not the namespace.
			if ( node == null || node.getNodeType() != Node.ELEMENT_NODE || ! node.getLocalName().equals( "Envelope" ) ) {
				throw new GException("SOAPHeader.toXML, passed in node was not a proper SOAP Envelope");
			}
			else {
				soapHeader = getSOAPHeader( (Element) node );
				it = parts.iterator();
				while( it.hasNext() ) {
					( (SOAPHeaderPart) it.next() ).toSOAP( soapHeader );
				}
			}

		}
		catch( GException gex ) {
			throw gex;
		}
		catch( Exception ex ) {
			throw new GException( ex );
		}

	}


	/**
	 * <p>
	 * Loads this SOAPHeader instance contents
	 * from the passed Node instance. The passed
	 * Node instance should be of type Element
	 * and it's local name should be SOAP Envelope
	 * tag.
	 * </p>
	 * 
	 * @param node The instance that holds the
	 *             SOAPHeader information.
	 * 
	 * @throws GException
	 */
	public void loadFromXML( Node node ) throws GException {

		NodeList nodeList     = null;
		Element soapHeaderEl  = null;

		try {

			if ( node == null || node.getNodeType() != Node.ELEMENT_NODE || ! node.getLocalName().equals( "Envelope" ) ) {
				throw new GException("SOAPHeader.loadFromXML, passed in node was not a proper SOAP Envelope");
			}
			else {

				// Every child node is handed to the factory. Whitespace becomes a text part, and a
				// node type the factory cannot handle, such as a comment, aborts the load.
				if ( (soapHeaderEl = checkSOAPHeaderExists( (Element) node ) ) != null ) {
					nodeList = soapHeaderEl.getChildNodes();
					SOAPHeaderPart headerPart = null;
					for ( int i = 0; i < nodeList.getLength(); i++ ) {
						headerPart = SOAPPartFactory.getHeaderPart( nodeList.item( i ) );
						headerPart.loadFromSOAP( nodeList.item( i ) );
						// Loaded parts are appended to any existing ones, so loading twice
						// accumulates parts.
						this.parts.add( headerPart );
					}
				}
			}

		}
		catch( GException gex ) {
			throw gex;
		}
		catch( Exception ex ) {
			throw new GException( ex );
		}

	}


	/**
	 * Returns the first WSS username-token part, or null when there is none.
	 */
	public WSSUsernameTokenSOAPHeaderPart getWSSCredential() {

		Iterator it = null;
		it = this.parts.iterator();
		Object headerPart = null;

		while ( it.hasNext() ) {
			headerPart = it.next();
			if ( headerPart instanceof WSSUsernameTokenSOAPHeaderPart ) {
				return (WSSUsernameTokenSOAPHeaderPart) headerPart;
			}
		}

		return null;

	}


	private Element checkSOAPHeaderExists( Element soapEnvelope ) throws GException {

		NodeList list     = null;
		Element soapHeader = null;

		try {

			// The search covers all descendants, so a nested Header also counts.
			list = soapEnvelope.getElementsByTagNameNS( "http://schemas.xmlsoap.org/soap/envelope/", "Header" );

			if ( list != null && list.getLength() != 0 ) {
				// there is a soap:Header, make sure there is only one
				if ( list.getLength() > 1 ) {
					// there are more than one soap:Header tags, the soap msg is invalid
					throw new GException("SOAPHeader.checkSOAPHeaderExists, there are [" + list.getLength() + "] SOAP Headers present in the document. The document is invalid");
				}
				else {
					return (Element) list.item( 0 );
				}
			}
			else {
				return null;
			}

		}
		catch( Exception ex ) {
			throw new GException( ex );
		}

	}


	private Element getSOAPHeader( Element soapEnvelope ) throws GException {

		Element soapHeader = null;

		try {

			soapHeader = null;

			// check if there is a soap:Header tag
			if ( ( soapHeader = checkSOAPHeaderExists( soapEnvelope ) ) == null ) {
				// there is no soap:Header tag
				String nsPrefix = soapEnvelope.getPrefix();
				// The Header reuses the envelope's prefix; for example, soap:Envelope gives
				// soap:Header.
				soapHeader = soapEnvelope.getOwnerDocument().createElementNS( "http://schemas.xmlsoap.org/soap/envelope/", ( nsPrefix == null ? "" : nsPrefix + ":" ) + "Header" );
				// The Header is inserted first so that it precedes Body. On an empty envelope the
				// reference node is null and insertBefore appends.
				soapEnvelope.insertBefore( soapHeader, soapEnvelope.getFirstChild() );
			}

			return soapHeader;

		}
		catch( GException gex ) {
			throw gex;
		}
		catch( Exception ex ) {
			throw new GException( ex );
		}

	}

}
