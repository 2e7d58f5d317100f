/*
 * Holds one DOM element of a SOAP body. loadFromSOAP keeps the given element and takes its local
 * name as the part name, and toSOAP appends it to a Body element. getElementValue reads the text
 * of a descendant in the element's own namespace.
 */
package com.pelvovex.fw.soap.model;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.soap.util.SOAPUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SOAPBodyElementPart implements SOAPBodyPart {
  private Element content = null;
  private String name = "";

  public void toSOAP(Node node) throws GException {
    if(content == null)
      return;
    if(node == null || node.getNodeType() != Element.ELEMENT_NODE
      || !node.getLocalName().equals("Body")) {
      throw new GException("SOAPBodyElementPart.toXML, passed in node was not a proper SOAP Body");
    }

    Element soapBody = (Element)node;
    // An element from another document is deep-imported and the copy replaces content, so later
    // calls append that copy instead of importing again.
    if(soapBody.getOwnerDocument() != content.getOwnerDocument())
      content = (Element) soapBody.getOwnerDocument().importNode(content,true);
    soapBody.appendChild(content);
  }

  public void loadFromSOAP(Node node) throws GException {
    if(node == null || node.getNodeType() != Element.ELEMENT_NODE) {
      throw new GException("SOAPBodyElementPart.loadFromXML, passed in node was not a proper Element");
    }
    content = (Element)node;
    name = content.getLocalName();
  }

  public String getName() {
    return name;
  }

  /**
   * Returns the Elements Dom Element
   * @return
   */
  public Element getAsDOMElement() {
    return content;
  }
  
  /**
   * Returns the simple text value of an element
   * 
   * @param name
   * @return
   * @throws GException
   */
  public String getElementValue(String name) throws GException {
    String value = null;
    if (content == null)
      return null;
    // Only descendants in this element's own namespace match, and the first in document order is
    // read; for example, name "price" returns the text of the first such price element.
    NodeList nodeList = content.getElementsByTagNameNS(content.getNamespaceURI(), name);
    if (nodeList == null || nodeList.getLength() == 0) {
      return null;
    }
    return SOAPUtil.getTextChildValue((Element)nodeList.item(0));
  }  
  
}
