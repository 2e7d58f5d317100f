/*
 * DOM helpers for the transport XML code. The two addElement variants create a namespaced child
 * under a node and make a new document when none is given. The two readers fetch an attribute
 * value with several fallbacks, or join an element's direct text. Transports uses addElement for
 * its container element and getNameAttributeValue for property names in the old format.
 */
package com.pelvovex.fw.mtp.settings;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
*  Utility to for XML elements and text node.
*/

public class TransportsUtil{

    public static Element addElement(Node parentElement, String nameSpaceUri,String nodeName) throws GException {

        Document doc = null;

        // A null parent becomes a fresh Document, so the new element is appended as that
        // document's root; the caller reaches that document only through the returned element's
        // owner document.
        if (parentElement==null){
        	parentElement = XmlUtil.newDocument();
        }
        
        if (parentElement instanceof Document){
            doc = (Document)parentElement;
        }
        else{
        	doc = parentElement.getOwnerDocument();
        }

        // nodeName may be qualified, e.g. "detypes:HttpListener", which gives both a prefix and a
        // local name.
        Element elem = doc.createElementNS(nameSpaceUri,nodeName);
        parentElement.appendChild(elem);
        return elem;
    }

    /**
     Return null if nodeValue is null
     */
    public static Element addElement(
        Node parentElement,String nameSpaceUri,
        String nodeName, String nodeValue) 
    throws GException {
    	
        // No element is created for a null value, so the result is null and callers must check it;
        // an empty string still creates an element with an empty text node.
        if (nodeValue!=null){
            Element elem = addElement(parentElement,nameSpaceUri,nodeName);
            Document doc = elem.getOwnerDocument();
            elem.appendChild(doc.createTextNode(nodeValue));
            return elem;
        }
        return null;
    }

    public static String getNameAttributeValue(
            String nameSpaceUri, 
            String attrName, 
            Element element )
    {

        String attrValue = null;

        // Three lookups are tried in order while the result is null or blank: plain getAttribute,
        // then getAttributeNS with nameSpaceUri, then a scan of all attributes that matches either
        // the local name or the full node name. In the scan the last match wins.
        attrValue = element.getAttribute(
            attrName
        );

        if ( attrValue == null ||
                attrValue.trim( ).equals("") ) {

            attrValue = element.getAttributeNS(
                nameSpaceUri,attrName);

            if ( attrValue == null ||
                    attrValue.trim( ).equals("") ) {

                NamedNodeMap nnm = element.getAttributes(
                );
                if ( nnm != null ) {
                    Node attrNode = null;
                    for ( int i = 0;
                          i < nnm.getLength( );
                          i++ ) {
                        attrNode = nnm.item( i );
                        if ( attrNode != null &&
                                attrNode.getNodeType(
                            ) == Node.ATTRIBUTE_NODE &&
                                (attrNode.getLocalName( ) != null && attrNode.getLocalName( ).equals(attrName) ||
                                  attrNode.getNodeName( ).equals(attrName) ) ) {

                            attrValue = attrNode.getNodeValue(
                            );
                        }
                    }
                }
            }
        }

        // Whatever value is found is trimmed, so name=" port " returns "port"; when nothing is
        // found, the empty string from the DOM lookups comes back rather than null.
        if ( attrValue != null ) {
            attrValue = attrValue.trim(
            );
        }

        return attrValue;   
    }
    
    /**
     * Returns the text value nested within 
     * an XML element.
     */
    public static String getTextValue (Node elem) 
    {
       if ( elem != null ) {
          // Joins only direct text-node children, so CDATA sections and text inside nested
          // elements are left out: <v>a<b>x</b>c</v> gives "ac". An element with no text children
          // returns an empty string, and a null node returns null.
          NodeList nodes=elem.getChildNodes();
          if ( nodes != null ) {
             StringBuffer value = new StringBuffer();
             for (int i=0; i<nodes.getLength(); i++) {
                if (nodes.item(i).getNodeType() == Node.TEXT_NODE) {
                   value.append(nodes.item(i).getNodeValue());
                } 
             }
             return value.toString();
          }
          else {
             return null;
          }
       }
       else {
          return null;
       }
    }
}
