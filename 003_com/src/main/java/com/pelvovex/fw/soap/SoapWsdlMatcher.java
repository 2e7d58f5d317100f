package com.pelvovex.fw.soap;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.exception.sax.SAXParsingAbortedSuccessfullyException;
import com.pelvovex.fw.log.Log;
import com.pelvovex.fw.regexp.RegExp;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPHeader;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.xml.namespace.QName;
import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Matches an incoming SOAP message against the operations of a deployed WSDL.
 * 
 * Matching is first done on the SOAPAction HTTP header. If no operation is left, null is returned. If a SOAPAction
 * header was given and exactly one operation is left, that operation is returned.
 * 
 * Otherwise the message content is inspected with a namespace aware SAX parser:
 * 
 * 1. The first SOAP body element is matched against the RPC style operations by the namespace of their input
 * soap:body and by the operation name. If an RPC operation matches, all non-RPC operations are dropped.
 * 
 * 2. Otherwise the RPC style operations are dropped and the remaining Document style operations are matched against
 * the SOAP header elements declared for them in the WSDL. An operation that declares no header parts passes.
 * 
 * 3. The SOAP body elements are then matched by position against the parts of the input message: element parts by
 * qualified name, type parts by the XML Schema namespace and, where the value was captured, by the xsd type of the value.
 * 
 * More than one operation may remain if the message cannot tell them apart.
 */
public class SoapWsdlMatcher{
	private static Log log = Log.getLog(SoapWsdlMatcher.class);
	
	/**
	 * &quot;*&quot; - matches all.
	 */
	private static final String MATCH_ALL = "*";
	
	/**
	 * Name of the configuration property <tt>request.message.size.maximum</tt>
	 * which defines the read limit of the mark set on the request stream before parsing.
	 */
	private static final String PROP_MAX_REQUEST_MESSAGE_SIZE = "request.message.size.maximum";
	
	/**
	 * 100MB
	 */
	private static final int MAX_MESSAGE_SIZE = 104857600;
	
	/**
	 * Matches the operations to invoke for the specified request. If the operation 
	 * cannot be determined through the SOAPAction HTTP header it is matched through the request message content.
	 * 
	 * @param bindingOperations list of operations in the deployed wsdl of the corresponding web service.
	 * @param soapActionHeader the SOAPAction HTTP header. Note, this may be <tt>null</tt>.
	 * @param soapPart the actual request message.
	 * @param saxParser the parser to reuse (which should be namespace aware).
	 * @param wsdlDefinition the WSDL the <tt>bindingOperations</tt> argument comes from.
	 * 
	 * @return BindingOperation[] the operations matching the request message. Null if no WSDL operation 
	 * matches the request message.
	 * 
	 * @throws GException
	 */
	public BindingOperation[] getBindingOperationsMatchingMessage(List bindingOperations, String soapActionHeader,
			SOAPPart soapPart, SAXParser saxParser, Definition wsdlDefinition) throws GException{
		try{
			// Filtering removes entries in place, so the caller's list is copied to leave it
			// unchanged.
			List filteredWSDLOperations = new ArrayList();
			filteredWSDLOperations.addAll(bindingOperations);
			
			// try matching by SOAPAction header first
			matchSoapAction(filteredWSDLOperations, soapActionHeader);
			
			if (filteredWSDLOperations.size() == 0) {
				return null;
			}
			
			// An early return needs a non-blank header. Without one, matchSoapAction removes
			// nothing, so even a service with a single operation goes through content matching and
			// can get null back.
			if (soapActionHeader != null && !soapActionHeader.trim().equals("") && filteredWSDLOperations.size() == 1){
				return (BindingOperation[]) filteredWSDLOperations.toArray(new BindingOperation[0]);
			}
			
			// soap action did not identify a single operation; so do content matching
			matchMessage(saxParser, new ByteArrayInputStream(soapPart.getBytes()),
				filteredWSDLOperations, wsdlDefinition);
			
			if (filteredWSDLOperations.size() == 0) {
				return null;
			}

			return (BindingOperation[]) filteredWSDLOperations.toArray(new BindingOperation[0]);
		} catch(com.pelvovex.fw.exception.GException ge){
			throw GException.packageException(ge, "Error in getting WSDLOperation matching SOAP message.");
		}
	}
	
