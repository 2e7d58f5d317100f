package com.pelvovex.fw.soap;

import com.pelvovex.fw.exception.GException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This represents a soap message.
 * By default all the messages are created as text in a byte[].
 * Only when the user needs the SOAPPart or the AttachmentParts is the message
 * converted into those implementation classes. Once parts are set back to the
 * message, getSOAPMessageBytes rebuilds the byte[] of the message.
 */
public class SOAPMessage {
	private long offsetUptoWhichMsgIsParsed = 0;
	private byte[] completeMsg = null;
	private Map msgHeaders = null;
	/**
	 * Mirror of msgHeaders with lower-cased keys. All lookups by name go through it, so they
	 * ignore case. Both maps are null together until a setter or getAllHeadersWithOriginalKeys
	 * creates them.
	 */
	private Map msgHeadersLC = null;
	private SOAPPart soapPart = null;
	private List attachmentParts = null;

	boolean isDirty = false;
	boolean isMsgWithAttachments = false;

	private String boundaryName = null;

	private static final String CONTENT_TYPE_TEXT_XML = "text/xml";

	private static final String CONTENT_TYPE_HEADER = "Content-Type";

	private static final String CONTENT_TYPE_MULTIPART_RELATED = "multipart/related";

	/**
	 * Constructor with headers and message bytes
	 * 
	 * @param headers
	 * @param soapMsgBytes
	 */
	public SOAPMessage(Map headers, byte[] soapMsgBytes) {
		msgHeaders = headers;
		completeMsg = soapMsgBytes;
		// With null headers both maps stay null, and the header getters return null until a header
		// is set.
		if(msgHeaders != null) {
			msgHeadersLC = new HashMap();
			buildMsgHeadersLC();
		}
	}
	
	/**
	 * Should be called before getSOAPMessageBytes, which resets the flag.
	 * 
	 * @return isDirty true if the soap message was modified and needs to be constructed from parts when
	 * getSOAPMessageBytes is called.
	 */
	public boolean isDirty() {
		return isDirty;
	}

	/**
	 * Returns the soap part of the message. For a message without attachments
	 * it is created from the message bytes on first access.
	 * 
	 * @return SOAPPart
	 */
	public SOAPPart getSOAPPart() {
		// Only a message without attachments gets its SOAP part from the bytes, and then the whole
		// array is the part. With attachments this returns only what setSOAPPart stored, possibly
		// null.
		if(soapPart == null && isMsgWithAttachments == false && completeMsg != null) {
			soapPart = new SOAPPart(completeMsg, 0, completeMsg.length);
		}
		return soapPart;
	}
	
	/**
	 * Not yet implemented
	 * 
	 * @param headerNames
	 * @return AttachmentPart
	 */
	public AttachmentPart getFirstMatchingAttachmentPart(Map headerNames) {
		return null;
	}

	/**
	 * Not yet implemented
	 * 
	 * @param headerNames
	 * @return
	 */
	public List getAllMatchingAttachments(Map headerNames) {
		return null;
	}

	/**
	 * Returns the list of attachments, or null if none were added
	 * 
	 * @return List
	 */
	public List getAllAttachments() {
		return attachmentParts;
	}

	/**
	 * Removes all attachments from the message
	 */
	public void removeAllAttachments() {
		if(attachmentParts != null) {
			// The list is emptied before it is dropped, so a caller still holding it from
			// getAllAttachments sees it empty.
			attachmentParts.removeAll(attachmentParts);
			attachmentParts = null;
			isDirty = true;
		}
	}

	/**
	 * Not yet implemented
	 * 
	 * @param headerNames
	 */
	public void removeAllMatchingAttachments(Map headerNames) {

	}

	/**
	 * Not yet implemented
	 * 
	 * @param attachmentPart
	 */
	public void removeAttachment(AttachmentPart attachmentPart) {

	}

	/**
	 * Adds the given attachment part to the message
	 * 
	 * @param attachmentPart
	 * @throws GException if the message is set to not contain attachments
	 */
	public void addAttachment(AttachmentPart attachmentPart) throws GException {
		// Attachments can be added only after setMsgWithAttachments(true).
		if(isMsgWithAttachments == false ) {
			throw new GException("The soap message is set to not contain attachments");
		}
		if(attachmentParts == null) {
			attachmentParts = new ArrayList();
		}
		attachmentParts.add(attachmentPart);
		isDirty = true;
	}

