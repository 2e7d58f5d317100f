/*
 * Models a SOAP Fault body part holding an optional faultcode, faultstring, faultactor and a
 * SOAPDetail. toSOAP builds a prefixed Fault element under a given Body, writes each non-null
 * field as an unqualified child, lets the detail add its own content, and only then attaches the
 * Fault. loadFromSOAP goes the other way: it finds the Fault by XPath from the owner document's
 * root and reads back the first child of each name. createFromThrowable turns an exception into a
 * fault, and the static XPath engine is shared by every instance.
 */
package com.pelvovex.fw.soap.model;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.soap.util.SOAPUtil;
import com.pelvovex.fw.xpath.XPath;
import com.pelvovex.fw.xpath.XPathFactory;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * <p>
 * This class represents a SOAP Fault element.
 * </p>
 */
public class SOAPFault implements SOAPBodyPart {

	private static String XMLNS_NAMESPACE = "http://www.w3.org/2000/xmlns/";

	public static final String FAULT_CODE   = "faultcode";
	public static final String FAULT_STRING = "faultstring";
	public static final String FAULT_ACTOR  = "faultactor";

	/**
	 * Only the local part of this QName is written, and on load it is rebuilt with no namespace,
	 * so a round trip keeps the name but loses the namespace.
	 */
	private QName  faultCode   = null;
	private String faultString = null;
	private String faultActor  = null;
	/**
	 * Starts non-null so toSOAP can always delegate to the detail, even when nothing has been set.
	 */
	private SOAPDetail 		   detail      = new SOAPDetail();

	public static final QName FAULT_CODE_VERSION_MISMATCH = new QName( "http://schemas.xmlsoap.org/soap/envelope/", "VersionMismatch" );
	public static final QName FAULT_CODE_MUST_UNDERSTAND  = new QName( "http://schemas.xmlsoap.org/soap/envelope/", "MustUnderstand" );
	public static final QName FAULT_CODE_CLIENT           = new QName( "http://schemas.xmlsoap.org/soap/envelope/", "Client" );
	public static final QName FAULT_CODE_SERVER           = new QName( "http://schemas.xmlsoap.org/soap/envelope/", "Server" );

	public static final String FAULT_STRING_CLIENT = "Client Error";
	public static final String FAULT_STRING_SERVER = "Server Error";

	private static XPath xpathEngine = new XPathFactory();


	public SOAPFault() {
		super();
	}