	/**
	 * Matches the operations to invoke for the specified request. If the operation 
	 * cannot be determined through the SOAPAction HTTP header it is matched through the request message content.
	 * 
	 * @param bindingOperations list of operations in the deployed wsdl of the corresponding web service.
	 * @param soapActionHeader the SOAPAction HTTP header. Note, this may be <tt>null</tt>.
	 * @param istrm the request message content stream.
	 * @param saxParser the parser to reuse (which should be namespace aware).
	 * @param wsdlDefinition the WSDL the <tt>bindingOperations</tt> argument comes from.
	 * 
	 * @return BindingOperation[] the operations matching the request message. Null if no WSDL operation 
	 * matches the request message.
	 * 
	 * @throws GException
	 */
	public BindingOperation[] getBindingOperationsMatchingSOAPMessage(List bindingOperations, String soapActionHeader,
		InputStream istrm, SAXParser saxParser, Definition wsdlDefinition) throws GException{
		try{
			List filteredWSDLOperations = new ArrayList();
			filteredWSDLOperations.addAll(bindingOperations);
			
			// try matching by SOAPAction header first
			matchSoapAction(filteredWSDLOperations, soapActionHeader);
			
			if (filteredWSDLOperations.size() == 0) {
				return null;
			}
			
			if (soapActionHeader != null && !soapActionHeader.trim().equals("") && filteredWSDLOperations.size() == 1){
				return (BindingOperation[]) filteredWSDLOperations.toArray(new BindingOperation[0]);
			}
			
			// soap action did not identify a single operation; so do content matching
			matchMessage(saxParser, istrm, filteredWSDLOperations, wsdlDefinition);
			
			if (filteredWSDLOperations.size() == 0) {
				return null;
			}

			return (BindingOperation[]) filteredWSDLOperations.toArray(new BindingOperation[0]);
		} catch(com.pelvovex.fw.exception.GException ge){
			throw GException.packageException(ge, "Error in getting WSDLOperation matching SOAP message.");
		}
	}
	
	
	
	
	
	
	/**
	 * Matches the operations to invoke for the specified request. If the operation 
	 * cannot be determined through the SOAPAction HTTP header it is matched through the already parsed 
	 * SOAP header and body parts.
	 * 
	 * @param wsdlOperations list of operations in the deployed wsdl of the corresponding web service.
	 * @param soapActionHeader the SOAPAction HTTP header. Note, this may be <tt>null</tt>.
	 * @param soapHeaderParts the soap header parts
	 * @param soapBodyParts the soap body parts
	 * @param wsdlDefinition the WSDL the <tt>wsdlOperations</tt> argument comes from.
	 * 
	 * @return BindingOperation[] the operations matching the request message. Null if no WSDL operation 
	 * matches the request message.
	 * 
	 * @throws GException
	 */
	public BindingOperation[] getBindingOperationsMatchingSOAPMessage(List wsdlOperations, String soapActionHeader,
		List soapHeaderParts, List soapBodyParts, Definition wsdlDefinition) throws GException{
		try{
			List filteredWSDLOperations = new ArrayList();
			filteredWSDLOperations.addAll(wsdlOperations);
			
			// try matching by SOAPAction header first
			matchSoapAction(filteredWSDLOperations, soapActionHeader);
			
			if (filteredWSDLOperations.size() == 0) {
				return null;
			}
			
			if (soapActionHeader != null && !soapActionHeader.trim().equals("") && filteredWSDLOperations.size() == 1){
				return (BindingOperation[]) filteredWSDLOperations.toArray(new BindingOperation[0]);
			}
		
			if (soapBodyParts == null || soapBodyParts.size() == 0) {
				return null;
			}
			
			// RPC matching needs only the first body element, which stands for the operation
			// wrapper.
			QName firstSoapBodyPart = (QName) soapBodyParts.get(0);
			
			// try matching operations with matching signatures first
			// for cases of RPC style binding
			boolean rpcMatched = matchRPCOperations(filteredWSDLOperations, firstSoapBodyPart, wsdlDefinition);
			
			// A successful RPC match, or exactly one remaining operation, ends matching. The
			// latter can be a single Document operation when no RPC operation matched.
			if (rpcMatched || filteredWSDLOperations.size() == 1) {
				return (BindingOperation[]) filteredWSDLOperations.toArray(new BindingOperation[0]);
			}
			
			// filter out all the RPC style operations from further consideration
			filterOutRPCOperations(filteredWSDLOperations, wsdlDefinition);
			
			if (filteredWSDLOperations.size() == 0) {
				return null;
			}
			
			// the operations that are left are Document style operations.
			// next, we match the soap header parts of the message with the soap header parts of these operations
			matchDocumentOperationsWithSoapHeaderParts(filteredWSDLOperations, soapHeaderParts, wsdlDefinition);
			
			if (filteredWSDLOperations.size() == 0) {
				return null;
			}
			
			// next, we match each soap body part by its position
			for (int i = 0; i < soapBodyParts.size(); i++) {
				// No value is passed, so any operation whose part at this position is declared by
				// type is removed. Only element parts can match here.
				matchDocumentOperationsWithSoapBodyPart(filteredWSDLOperations, (QName) soapBodyParts.get(i), (i+1), null);
				
				if (filteredWSDLOperations.size() == 0) {
					return null;
				}
			}

			if (filteredWSDLOperations.size() == 0) {
				return null;
			}
			
			return (BindingOperation[]) filteredWSDLOperations.toArray(new BindingOperation[0]);
		} catch(com.pelvovex.fw.exception.GException ge){
			throw GException.packageException(ge, "Error in getting WSDLOperation matching SOAP message.");
		}
	}
	
	
	
	
	
	/**
	 * Parses the stream passed in, filtering the operations while parsing.
	 */
	private void parse(SAXParser parser, InputStream is, List bindingOperations, List soapHeaderParts, 
		List soapBodyParts, 
	Definition wsdlDefinition) throws GException{
		// Matching relies on the uri and localName arguments of the SAX callbacks, and SAX fills
		// those only for a namespace-aware parser.
		if(!parser.isNamespaceAware()){
			throw new GException("SAX Parser received is not namespace aware. So, cannot be used for the task.");
		}
		
		try{
			// The handler throws SAXParsingAbortedSuccessfullyException to stop parsing once the
			// candidates are decided. It is unchecked, since handler methods throw it without
			// declaring it. It is caught and ignored here because the result is already in the
			// filtered operation list.
			try{
				// The mark's read limit comes from request.message.size.maximum, with
				// MAX_MESSAGE_SIZE (104857600 bytes, 100 * 1024 * 1024) passed as the default.
				// Streams without mark support are parsed as they are and not rewound.
				if(is.markSupported()){
					// allows a reset to the start of the stream after parsing
					is.mark(Config.getInt(PROP_MAX_REQUEST_MESSAGE_SIZE, MAX_MESSAGE_SIZE));
				}
				
				// The parser is handed a wrapper whose close() does nothing, so the caller's
				// stream stays open after the parse. The reset in the finally block can then
				// rewind it, and the request content can still be read afterwards.
				parser.parse(new NoCloseInputStream(is), new SAXHandler(
					bindingOperations, soapHeaderParts, soapBodyParts, wsdlDefinition));
			} catch(SAXParsingAbortedSuccessfullyException ex){
			} catch(SAXException ex){
				throw new GException(ex);
			} catch(IOException ex){
				throw new GException(ex);
			}
		} finally{
			// Rewinds to the marked start whether parsing finished, aborted early or failed, so
			// the caller sees the stream from its first byte. A failed reset is only logged, so
			// the matching result is still returned.
			if(is.markSupported()){
				try{
					is.reset();
				} catch(IOException ex){
					log.error(ex);
				}
			}
		}
		
		
	}

