package com.ixroza.fw.uri;

import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.GException;
import com.ixroza.fw.util.Properties;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.commons.codec.DecoderException;

/**
 * Deserialize URL to an XML representation
 */
public class URLDeserializer {
	/** template of the URL to match */
	private TemplatePath template;
	
	/** root element name to create */
	private QName rootElement;
	
	/** flag indicating whether the parts are wrapped in a jbi message wrapper */
	private boolean wrapMessageParts = false;
	
	/** name of the wsdl message document if wrapMessageParts is true */
	private QName messageName;
	
	/**
	 * Required before any deserialize call, because processUri reads path mappings from it.
	 */
	public void setTemplate(TemplatePath template) {
		this.template = template;
	}
	
	/**
	 * Required unless parts are wrapped: the unwrapped root element and the single-part check both
	 * read its local part.
	 */
	public void setElementName(QName elementName) {
		this.rootElement = elementName;
	}
	
	public void setMessageName(QName messageName) {
		this.messageName = messageName;
	}
	
	/**
	 * Wraps the message parts in jbi:part elements, according to the WSDL 1.1 Wrapper spec v1.00
	 * @param wrapMessageParts set to true to wrap the message parts
	 */
	public void wrapMessageParts(boolean wrapMessageParts) {
		this.wrapMessageParts = wrapMessageParts;		
	}
	
    /**
     * Deserialize a URL into an XML representation
     * @param location the location to parse
     * @return the deserialized XML
     * @throws GException when there is a deserialization error
     */
	public String deserialize(java.net.URI location) throws GException {
		// Template path values come first and query parameters second. The XML keeps this order,
		// and repeated names become repeated elements.
		LightweightXmlMessage message = createMessage();
		processUri(location, template, message);
		return message.getString();
	}
	
	public String deserialize(java.net.URI location, Map parameters) throws GException {
        LightweightXmlMessage message = createMessage();
        processUri(location, template, message);
        // Map entries are appended after the URL values, so a name that is in both appears twice.
        parseParameters(parameters, message);
        return message.getString();	    
	}
	
    /**
     * Deserialize a URL and form-urlencoded properties into an XML representation
     * @param location the location to parse
     * @return the deserialized XML
     * @throws GException when there is a deserialization error
     */
	public String deserialize(java.net.URI location, String encodedProperties) throws GException {
		LightweightXmlMessage message = createMessage();
		processUri(location, template, message);
		parseParameters(encodedProperties, message);
		return message.getString();
	}	
	
	private void processUri(java.net.URI uri, TemplatePath template, LightweightXmlMessage message) throws GException {
		Properties props = template.extractTemplateMappings(uri.getPath());
		int size = props.size();
		for (int i = 0; i < size; i++) {
			message.addChildElement(props.getName(i), props.getValue(i));
		}
        // A fragment is appended to the query. For example, "?a=1#top" yields "a=1#top", so the
        // last value becomes "1#top".
        String qstring = getRawQueryString(uri);
        if (qstring != null) {
            parseParameters(qstring, message);
        }		
	}
	
	private void parseParameters(String parameters, LightweightXmlMessage message) throws GException {
		// Each pair is split on its first "=" only: "a=b=c" gives name "a" and value "b=c". A pair
		// without "=" is skipped without error, and so is a "#top" left over when there is no
		// query.
		String[] parray = parameters.split("&");
		int len = parray.length;
		URIDecoder decoder = new URIDecoder();
		for (int i = 0; i < len; i++) {
			String[] param = parray[i].split("=", 2);
			if (param.length == 2) {
				try {
					message.addChildElement(decoder.decode(param[0]), decoder.decode(param[1]));
				} catch (DecoderException e) {
					// One undecodable pair rejects the whole parameter string, and the error
					// reports the full string.
					throw new GException(ErrorCode.ERR_INVALID_URI, new Object[] {parameters}, e);
				} catch (UnsupportedEncodingException e) {
					throw new GException(ErrorCode.ERR_INVALID_URI, new Object[] {parameters}, e);
				}
			}
		}	    
	}
	