	/**
	 * <p>
	 * Writes the contents of this object to
	 * the passed SOAP Body element. The passed
	 * in node should be a type of Element of
	 * which local name is SOAP Body.
	 * </p>
	 * 
	 * @param node The node that will hold the
	 *             information stored in this
	 *             SOAPFault object.
	 * 
	 * @throws GException
	 */
	public void toSOAP( Node node ) throws GException {

		Element soapBody       	   = null;
		Element soapFaultElement   = null;

		Element FaultChildElt = null;
		Text FaultChildText = null;
		String nsPrefix = null;
		Document soapDoc = null;

		// Requires an Element whose local name is Body; any other node is refused before any
		// element is created.
		if ( node == null || node.getNodeType() != Node.ELEMENT_NODE || ! node.getLocalName().equals( "Body" ) ) {
			throw new GException("SOAPFault.toXML, passed in node was not a proper SOAP Body element");
		}
		else {
			try {

				soapBody = (Element) node;
				nsPrefix = soapBody.getPrefix();
				// default to soap
				nsPrefix = ( nsPrefix == null || nsPrefix.length() == 0 ) ? "soap" : nsPrefix;

				soapDoc = soapBody.getOwnerDocument();

				// The Fault element stays detached until all children and the detail are added, so
				// a failure part way through leaves the Body unchanged.
				soapFaultElement = soapDoc.createElementNS( "http://schemas.xmlsoap.org/soap/envelope/", nsPrefix + ":" + "Fault" );

				if ( faultCode != null ) {

					// Created with a null namespace, so the child is unqualified;
					// FAULT_CODE_SERVER is written as the plain text "Server".
					FaultChildElt = soapDoc.createElementNS(null, FAULT_CODE);
					
					// When the body or envelope sits in a default namespace, xmlns="" keeps this
					// unqualified child from being serialized into that namespace.
					if(isParentHasDefaultNamespace(soapBody))
						FaultChildElt.setAttribute("xmlns", "");
					
					FaultChildText = soapDoc.createTextNode( faultCode.getLocalPart() );
					FaultChildElt.appendChild( FaultChildText );
					soapFaultElement.appendChild( FaultChildElt );

				}

				if ( faultString != null ) {

					FaultChildElt = soapDoc.createElementNS(null, FAULT_STRING);
					
					if(isParentHasDefaultNamespace(soapBody))
						FaultChildElt.setAttribute("xmlns", "");
					
					FaultChildText = soapDoc.createTextNode( faultString );
					FaultChildElt.appendChild( FaultChildText );
					soapFaultElement.appendChild( FaultChildElt );

				}

				if ( faultActor != null ) {

					FaultChildElt = soapDoc.createElementNS(null, FAULT_ACTOR);
							
					if(isParentHasDefaultNamespace(soapBody))
						FaultChildElt.setAttribute("xmlns", "");
					
					FaultChildText = soapDoc.createTextNode( faultActor );
					FaultChildElt.appendChild( FaultChildText );
					soapFaultElement.appendChild( FaultChildElt );

				}
				
                detail.toXML( soapFaultElement );
				
				node.appendChild( soapFaultElement );

			}
			catch( GException gex ) {
				throw gex;
			}
			catch( Exception ex ) {
				throw new GException( ex );
			}
		}

	}

	/**
	 * Returns false only when the document element and the body are each either prefixed or
	 * namespace-less. For soap:Envelope with soap:Body it gives false, so no xmlns attribute is
	 * written; an unprefixed Body in the SOAP namespace gives true.
	 */
	private boolean isParentHasDefaultNamespace(Element soapBody) {
		
		return ( ( ( soapBody.getOwnerDocument().getDocumentElement().getPrefix() !=null && soapBody.getOwnerDocument().getDocumentElement().getPrefix() != "" ) ||
				   ( soapBody.getOwnerDocument().getDocumentElement().getNamespaceURI() == null ) ) &&
				 ( ( soapBody.getPrefix() !=null && soapBody.getPrefix() != "" ) ||
				   ( soapBody.getNamespaceURI() ==null ) ) )
				 ? false : true;
	}