	/**
	 * Parses the byte array passed in.
	 */
	private void parse(SAXParser parser, byte[] buf, int offset, int length, List bindingOperations, 
		List soapHeaderParts, List soapBodyParts, 
	Definition wsdlDefinition) throws GException{
	
		InputStream is = new ByteArrayInputStream(buf, offset, length);
		
		parse(parser, is, bindingOperations, soapHeaderParts, soapBodyParts, wsdlDefinition);
	}
	
	/**
	 * Parses the byte array passed in.
	 */
	private void parse(SAXParser parser, byte[] buf, List bindingOperations, List soapHeaderParts, List soapBodyParts, 
	Definition wsdlDefinition) throws GException{
		
		parse(parser, buf, 0, buf == null ? 0:buf.length, bindingOperations, soapHeaderParts, soapBodyParts, wsdlDefinition);
	}
	
	
	/**
	 * The SAX document handler.
	 */
	private class SAXHandler extends DefaultHandler{
		private boolean soapHeaderVisited = false;
		
		private boolean insideSoapHeader = false;
		
		private boolean soapBodyVisited = false;
		
		private boolean insideSoapBody = false;
		
		private QName currPart = null;
		
		/**
		 * Counts the open elements whose QName equals currPart, so a nested element with the same
		 * name does not end the part early. For example, <a><a/></a> takes the count 1, 2, 1, 0,
		 * and only the final 0 closes the part.
		 */
		private int currPartRefCount = 0;
		
		/**
		 * If this flag is true, then the current part value is to
		 * be captured from the element's character data.
		 */
		private boolean currPartParse = false;
		
		private String currPartValue = null;
		
		/**
		 * Used for capturing the SOAP body part value
		 */
		private QName prevElement = null;
		
		List filteredBindingOperations = null;
		List soapHeaderParts = null;
		List soapBodyParts = null;
		Definition wsdlDefinition = null;
		
		/**
		 * Constructor for the the handler.
		 * 
		 * @param bindingOperations
		 * 		The WSDL operations.
		 * @param soapHeaderParts
		 * 		Reference to the list for storing the parsed SOAP header parts.
		 * @param soapBodyParts
		 * 		Reference to the list for storing the parsed SOAP body parts.
		 * @param wsdlDefinition
		 * 		The WSDL.
		 */
		public SAXHandler(List bindingOperations, List soapHeaderParts, List soapBodyParts, 
			Definition wsdlDefinition){
			super();
			
			filteredBindingOperations = bindingOperations;
			this.soapHeaderParts = soapHeaderParts;
			this.soapBodyParts = soapBodyParts;
			this.wsdlDefinition = wsdlDefinition;
		}
		
	    /**
         * Records the SOAP header and body parts and matches the operations
         * when a body part starts.
		 */
	    public void startElement(String uri, String localName, java.lang.String qName, 
	    	Attributes attributes) throws org.xml.sax.SAXException{
	    	
	    	QName currElement = new QName(uri, localName);
	    	
	    	// Only the first Header in the SOAP 1.1 envelope namespace is treated as the header. A
	    	// SOAP 1.2 envelope is not recognized here.
	    	if(! soapHeaderVisited && uri.equals("http://schemas.xmlsoap.org/soap/envelope/")
	    		&& localName.equals("Header")){
	    		
	    		soapHeaderVisited = true;
	    		
	    		insideSoapHeader = true;
	    		
	    		prevElement = currElement;
	    		
	    		return;
	    	}
	    	
	    	// Only direct children of Header become header parts. While one is open, currPart is
	    	// set and deeper elements skip this branch.
	    	if(insideSoapHeader && currPart == null){
	    		if(soapHeaderParts == null)
	    			soapHeaderParts = new ArrayList();
	    		
	    		currPart = currElement;
	    		
	    		soapHeaderParts.add(currPart);
	    		
	    		currPartRefCount++;
	    		
	    		prevElement = currElement;
	    		
	    		return;
	    	}
	    	
	    	if(! soapBodyVisited && uri.equals("http://schemas.xmlsoap.org/soap/envelope/")
	    		&& localName.equals("Body")){
	    		
	    		soapBodyVisited = true;
	    		
	    		insideSoapBody = true;
	    		
	    		prevElement = currElement;
	    		
	    		return;
	    	}
	    	
	    	
	    	if(insideSoapBody){
	    		if(currPart == null){
		    		if(soapBodyParts == null)
		    			soapBodyParts = new ArrayList();
		    		
		    		currPart = currElement;
		    		
		    		soapBodyParts.add(currPart);
		    		
		    		currPartRefCount++;
		    		
		    		currPartParse = matchOperations(filteredBindingOperations, soapHeaderParts, soapBodyParts, currPart, wsdlDefinition);
		    		
		    		prevElement = currElement;
		    		
		    		return;
	    		}else{
	    			// A child element inside a body part stops value capture. Such a part
	    			// therefore reaches the end-of-part match with a null value, and candidates
	    			// whose part at that position is declared by type are removed.
	    			currPartParse = false;
	    			currPartValue = null;
	    		}
	    	}
	    	
	    	// nested elements with the same name as the current part
	    	if(currPart != null && currElement.equals(currPart)){
	    		currPartRefCount++;
	    	}
	    	
	    	prevElement = currElement;
	    }
	    