    /**
     * Values are expected as String arrays. Only the first element is used, and an empty array
     * gives "".
     */
    private void parseParameters(Map parameters, LightweightXmlMessage message) {
        Iterator iter = parameters.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            String[] values = (String[])entry.getValue();
            String messageValue = values.length > 0 ? values[0] : "";
            message.addChildElement(entry.getKey().toString(), messageValue);
        }
     
    }
	
	private LightweightXmlMessage createMessage() {
		LightweightXmlMessage result = null;
		result = new LightweightXmlMessage(rootElement, wrapMessageParts, messageName);		
		return result;
	}
	
	/**
	 * Gets the raw query string.  If there is both a query and a fragment then
	 * the fragment will be appended to the query with a # character.  If there is no query, and there
	 * is a fragment then the query part will be empty, and the fragment will be included
	 * with a # character.
	 * 
	 * @param uri the URI to get the query string from
	 * @return the rawquerystring if there is one
	 */
	private String getRawQueryString(java.net.URI uri) {
        String qstring = uri.getRawQuery();
        String fragment = uri.getRawFragment();
        if (fragment != null) {
            if (qstring == null) {
                // Starts from "" so that a fragment on its own is still returned, for example
                // "#top".
                qstring = "";
            }
            qstring += "#" + fragment;
        }		
        return qstring;
	}
	
	private static class LightweightXmlMessage {
	    /**
	     * Namespace bound to the jbi prefix on the wrapper root and used by the jbi:part elements.
	     */
	    static final private String WRAP_NS = "http://java.sun.com/xml/ns/jbi/wsdl-11-wrapper";
	    private QName rootElement;
	    private QName wsdlMessageName;
	    /** List to record the order in which children elements appear */
	    private List<Element> elements = new ArrayList<Element>();
	    private boolean wrapMessageParts;
	    
	    /**
	     * A null namespace writes no xmlns attribute, so the child takes the root's default
	     * namespace.
	     */
	    private static class Element {
	        /** child element namespace */
	        public String namespace;
	        /** text contents of the child */
	        public String textChild;
	        /** name of the child */
	        public String elementName;
	    }
	        
	    public LightweightXmlMessage(QName rootElement, boolean wrapMessageParts, QName wsdlMessageName) {
	        this.rootElement = rootElement;
            this.wrapMessageParts = wrapMessageParts;
            this.wsdlMessageName = wsdlMessageName;
	    }
	    
	    public void addChildElement(String elementName, String textChild) {
	        Element element = new Element();
	        element.elementName = elementName;
	        element.textChild = textChild;
	        elements.add(element);
	    }
	
	    public void addChildElement(String elementName, String namespace, String textChild) {
	        Element element = new Element();
            element.elementName = elementName;
	        element.namespace = namespace;
	        element.textChild = textChild;
	        elements.add(element);
	    }
	    
	    /**
	     * The declaration says UTF-8, so the caller must encode the returned String as UTF-8 when
	     * writing bytes.
	     */
	    public String getString() throws GException {
	        StringBuffer sb = new StringBuffer();
	        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	        sb.append('\n');
	        writeDocRoot(sb);
	        writeChildren(sb);
	        writeDocRootClose(sb);
	        return sb.toString();
	    }
	    
	    private void writeChildren(StringBuffer sb) {
	        int size = elements.size();
	        // With no wrapping and exactly one element named like the root, only its text is
	        // written inside the root. For example, root "order" and a single element order=5 give
	        // <order xmlns="...">5</order>. With zero elements the root is left empty.
	        if (wrapMessageParts || size != 1 || !elements.get(0).elementName.equals(rootElement.getLocalPart())) {
	            Iterator iter = elements.iterator();
	            while (iter.hasNext()) {	                
	                Element e = (Element)iter.next();
	                if (wrapMessageParts) {
	                    sb.append("<jbi:part>");
	                }
        	        sb.append("<");
        	        appendEscaped(sb, e.elementName);
        	        if (e.namespace != null) {
        	            sb.append(" xmlns=\"");
        	            appendEscaped(sb, e.namespace);
        	            sb.append("\"");
        	        }
        	        sb.append(">");
        	        appendEscaped(sb, e.textChild);
        	        sb.append("</");
        	        appendEscaped(sb, e.elementName);
        	        sb.append(">");
        	        if (wrapMessageParts) {
        	            sb.append("</jbi:part>");
        	        }
	            }	            
	        } else {
	            appendEscaped(sb, elements.get(0).textChild);
	        }
	    }

	    private static void appendEscaped(StringBuffer sb, String text) {
	        // Null is appended as the literal text "null".
	        if (text == null) {
	            sb.append(text);
	            return;
	        }
	        // Escapes the five XML special characters, so names, values and namespaces cannot
	        // close tags or attributes.
	        for (int i = 0; i < text.length(); i++) {
	            char c = text.charAt(i);
	            switch (c) {
	                case '&': sb.append("&amp;"); break;
	                case '<': sb.append("&lt;"); break;
	                case '>': sb.append("&gt;"); break;
	                case '"': sb.append("&quot;"); break;
	                case '\'': sb.append("&apos;"); break;
	                default: sb.append(c);
	            }
	        }
	    }
	    
	    private void writeDocRoot(StringBuffer sb) {
	        sb.append("<");
	        if (wrapMessageParts) {
	            sb.append("jbi:message");
	            sb.append(" xmlns:jbi=\"");
	            sb.append(WRAP_NS);
	            // In wrapped mode the root's namespace becomes the default namespace for the
	            // parts. It is written as empty when no root element is set.
	            sb.append("\" xmlns=\"");
	            if (rootElement != null) {
	                sb.append(rootElement.getNamespaceURI());
	            }
	            sb.append('"');
	            sb.append(" version=\"1.0\"");
	            if (wsdlMessageName != null) {
	                if (wsdlMessageName.getNamespaceURI() != null && wsdlMessageName.getNamespaceURI().length() > 0) {
                        // The message type is written as a qualified name under the ns1 prefix,
                        // and ns1 is declared on the same element.
                        sb.append(" type=\"ns1:");
                        sb.append(wsdlMessageName.getLocalPart());
                        sb.append('"');
        	            sb.append(" xmlns:ns1=\"");
        	            sb.append(wsdlMessageName.getNamespaceURI());
                        sb.append('"');	                        
	                } else {
	                    sb.append(" type=\"");
	                    sb.append(wsdlMessageName.getLocalPart());
	                    sb.append('"');	                    
	                }
	            }	            
	        } else {
    	        sb.append(rootElement.getLocalPart());
    	        sb.append(" xmlns=\"");
    	        sb.append(rootElement.getNamespaceURI());
    	        sb.append('"');
	        }  
	        sb.append(">");
	    }
	    
	    private void writeDocRootClose(StringBuffer sb) {
	        sb.append("</");
	        if (wrapMessageParts) {
	            sb.append("jbi:message");
	        } else {
	            sb.append(rootElement.getLocalPart());
	        }
	        sb.append(">");
	    }	    
	}	
}