	/**
	 * <p>
	 * Loads the contents of this object from the
	 * passed in XML node instance.
	 * </p>
	 *
	 * @param node The instance that holds the SOAPBody
	 *             information.
	 *
	 * @exception GException
	 */
	public void loadFromSOAP( Node node ) throws GException {

		Document soapDoc = null;
		Element soapFaultElement = null;
		Element tempFaultChildEl = null;
		NodeList nodeList = null;

		if ( node == null || node.getNodeType() != Node.ELEMENT_NODE || node.getLocalName().equals( "Body" ) ) {
			throw new GException("SOAPFault.loadFromXML, passed in node was not a proper SOAP Body element");
		}
		else {
			// locate the Fault element under the document's Envelope/Body
			try {

				// The passed node only supplies its document. The search always starts at the
				// document element and takes the first Envelope/Body/Fault in the SOAP 1.1
				// namespace, so if none is found every field keeps its value.
				soapDoc = node.getOwnerDocument();
				soapFaultElement = (Element)
					xpathEngine.selectSingleNode( soapDoc.getDocumentElement(), 
												  "//*[local-name()='Envelope' and namespace-uri()='http://schemas.xmlsoap.org/soap/envelope/']" +
												  "/*[local-name()='Body' and namespace-uri()='http://schemas.xmlsoap.org/soap/envelope/']" +
												  "/*[local-name()='Fault' and namespace-uri()='http://schemas.xmlsoap.org/soap/envelope/']" );

				// retrieve fault information
				if ( soapFaultElement != null ) {
					
					// A null namespace matches only unqualified descendants, which is the form
					// toSOAP writes. When several match, the first in document order wins.
					nodeList = soapFaultElement.getElementsByTagNameNS( null, FAULT_CODE );
					if ( nodeList != null && nodeList.getLength() > 0 ) {
						tempFaultChildEl = (Element) nodeList.item( 0 );
						faultCode = new QName( null , SOAPUtil.getTextChildValue( tempFaultChildEl ) );
					}
					

					nodeList = soapFaultElement.getElementsByTagNameNS( null, FAULT_STRING );
					if ( nodeList != null && nodeList.getLength() > 0 ) {
						tempFaultChildEl = (Element) nodeList.item( 0 );
						faultString = SOAPUtil.getTextChildValue( tempFaultChildEl );
					}

					nodeList = soapFaultElement.getElementsByTagNameNS( null, FAULT_ACTOR );
					if ( nodeList != null && nodeList.getLength() > 0 ) {
						tempFaultChildEl = (Element) nodeList.item( 0 );
						faultActor = SOAPUtil.getTextChildValue( tempFaultChildEl );
					}

					// A new SOAPDetail replaces the current one only when a detail child exists.
					// Otherwise the earlier detail is kept.
					nodeList = soapFaultElement.getElementsByTagNameNS( null, "detail" );
					if ( nodeList != null && nodeList.getLength() > 0 ) {
						tempFaultChildEl = (Element) nodeList.item( 0 );
						detail = new SOAPDetail();
						detail.loadFromXML( tempFaultChildEl );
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

	}


	/**
	 * Maps an exception to a fault. A GException with error ID 42 gives code {SOAP envelope
	 * namespace}42, and its string comes from the wrapped original error's message when there is
	 * one, else its own. Any other Throwable, or null, gets the Server code.
	 */
	public static SOAPFault createFromThrowable( Throwable th ) {

		SOAPFault fault = new SOAPFault();
		String errorCode = null;
		String errorString = null;

		if ( th == null ) {
			errorString = "SOAPFault was created from a null throwable instance";
		}
		else if ( th instanceof GException ) {
			errorCode = String.valueOf( ( ( GException ) th ).getErrorID() );
			Throwable origEx = null;
			if ( ( origEx = ((GException)th).getOriginalError() ) != null ) {
				errorString = origEx.getMessage();
			}
			else {
				errorString = th.getMessage();
			}
		}
		else {
			errorString = th.getMessage();
		}

		// A missing or blank code falls back to FAULT_CODE_SERVER, so every fault built here has a
		// code.
		if ( errorCode == null || errorCode.trim().length() <= 0 ) {
			fault.setFaultCode( SOAPFault.FAULT_CODE_SERVER );
		} 
		else {
			fault.setFaultCode( new QName( "http://schemas.xmlsoap.org/soap/envelope/", errorCode ) );
		}

		// A null or blank message leaves faultString null, and toSOAP then writes no faultstring
		// element.
		if ( errorString != null && errorString.trim().length() > 0 ) {
			fault.setFaultString( errorString );
		}

		return fault;

	}


	/**
	 * Always true, so callers holding a generic SOAPBodyPart can tell a fault apart without an
	 * instanceof check.
	 */
	public boolean isFault() {
		return true;
	}


	public String getFaultActor() {
		return faultActor;
	}


	public void setFaultActor( String faultActor ) {
		this.faultActor = faultActor;
	}


	public QName getFaultCode() {
		return faultCode;
	}


	public void setFaultCode( QName faultCode ) {
		this.faultCode = faultCode;
	}


	public String getFaultString() {
		return faultString;
	}


	public void setFaultString( String faultString ) {
		this.faultString = faultString;
	}


	public SOAPDetail getDetail() {
		return detail;
	}


	public void setDetail( SOAPDetail detail ) {
		this.detail = detail;
	}


	/**
	 * Matches the local name of the element that toSOAP writes.
	 */
	public String getName() {
		return "Fault";
	}

}