	    /**
         * Closes the current part and, for body parts, matches the operations against the part value.
         * Parsing is aborted at the end of the SOAP body.
		 */
	    public void endElement(String uri, String localName, java.lang.String qName)
                                  throws org.xml.sax.SAXException{
	    	
	    	QName currElement = new QName(uri, localName);
	    	
	    	if(insideSoapHeader && uri.equals("http://schemas.xmlsoap.org/soap/envelope/")
	    	   	   		&& localName.equals("Header")){
	    		
	    		insideSoapHeader = false;
	    		
	    		return;
	    	}
	    	
	    	if(insideSoapBody && uri.equals("http://schemas.xmlsoap.org/soap/envelope/")
    	   		&& localName.equals("Body")){  

    			// The end of the first Body ends the parse, so anything after the Body element is
    			// never read.
    			throw new SAXParsingAbortedSuccessfullyException();
    		}
    		
	    	if(currPart == null ){
	    		return;
	    	}
	    	
	    	if(currPart != null && currElement.equals(currPart)){
	    		currPartRefCount--;
	    		
	    		// Only body parts are matched again when they close, now with their captured
	    		// value. Header parts are only recorded.
	    		if(currPartRefCount == 0){
	    			if(insideSoapBody) 
	    				matchDocumentOperationsWithBodyPart();
		    		
	    			currPart = null;
		    		
	    			currPartParse = false;
	    			currPartValue = null;
	    		}
	    	}
	    }
	    

		/**
	     * Captures the value of the current part if required.
		 */
	    public void characters(char[] ch, int start, int length) throws org.xml.sax.SAXException{
	    	
			if((currPart != null) && currPartParse){
				// Text is captured only while the most recently started element is the part
				// itself. Text that follows a child element of the part is not taken.
				if(prevElement.equals(currPart))
					currPartValue = (currPartValue == null) ? new String(ch, start, length)
						: currPartValue + new String(ch, start, length);
			}
	    }

	    
	    
	    /**
	     * Matches the document style operations with the body part encountered and 
	     * aborts parsing if no operation is left.
	     */
		private void matchDocumentOperationsWithBodyPart(){
			// soapBodyParts.size() is the 1-based position of the part just closed. The part was
			// appended when it started, and no other body part can start before it ends.
			matchDocumentOperationsWithSoapBodyPart(
				filteredBindingOperations, currPart, soapBodyParts.size(), currPartValue);
			
			if(filteredBindingOperations.size() == 0){
				throw new SAXParsingAbortedSuccessfullyException();
			}
		}
	    
	    /**
	     * This does the common operations that are required to be 
	     * performed while the handler is parsing the message and encounters the body part.
	     * 
	     * @param filteredBindingOperations
	     * @param soapHeaderParts
	     * @param soapBodyParts
	     * @param currPart
	     * @param wsdlDefinition
	     * @return boolean
	     * 		true if the value of the current part is needed for matching.
	     */
	    private boolean matchOperations(List filteredBindingOperations, List soapHeaderParts,
	    	List soapBodyParts, QName currPart, Definition wsdlDefinition) throws SAXException{
	    	
	    	
	    	boolean requireCurrPartParse = false;
	    	
	    	// Only the first body part runs RPC matching and header matching. By this point the
	    	// whole Header has been read, because the envelope puts Header before Body, so
	    	// soapHeaderParts is complete.
	    	if(soapBodyParts.size() == 1){
				// try checking for RPC
				boolean matched = false;
				try{
					matched = matchRPCOperations(filteredBindingOperations, currPart, wsdlDefinition);
				} catch(GException ge){
					throw new SAXException("Error while matching RPC operations", ge);
				}
				
				// matchRPCOperations has already left only the matching RPC operations, so nothing
				// in the rest of the message can change the result.
				if(matched){
					// we don't need to do anything more
					throw new SAXParsingAbortedSuccessfullyException();
				}
				
				filterOutRPCOperations(filteredBindingOperations, wsdlDefinition);
				
				if(filteredBindingOperations.size() == 0){
					// no candidate operations
					throw new SAXParsingAbortedSuccessfullyException();
				}
				
				matchDocumentOperationsWithSoapHeaderParts(
					filteredBindingOperations, soapHeaderParts, wsdlDefinition);
				
				if(filteredBindingOperations.size() == 0){
					// no candidate operations
					throw new SAXParsingAbortedSuccessfullyException();
				}
				
				// Returns true when a remaining candidate declares the part at this position by
				// type. The part's text must then be captured for the type check at the end of the
				// part.
				requireCurrPartParse = matchDocumentOperationsWithSoapBodyPart(
					filteredBindingOperations, currPart, soapBodyParts.size());
				
				if(log.isTraceEnabled())
					log.trace("Matching based on current message body part ["
						+currPart+"] completed. Number of candidate operations for this request message : ["
						+filteredBindingOperations.size()+"]");
				
				// With one or no candidate left, parsing stops at the start of the part. The
				// end-of-part check of the part value against an xsd type then never runs for the
				// single remaining operation.
				if(filteredBindingOperations.size() <= 1){
					throw new SAXParsingAbortedSuccessfullyException();
				}
			}else{
				requireCurrPartParse = matchDocumentOperationsWithSoapBodyPart(
						filteredBindingOperations, currPart, soapBodyParts.size());
				
				if(log.isTraceEnabled())
					log.trace("Matching based on current message body part ["
						+currPart+"] completed. Number of candidate operations for this request message : ["
						+filteredBindingOperations.size()+"]");

				if(filteredBindingOperations.size() <= 1){
					throw new SAXParsingAbortedSuccessfullyException();
				}
			}
	    	
	    	return requireCurrPartParse;
	    }
	}
	
	
	
		
	
	
	/**
	 * Removes enclosing double or single quotes from a string, since the SOAP 1.1 spec puts quotes around
	 * the SOAP action value.
	 * 
	 * @param s
	 * 		string to remove enclosing quotes from.
	 * @return String
	 * 		string with the enclosing quotes removed.
	 */
	private String unquote(String s){
		// Strips any number of leading and trailing quotes of either kind, independently of each
		// other. For example, "'urn:x\"" becomes urn:x.
		while(s != null && (s.startsWith("\"") || s.startsWith("'")))
			s = s.substring(1);
		while(s != null && (s.endsWith("\"") || s.endsWith("'")))
			s = s.substring(0, s.length()-1);
		
		return s;
	}
	
