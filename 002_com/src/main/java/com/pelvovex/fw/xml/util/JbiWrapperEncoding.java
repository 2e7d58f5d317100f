/*
 * Wraps the element children of a DOM element in the JBI wrapper format. encode builds a new
 * document through the static factory provider and makes a jbi:message root with createJbiMessage.
 * It then adds one jbi:part per child element, each holding a deep copy of that child. Text,
 * comments and other non-element children are dropped, and the source element is left unchanged.
 */
package com.pelvovex.fw.xml.util;

import com.pelvovex.fw.exception.GException;
import com.ixroza.xmlparsers.DocumentBuilderFactoryProvider;
import com.ixroza.xmlparsers.JAXPFactoryProvider;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Encodes XML into JBI-message wrapper format. 
 */
public class JbiWrapperEncoding {
	
	/**
	 * Namespace of both the message and the part elements, always written with the jbi prefix.
	 */
	private static final String WRAP_NS = "http://java.sun.com/xml/ns/jbi/wsdl-11-wrapper";
    /**
     * Static, so a provider set through any instance is shared by all of them. Until one is
     * set, the factories come from the JAXP lookup.
     */
    private static DocumentBuilderFactoryProvider documentBuilderFactoryProvider = new JAXPFactoryProvider();
	
	/**
	 * Takes effect on the next encode call, because encode asks the provider for a new factory
	 * each time.
	 */
	public void setDocumentBuilderFactoryProvider(DocumentBuilderFactoryProvider documentBuilderFactoryProvider){
		JbiWrapperEncoding.documentBuilderFactoryProvider = documentBuilderFactoryProvider;
	}

    public Element encode(Element element, QName messageName) throws GException 
    {
    	try{
			// A new factory and builder are made on every call; the builder is used only to create
			// an empty document.
			DocumentBuilderFactory dbf = documentBuilderFactoryProvider.newDocumentBuilderFactory();
			dbf.setIgnoringElementContentWhitespace(true);
			dbf.setNamespaceAware(true);
			dbf.setValidating(false);
	        dbf.setExpandEntityReferences(false);
			DocumentBuilder builder;
				builder = dbf.newDocumentBuilder();
			Document doc = builder.newDocument();
			Element result = createJbiMessage(doc, messageName);
			// The message becomes the new document's root element, so the returned element belongs
			// to that document.
			doc.appendChild(result);
			NodeList children = element.getChildNodes();
			// Only element children are wrapped; with none, the result is an empty jbi:message
			// carrying only its attributes.
			int size = children.getLength();
			for (int i = 0; i < size; i++) {
				Node n = children.item(i);
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					encodeChild((Element) n, result, doc);
				}
			}
			return result;
    	}catch(ParserConfigurationException e){
			// Parser configuration failures reach callers wrapped in GException.
			throw new GException(e);
		}
    }

    /**
     * Gives a message with only the version attribute; the element is created in doc but not
     * appended to it.
     */
    public Element createJbiMessage(Document doc) {
        return createJbiMessage(doc, null);
    }

    public Element createJbiMessage(Document doc, QName messageName) {
                   Element result = doc.createElementNS(WRAP_NS, "jbi:message");
                   result.setAttribute("version", "1.0");
                   if (messageName != null)
                   {
                       // A namespaced name becomes a ns1-prefixed type with its own xmlns:ns1
                       // declaration, so urn:a with Req gives type ns1:Req and xmlns:ns1 urn:a; a
                       // null or empty namespace gives just Req.
                       if (messageName.getNamespaceURI() != null && messageName.getNamespaceURI().length() > 0)
                       {
                           result.setAttribute("type", "ns1:" + messageName.getLocalPart());
                           result.setAttribute("xmlns:ns1", messageName.getNamespaceURI());
                       }
                       else
                       {
                           result.setAttribute("type", messageName.getLocalPart());
                       }
                   }
                   return result;
    }

    private void encodeChild(Element sourceNode, Element destRoot, Document destDocument) {
                 Element encoded = destDocument.createElementNS(WRAP_NS, "jbi:part");
                 destRoot.appendChild(encoded);
                 // importNode with deep set to true copies the child and its whole subtree into
                 // destDocument, leaving the source tree as it was.
                 encoded.appendChild(destDocument.importNode(sourceNode, true));
    }
}