	/**
	 * Gets the flag to indicate if the message contains attachments.
	 * 
	 * @return atFlag
	 */
	public boolean isMsgWithAttachments() {
		return isMsgWithAttachments;
	}

	/**
	 * Sets the flag stating that the soap message should contain attachments.
	 * @param atFlag
	 */
	public void setMsgWithAttachments(boolean atFlag) {
		// Setting the current value again changes nothing and does not mark the message dirty.
		if(isMsgWithAttachments != atFlag) {
			isMsgWithAttachments = atFlag;
			isDirty  = true;
			// Switching attachments off empties the list and forces Content-Type to text/xml in
			// both header maps.
			if(atFlag == false) {
				if(attachmentParts != null) {
					attachmentParts.removeAll(attachmentParts);
				}
				if(msgHeaders != null) {
					removeHeader(CONTENT_TYPE_HEADER);
					setHeader(CONTENT_TYPE_HEADER, CONTENT_TYPE_TEXT_XML);
				}
				boundaryName = null;
			}
		}
	}

	/**
	 * Returns the message as bytes.
	 * If the message or any of its parts was modified, the bytes are rebuilt from the SOAP part.
	 * 
	 * @return byte[] of the complete message to be sent on the wire.
	 * @throws GException
	 */
	public byte[] getSOAPMessageBytes() throws GException {
		boolean constructMessage = false;
		if(isDirty) {
			constructMessage = true;
		}
		if(soapPart != null && soapPart.isDirty()) {
			constructMessage = true;
		}
		if( attachmentParts != null) {
			for(int i= 0; i< attachmentParts.size(); i ++) {
				if(((AttachmentPart)attachmentParts.get(i)).isDirty()) {
					constructMessage = true;
				}
			}
			
		}
		// Bytes are rebuilt only for messages without attachments. With attachments, completeMsg
		// is returned unchanged. getSOAPPart may first build the part from the current bytes.
		if(constructMessage &&
			isMsgWithAttachments() == false && getSOAPPart() != null) {
			completeMsg = soapPart.getBytes();
		}
		
		// Cleared whether or not a rebuild happened, so isDirty must be read before this call.
		isDirty = false;
		return completeMsg;
	}

	/**
	 * Gets all the headers of this soap message
	 * 
	 * @return Map
	 */
	public Map getAllHeaders() {
		// Keys are lower case. Null when no header was ever set.
		return msgHeadersLC;
	}

	/**
	 * Always returns a map, creating empty ones on demand. Entries put directly into it are not
	 * copied to the lower-case map, so the name-based getters do not see them.
	 */
	public Map getAllHeadersWithOriginalKeys() {
		if(msgHeaders == null) {
			msgHeaders = new HashMap();
			msgHeadersLC = new HashMap();
		}
		return msgHeaders;
	}

	/**
	 * Returns the subset of the headers mentioned by headerNames
	 * 
	 * @param headerNames
	 * @return Map
	 */
	public Map getHeaders(String[] headerNames) {
		// Null when headerNames is null, no headers exist, or nothing matches. Result keys are
		// lower case.
		Map headers = null;
		if(headerNames == null) {
			return null;
		}
		if (msgHeadersLC != null) {
			for (int i = 0; i < headerNames.length; i++) {
				String headerName = headerNames[i];
				if (headerName != null) {
					Object headerValue = msgHeadersLC.get(headerName.toLowerCase());
					if (headerValue != null) {
						if (headers == null) {
							headers = new HashMap();
						}
						headers.put(headerName.toLowerCase(), headerValue);
					}
				}
			}
		}
		return headers;
	}