	/**
	 * Removes the operations whose SOAP action does not match the SOAPAction header.
	 * Nothing is removed if the header is null or empty.
	 * 
	 * @param filteredBindingOperations the list of wsdl operations supported by the receiving end point.
	 * @param soapActionHeader the SOAP action HTTP header, if any.
	 */
	protected void matchSoapAction(List filteredBindingOperations, String soapActionHeader) throws GException{
		soapActionHeader = unquote(soapActionHeader);
		
		if(soapActionHeader != null && soapActionHeader.equals("\"\"")) soapActionHeader = "";
		
		// A null or empty header filters nothing. This includes "" (two quote characters), which
		// unquote reduces to an empty string.
		if(soapActionHeader == null || soapActionHeader.length() == 0) return;
		
		Iterator it = filteredBindingOperations.iterator();
		BindingOperation bindingOp;
		while(it.hasNext()){
			bindingOp = (BindingOperation) it.next();
			// The operation's soapAction is the pattern and the header is the value tested. An
			// operation without a soap:operation, or with a "*" action, is kept for any header.
			if(! implies(getSOAPAction(bindingOp), soapActionHeader)){
				// this operation cannot be invoked
				it.remove();
			}
		}
	}
	
	
	/**
	 * Returns the SOAP action URI of the first <tt>soap:operation</tt> element
	 * defined in the <tt>BindingOperation</tt>.
	 * 
	 * @param bindingOp the binding operation
	 * @return String
	 * 		the SOAP action URI. Can be null if not defined at the binding operation defintion.
	 */
	private String getSOAPAction(BindingOperation bindingOp){
		List extElements = bindingOp.getExtensibilityElements();
		if(extElements != null){
			for(int i=0;i < extElements.size();i++){
				if(extElements.get(i) != null 
						&& extElements.get(i) instanceof SOAPOperation){
					SOAPOperation soapOp = (SOAPOperation) extElements.get(i);
					
					return soapOp.getSoapActionURI();
				}
			}
		}
		
		return null;
	}
	
	
	/**
	 * Tries to see if this request matches any WSDL operation declaring a style as &quot;rpc&quot;. 
	 * RPC operations that do not match are removed.
	 * 
	 * @param bindingOperations the list of wsdl operations supported by the receiving end point.
	 * @param operationName the SOAP body element.
	 * @param wsdlDefinition the WSDL the <tt>bindingOperations</tt> argument comes from.
	 * 
	 * @return <tt>boolean</tt>
	 * 	Returns <tt>true</tt> if a match was found else <tt>false</tt>. If a match was found,
	 * only the matching RPC operations are left in the list.
	 */
	private boolean matchRPCOperations(List bindingOperations, QName operationName, Definition wsdlDefinition) throws GException{
		if(bindingOperations == null) return false;
		
		BindingOperation bindingOp;
		boolean matched = false;
		// Iterating from the end keeps the indexes of unvisited elements stable when remove(i)
		// shifts the rest of the list. Non-RPC operations are not touched in this loop.
		for(int i = bindingOperations.size()-1;i >= 0;i--){
			bindingOp = (BindingOperation) bindingOperations.get(i);
			
			if(isRPCStyleOperation(bindingOp, wsdlDefinition)){
				// A soap:body without a namespace attribute matches any namespace. The operation
				// name is used as a pattern against the local name of the body element.
				if(implies(getRPCOperationInputBodyNamespace(bindingOp), operationName.getNamespaceURI())
						&& implies(bindingOp.getName(), operationName.getLocalPart())){
					matched = true;
				}else{
					bindingOperations.remove(i);
				}

			}
		}
		
		// if an RPC operation declaration matches then we erase all non-RPC operation declarations
		if(matched){
			for(int i=bindingOperations.size()-1;i>=0;i--){
				bindingOp = (BindingOperation) bindingOperations.get(i);
				
				if(! isRPCStyleOperation(bindingOp, wsdlDefinition))
					bindingOperations.remove(i);
			}
		}
		
		return matched;
	}
	
	
	/**
	 * Returns a flag specifying whether or not the wsdl operation corresponds to an RPC style operation.
	 * 
	 * @param bindingOp the wsdl operation for which the style is to be determined.
	 * @param wsdlDefinition the WSDL the <tt>bindingOp</tt> argument comes from.
	 * 
	 * @return <tt>boolean</tt>
	 * 	<tt>true</tt>if this operation is an <b>RPC</b> style operation.
	 * <tt>false</tt> otherwise.
	 */
	private boolean isRPCStyleOperation(BindingOperation bindingOp, Definition wsdlDefinition){
		List extElements = bindingOp.getExtensibilityElements();
		if(extElements != null){
			for(int i=0;i < extElements.size();i++){
				if(extElements.get(i) != null
						&& extElements.get(i) instanceof SOAPOperation){
					
					SOAPOperation soapOp = (SOAPOperation) extElements.get(i);
					
					// Only the first soap:operation is read. An operation without one, or one
					// whose style attribute is absent, takes the style of the soap:binding.
					if(soapOp.getStyle() != null)
						return "rpc".equals(soapOp.getStyle());
					break;
				}
			}
		}

		return "rpc".equals(getBindingStyle(bindingOp, wsdlDefinition));
	}
	
	
	/**
	 * @return the <tt>style</tt> attribute of the &quot;binding&quot; element of the WSDL binding holding the operation
	 */
	private String getBindingStyle(BindingOperation bindingOp, Definition wsdlDefinition){
		Iterator bindings = wsdlDefinition.getAllBindings().values().iterator();
		while(bindings.hasNext()){
			Binding binding = (Binding) bindings.next();
			
			if(binding.getBindingOperations().contains(bindingOp)){
				List extElements = binding.getExtensibilityElements();
				for(int i=0;i < extElements.size();i++){
					if(extElements.get(i) instanceof SOAPBinding){
						return ((SOAPBinding) extElements.get(i)).getStyle();
					}
				}
			}
		}
		
		return null;
	}
	
	
	/**
	 * @return the <tt>namespace</tt> attribute of the &quot;body&quot; element of the input binding to the RPC operation
	 */
	private String getRPCOperationInputBodyNamespace(BindingOperation bindingOp){
		BindingInput bindingInput = bindingOp.getBindingInput();
		
		if(bindingInput != null) {
			List extElements = bindingInput.getExtensibilityElements();
			if(extElements != null){
				for(int i=0;i < extElements.size();i++){
					if(extElements.get(i) != null
							&& extElements.get(i) instanceof SOAPBody){
						
						SOAPBody soapBody = (SOAPBody) extElements.get(i);
						
						return soapBody.getNamespaceURI();
					}
				}
			}
		}
		
		return null;
	}

	
	
