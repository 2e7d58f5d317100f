package com.pelvovex.fw.soap.model;

import com.pelvovex.fw.exception.GException;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * Defines a SOAPEnvelope element.
 * </p>
 */
public class SOAPEnvelope {

	// SOAP namespace prefix that is used for tags in the Envelope
	private String    nsPrefix;
	private SOAPHeader header;
	private SOAPBody   body;


	/**
	 * Both the header and the body start empty, and the prefix starts as "soap".
	 */
	public SOAPEnvelope() {
		super();

		header   = new SOAPHeader();
		body     = new SOAPBody();
		nsPrefix = "soap";

	}


	public SOAPEnvelope( String nsPrefix ) {
		super();

		header   = new SOAPHeader();
		body     = new SOAPBody();
		// A null prefix falls back to "soap", so toXML builds "soap:Envelope" rather than a name
		// that starts with "null:".
		this.nsPrefix = ( nsPrefix == null ) ? "soap" : nsPrefix;

	}


	/**
	 * <p>
	 * Constructs a DOM structure from the given
	 * SOAPEnvelope instance. The DOM structure is
	 * constructed using the passed in DocumentBuilder.
	 * </p>
	 * 
	 * @param docBuilder The DocumentBuilder that will
	 *                   be used to create Document instance.
	 * 
	 * @return A well formed SOAP document.
	 * 
	 * @throws GException
	 */
	public Document toXML( DocumentBuilder docBuilder ) throws GException {

		Document soapDoc = null;
		Element soapEnvelope = null;
		Element soapBody     = null;

		if ( docBuilder == null ) {
			throw new GException("SOAPEnvelope.toXML, passed in Document Builder was null");
		}
		else if ( ! docBuilder.isNamespaceAware() ) {
			// Only namespace-aware builders are accepted, because the lookups in this model go by
			// namespace URI and local name.
			throw new GException("SOAPEnvelope.toXML, passed in Document Builder should be namespace-aware");
		}
		else {
			try {

				// create SOAP Envelope element
				soapDoc      = docBuilder.newDocument();
				soapEnvelope = soapDoc.createElementNS( "http://schemas.xmlsoap.org/soap/envelope/", this.nsPrefix + ":" + "Envelope" );
				// createElementNS does not add an xmlns attribute itself, so the prefix is
				// declared explicitly on the Envelope.
				soapEnvelope.setAttribute( "xmlns:" + this.nsPrefix, "http://schemas.xmlsoap.org/soap/envelope/" );
				soapDoc.appendChild( soapEnvelope );

				// create SOAP Body element and write the header and body parts
				soapBody     = soapDoc.createElementNS( "http://schemas.xmlsoap.org/soap/envelope/", this.nsPrefix + ":" + "Body" );
				// Body is attached before header.toXML runs, and SOAPHeader inserts its Header
				// before the envelope's first child, so Header ends up ahead of Body.
				soapEnvelope.appendChild( soapBody );
				header.toXML( soapEnvelope );
				body.toXML( soapBody );

				return soapDoc;

			}
			catch( GException gex ) {
				// A GException passes through as is, and any other failure is wrapped in one.
				throw gex;
			}
			catch( Exception ex ) {
				throw new GException( ex );
			}
		}

	}


	/**
	 * <p>
	 * Loads the SOAPEnvelope instance information from the
	 * passed in XML Element instance. The passed in node
	 * should be a type Element of which type is SOAP Envelope.
	 * </p>
	 * 
	 * @param node The Node instance which represents the 
	 *             SOAP Envelope element of the SOAP message.
	 * 
	 * @throws GException
	 */
	public void loadFromXML( Node node ) throws GException {

		Element soapEnvelopeEl = null;
		NodeList tempList      = null;
	
		if ( node == null ) {
			throw new GException("SOAPEnvelope.loadFromXML, passed in node was null");
		}
		else {
	
			// get the document element which is soap:Envelope
			if ( node.getNodeType() == Node.DOCUMENT_NODE ) {
				soapEnvelopeEl = ((Document) node ).getDocumentElement();
			}
			else {
				// Any node of the document will do, because only its document element is examined.
				soapEnvelopeEl = node.getOwnerDocument().getDocumentElement();
			}
	
			// check if the document element is soap:Envelope
			if ( ! soapEnvelopeEl.getLocalName().equals( "Envelope" ) ) {
				throw new GException("SOAPEnvelope.loadFromXML, passed in node was not part of a proper SOAP message. The local name of the document element is not 'Element'");
			}
	
			// The prefix read from the document replaces the current one, and an unprefixed
			// envelope falls back to "soap".
			this.nsPrefix = ( soapEnvelopeEl.getPrefix() == null ) ? "soap" : soapEnvelopeEl.getPrefix();

			// retrieve soap:Header and soap:Body sections
			this.header.loadFromXML( soapEnvelopeEl );
			// The first Body in document order among all descendants is used.
			tempList = soapEnvelopeEl.getElementsByTagNameNS( "http://schemas.xmlsoap.org/soap/envelope/", "Body" );
			if ( tempList == null || tempList.getLength() == 0 ) {
				throw new GException("SOAPEnvelope.loadFromXML, could not find a Body element in the passed Envelope");
			}
			else {
				this.body.loadFromXML( ( Element ) tempList.item( 0 ) );
			}
	
		}

	}


	public boolean isSOAPFault() {
		return body.isSOAPFault();
	}


	public SOAPHeader getHeader() {
		return header;
	}


	public SOAPBody getBody() {
		return body;
	}

}