	/**
	 * Returns the values of the given header name.
	 * 
	 * @param headerName
	 * @return List
	 */
	public List getHeaderValues(String headerName) {
		List headerValues = null;
		if (msgHeadersLC != null && headerName != null) {
			Object headerValue = msgHeadersLC.get(headerName.toLowerCase());
			if (headerValue != null) {
				// A value may be a String or a List. The List is returned as is, not copied, and
				// any other type gives null.
				if(headerValue instanceof String) {
					headerValues = new ArrayList();
					headerValues.add(headerValue);
				} else if(headerValue instanceof List) {
					headerValues = (List)headerValue;
				}
			}
		}
		return headerValues;
	}

	/**
	 * Returns the first value of value(s) for the given header.
	 * 
	 * @param headerName
	 * @return String value
	 */
	public String getHeaderValue(String headerName) {
		String headerValue = null;
		if (msgHeadersLC != null && headerName != null) {
			Object val = msgHeadersLC.get(headerName.toLowerCase());
			if (val != null) {
				if(val instanceof String) {
					headerValue = (String)val;
				} else if(val instanceof List) {
					List values = (List)val;
					// An empty list gives null. Elements are cast to String.
					if(values.size() > 0) {
						headerValue = (String)values.get(0);
					}
				}
			}
		}
		return headerValue;
	}

	/**
	 * Sets the header with the header value and headername specified in the
	 * method arguments
	 * 
	 * @param headerName
	 * @param headerValue
	 */
	public void setHeader(String headerName, String headerValue) {
		setHeader(headerName, (Object) headerValue);
	}

	/**
	 * Sets the header with the header value and headername specified in the
	 * method arguments
	 * 
	 * @param headerName
	 * @param headerValues
	 */
	public void setHeader(String headerName, List headerValues) {
		setHeader(headerName, (Object) headerValues);
	}

	/**
	 * A null name is ignored. Names differing only in case keep separate original entries but
	 * share one lower-case entry, last write wins.
	 */
	private void setHeader(String headerName, Object headerValue) {
		if (headerName != null) {
			if (msgHeaders == null) {
				msgHeaders = new HashMap();
				msgHeadersLC = new HashMap();
			}
			msgHeaders.put(headerName, headerValue);
			msgHeadersLC.put(headerName.toLowerCase(), headerValue);
		}
	}

	/**
	 * Appends the given set of headers to the msg headers
	 * 
	 * @param headers
	 */
	public void setHeaders(Map headers) {
		if (headers != null) {
			if (msgHeaders == null) {
				msgHeaders = new HashMap();
				msgHeadersLC = new HashMap();
			}
			msgHeaders.putAll(headers);
			// Rebuilds the lower-case map from all headers. Keys differing only in case collapse,
			// and map iteration order decides which value remains.
			buildMsgHeadersLC();
		}
	}

	/**
	 * Builds the lower case header keys for the headers received.
	 *  
	 */
	private void buildMsgHeadersLC() {
		if ((msgHeaders != null) && msgHeadersLC != null) {
			Set keySet = msgHeaders.keySet();
			Iterator it = keySet.iterator();
			while (it.hasNext()) {
				String headerName = (String) it.next();
				msgHeadersLC.put(headerName.toLowerCase(), msgHeaders.get(headerName));
			}
		}
	}

	/**
	 * Removes the header with the given name.
	 * 
	 * @param headerName
	 */
	public void removeHeader(String headerName) {
		if (msgHeaders != null && headerName != null) {
			Iterator it = msgHeaders.keySet().iterator();
			while (it.hasNext()) {
				if (((String) it.next()).toLowerCase().equals(headerName.toLowerCase())) {
					it.remove();
				}
			}
			// Original entries and the lower-case entry are removed for any case.
			msgHeadersLC.remove(headerName.toLowerCase());
		}
	}

	/**
	 * Removes all the headers
	 */
	public void removeAllHeaders() {
		// Later setters recreate both maps.
		msgHeaders = null;
		msgHeadersLC = null;
	}

	/**
	 * Sets a SOAP Part to the currently accessed soap message.
	 * 
	 * @param soapPart
	 */
	public void setSOAPPart(SOAPPart soapPart) {
		// Marks the message dirty, so the next getSOAPMessageBytes rebuilds from this part when
		// there are no attachments.
		this.soapPart = soapPart;
		isDirty = true;
	}

}