	/**
	 * Matches the incoming request, filtering the passed operations.
	 * 
	 * @param parser
	 * 		Methods of the parser are reused.
	 * 
	 * @param istrm 
	 * 		The input message stream.
	 * 
	 * @param wsdlOperations
	 * 		The operations in the WSDL.
	 * 
	 * @param wsdlDefinition
	 * 		The WSDL definition from which the WSDL operations come.
	 */
	private void matchMessage(SAXParser parser, InputStream istrm, 
		List wsdlOperations, Definition wsdlDefinition) throws com.pelvovex.fw.exception.GException{
		
		List soapHeaderParts = new ArrayList();
		List soapBodyParts = new ArrayList();
		
		parse(parser, istrm, wsdlOperations, soapHeaderParts, soapBodyParts, wsdlDefinition);
	}
	
	/**
	 * Erases any RPC style operations that may be in the list of operations passed to this method.
	 */
	private void filterOutRPCOperations(List bindingOperations, Definition wsdlDefinition){
		Iterator it = bindingOperations.iterator();
		BindingOperation bindingOp;
		while(it.hasNext()){
			bindingOp = (BindingOperation) it.next();
			
			if(isRPCStyleOperation(bindingOp, wsdlDefinition)){
				it.remove();
			}
		}
	}
	
	/**
	 * Returns the message parts referenced by the <tt>soap:header</tt> elements of the input binding.
	 * 
	 * @param bindingOp
	 * @param wsdlDefinition
	 * @return List
	 * 		always returns a List even if empty
	 */
	private List getSOAPHeaderPartsDefinedInWSDL(BindingOperation bindingOp, 
		Definition wsdlDefinition){
		List headerParts = new ArrayList();
		
		BindingInput bindingInput = bindingOp.getBindingInput();
		
		if(bindingInput != null){
			List extElements = bindingInput.getExtensibilityElements();
			if(extElements != null){
				for(int i = 0;i < extElements.size();i++){
					if(extElements.get(i) != null
							&& extElements.get(i) instanceof SOAPHeader){
						
						SOAPHeader soapHeader = (SOAPHeader) extElements.get(i);
						
						QName msgQName = soapHeader.getMessage();
						
						String messagePart = soapHeader.getPart();
						
						Message message = wsdlDefinition.getMessage(msgQName);
						
						javax.wsdl.Part wsdlMsgPart = message.getPart(messagePart);
						
						headerParts.add(wsdlMsgPart);
					}
				}
			}
		}
		return headerParts;
	}
	
	
	
	/**
	 * Obtains the input message parts bound to the SOAP body of the operation: the parts named in the 
	 * <tt>soap:body</tt> element, or all parts of the input message if none are named.
	 * 
	 * @param bindingOp
	 * 		The operaton under test.
	 * @return List
	 * 		null if the input binding declares no <tt>soap:body</tt>.
	 */
	private List getInputSOAPBodyPartsDefinedInWSDL(BindingOperation bindingOp){
		BindingInput bindingInput = bindingOp.getBindingInput();
		
		if(bindingInput != null){
			List extElements = bindingInput.getExtensibilityElements();
			if(extElements != null){
				for(int i = 0;i < extElements.size();i++){
					if(extElements.get(i) != null
							&& extElements.get(i) instanceof SOAPBody){
						
						SOAPBody soapBody = (SOAPBody) extElements.get(i);
						
						Input opInput = bindingOp.getOperation().getInput();
						
						Message opInputMsg = opInput.getMessage();
						
						List partNames = soapBody.getParts();
						
						if(partNames != null && partNames.size() != 0){
							List parts = new ArrayList();
							
							for(int j = 0;j < partNames.size();j++){
								parts.add(opInputMsg.getPart((String) partNames.get(j)));
							}
							
							return parts;
						}else{
							// Without a parts attribute, every part of the input message is used.
							// Matching by position then follows the order in which the parts
							// were defined in the message.
							return new ArrayList(opInputMsg.getOrderedParts(null));
						}
					}
				}
			}
		}

		return null;
	}
	
	
	/**
	 * Matches Document style Operations against the SOAP header elements parsed in the SOAP header.
	 * 
	 * @param bindingOperations
	 * 		The candidate operations, filtered in place.
	 * @param soapHeaderParts
	 * 		The parsed SOAP header parts in the soap request.
	 * @param wsdlDefinition
	 * 		The WSDL definition of the operation under test.
	 */
	private void matchDocumentOperationsWithSoapHeaderParts(List bindingOperations, List soapHeaderParts, 
		Definition wsdlDefinition){
		
		if(bindingOperations == null || bindingOperations.size() == 0) return;
		
		// When the request has no header parts, nothing is removed, including operations that
		// declare header parts.
		if(soapHeaderParts == null || soapHeaderParts.size() == 0)
			return;
		
		BindingOperation bindingOp;
		List wsdlOpHeaderParts;
		boolean doesWsdlOpMatch;
		javax.wsdl.Part wsdlOpHeaderPart;
		QName wsdlOpHeaderQName;
		Iterator it = bindingOperations.iterator();
		while(it.hasNext()){
			bindingOp = (BindingOperation) it.next();
						
			wsdlOpHeaderParts = getSOAPHeaderPartsDefinedInWSDL(bindingOp, wsdlDefinition);
			
			// an operation that declares no SOAP header parts passes
			if(wsdlOpHeaderParts == null || wsdlOpHeaderParts.size() == 0) continue;
			
			// if SOAP header parts declared in this operation are more than those that are in the
			// request SOAP header, no dispatch is possible
			if(wsdlOpHeaderParts.size() > soapHeaderParts.size()){
				it.remove();	
				continue;
			}
			
			doesWsdlOpMatch = true;
			
			for(int i=0;i < wsdlOpHeaderParts.size();i++){
				wsdlOpHeaderPart = (javax.wsdl.Part) wsdlOpHeaderParts.get(i);
				
				// An operation with a header part declared by type cannot be matched against
				// header element names, so it is removed.
				if(wsdlOpHeaderPart.getTypeName() != null){
					// operation under test has a type-based header part
					doesWsdlOpMatch = false;
					break;
				}
				
				wsdlOpHeaderQName = wsdlOpHeaderPart.getElementName();
				
				if(! soapHeaderParts.contains(wsdlOpHeaderQName)){
					doesWsdlOpMatch = false;
					break;
				}
			}
			
			if(! doesWsdlOpMatch) it.remove();
		}
	}
	
	
	/**
	 * Matches Document style Operations based on the declaration of the part elements in its WSDL definition
	 * against the SOAP body part. It does not check if the internal structure of the part is in accordance with the element
	 * specification. The purpose here is dispatch to the most likely operation if there are multiple candidates.
	 * 
	 * @param bindingOperations
	 * 		The candidate operations, filtered in place.
	 * @param soapBodyPart
	 * 		The SOAP body part for which matching is being done.
	 * @param partPos
	 * 		The position of the part in the soap body, starting at 1.
	 * @return boolean
	 * 		true if a type-based part requires the value of the body part for further matching.
	 */
	private boolean matchDocumentOperationsWithSoapBodyPart(List bindingOperations, QName soapBodyPart, int partPos){
		if(bindingOperations == null || bindingOperations.size() == 0) return false;

		if(soapBodyPart == null) return false;
		
		boolean requireSoapBodyPartParse = false;
		
		BindingOperation bindingOp;
		List wsdlOpSoapParts;
		javax.wsdl.Part wsdlOpSoapPart;
		Iterator it = bindingOperations.iterator();
		while(it.hasNext()){
			bindingOp = (BindingOperation) it.next();
						
			wsdlOpSoapParts = getInputSOAPBodyPartsDefinedInWSDL(bindingOp);
			
			// an operation that declares no SOAP body parts does not match
			if(wsdlOpSoapParts == null || wsdlOpSoapParts.size() == 0){
				it.remove();
				
				continue;
			}
			
			// the operation declares fewer body parts than the position of this part
			if(wsdlOpSoapParts.size() < partPos){
				it.remove();	
				continue;
			}
			
			
			// check the part declaration at the same position as the parsed body part
			wsdlOpSoapPart = (javax.wsdl.Part) wsdlOpSoapParts.get(partPos - 1);
			
			// Without the value, only the namespace can be checked. Operations whose part is
			// declared by a type outside XML Schema are removed, and the rest are kept for the
			// value check.
			if(wsdlOpSoapPart.getTypeName() != null){
				// operation under test has a type-based part
				// the best we can do at this stage is to check on the type namespace
				if(! wsdlOpSoapPart.getTypeName().getNamespaceURI().equals("http://www.w3.org/2001/XMLSchema")){
					it.remove();
				}
				
				requireSoapBodyPartParse = true;
				
				continue;
			}
			
			// else check if this operation declares an element part that corresponds
			// to the parsed soap body part element
			if(! wsdlOpSoapPart.getElementName().equals(soapBodyPart)){
				it.remove();
			}
		}
		
		return requireSoapBodyPartParse;
	}
	
	
	/**
	 * Matches Document style Operations based on the declaration of the part elements in its WSDL definition
	 * against the SOAP body part as well as the XSD type of the part element's value. It does not check if the internal structure of the part is in accordance with the element
	 * specification. The purpose here is dispatch to the most likely operation if there are multiple candidates.
	 * 
	 * @param bindingOperations
	 * 		The candidate operations, filtered in place.
	 * @param soapBodyPart
	 * 		The SOAP body part for which matching is being done.
	 * @param partPos
	 * 		The position of the part in the soap body, starting at 1.
	 * @param soapBodyPartValue
	 * 		The soap body part's value as parsed.
	 */
	private void matchDocumentOperationsWithSoapBodyPart(List bindingOperations, QName soapBodyPart, int partPos, 
		String soapBodyPartValue){
		if(bindingOperations == null || bindingOperations.size() == 0) return;

		if(soapBodyPart == null) return;
		
		BindingOperation bindingOp;
		List wsdlOpSoapParts;
		javax.wsdl.Part wsdlOpSoapPart;
		Iterator it = bindingOperations.iterator();
		while(it.hasNext()){
			bindingOp = (BindingOperation) it.next();
						
			wsdlOpSoapParts = getInputSOAPBodyPartsDefinedInWSDL(bindingOp);
			
			// an operation that declares no SOAP body parts does not match
			if(wsdlOpSoapParts == null || wsdlOpSoapParts.size() == 0){
				it.remove();
				
				continue;
			}
			
			// the operation declares fewer body parts than the position of this part
			if(wsdlOpSoapParts.size() < partPos){
				it.remove();	
				continue;
			}
			
			
			// check the part declaration at the same position as the parsed body part
			wsdlOpSoapPart = (javax.wsdl.Part) wsdlOpSoapParts.get(partPos - 1);
			
			// A part declared by type needs a captured value. When the value is null, the
			// operation is removed whatever the type.
			if(wsdlOpSoapPart.getTypeName() != null){
				// operation under test has a type-based part
				// check on the type namespace
				// and that the part value is consistent with the type
				if(! wsdlOpSoapPart.getTypeName().getNamespaceURI().equals("http://www.w3.org/2001/XMLSchema")
					|| soapBodyPartValue == null
					|| ! matchSoapPartXsdType(wsdlOpSoapPart, soapBodyPartValue)){
					it.remove();
				}
				
				continue;
			}
			
			// else check if this operation declares an element part that corresponds
			// to the parsed soap body part element
			if(! wsdlOpSoapPart.getElementName().equals(soapBodyPart)){
				it.remove();
			}
		}
	}
	

	
	/**
	 * Checks if the value is an instance of the xsd type of the body part of the WSDL operation.
	 * Only string, int and boolean are recognized.
	 * @param wsdlOpSoapPart
	 * 		the wsld part under test.
	 * @param value
	 * 		the part value in the actual SOAP part of the message that was received on the wire.
	 * @return boolean
	 * 		true if match
	 */
	private boolean matchSoapPartXsdType(javax.wsdl.Part wsdlOpSoapPart, String value){
		if(! wsdlOpSoapPart.getTypeName().getNamespaceURI().equals("http://www.w3.org/2001/XMLSchema")) return false;
		
		String xsdType = wsdlOpSoapPart.getTypeName().getLocalPart();
		
		// Type names are compared case-insensitively, and any value passes as a string. Types
		// other than string, int and boolean never match, so operations using them are removed
		// here.
		if(xsdType.equalsIgnoreCase("string")) return true;
		
		if(xsdType.equalsIgnoreCase("int")){
			try{
				// The value must fit the 32-bit int range, -2147483648 to 2147483647. Surrounding
				// whitespace is not trimmed, so " 5" fails.
				Integer.parseInt(value);
				
				return true;
			} catch(NumberFormatException nfe){
				return false;
			}
		}
		
		if(xsdType.equalsIgnoreCase("boolean")){
			// Only true and false are accepted, in any case, so the xsd forms 1 and 0 fail.
			if(! (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))){
				return false;
			}
			
			return true;
		}
		
		return false;
	}

	
	/**
	 * Checks whether the test value is implied by the pattern: a null or &quot;*&quot; pattern matches all,
	 * otherwise an exact match or a regular expression match is required.
	 */
	private boolean implies(String _sRegExp, String _sTest) throws com.pelvovex.fw.exception.GException{
		boolean bImplies;
		// The exact comparison comes before the regular expression, so a literal URI containing
		// characters such as '.' or '?' still matches itself. An empty or null test value only
		// matches a pattern that is null or "*".
		if(null != _sRegExp && !MATCH_ALL.equals(_sRegExp)){
			if(_sRegExp.equals(_sTest)){
				bImplies = true;
			} else if(null == _sTest || _sTest.length() == 0){
				bImplies = false;
			} else{
				bImplies = RegExp.isMatch(_sTest, _sRegExp);
			}
		} else{
			bImplies = true;
		}
		return bImplies;
	}
	
	
	
	/**
	 * Never closes the wrapped InputStream.
	 */
	private class NoCloseInputStream extends FilterInputStream{
		public NoCloseInputStream(InputStream istrm) {
			super(istrm);
		}


		/**
		 * Parsers may close their input at the end of the document. Ignoring close keeps the
		 * wrapped stream open for the reset in parse.
		 */
		public void close() throws IOException{
			// NO-OP
			// note: we don't call the base class method here
		}
	}
}
