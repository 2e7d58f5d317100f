/*
 * Holds one DOM text node of a SOAP body. It is loaded only from a text node and appended back to
 * a Body element, and its name is always empty.
 */
package com.pelvovex.fw.soap.model;

import com.pelvovex.fw.exception.GException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class SOAPBodyTextPart implements SOAPBodyPart {
  private Text content = null;

  public void toSOAP(Node node) throws GException {
    if (content == null)
      return;
    if (node == null || node.getNodeType() != Element.ELEMENT_NODE || !node.getLocalName().equals("Body")) {
      throw new GException("SOAPBodyTextPart.toXML, passed in node was not a proper SOAP Body");
    }

    Element soapBody = (Element) node;
    // A node from another document is imported and the copy kept, so the part stays bound to the
    // target document.
    if (soapBody.getOwnerDocument() != content.getOwnerDocument()) {
      content = (Text) soapBody.getOwnerDocument().importNode(content, true);
    }
    soapBody.appendChild(content);
  }

  public void loadFromSOAP(Node node) throws GException {
    if (node == null || node.getNodeType() != Node.TEXT_NODE) {
      throw new GException("SOAPBodyTextPart.loadFromXML, passed in node was not a proper Element");
    }
    content = (Text) node;
  }

  public String getName() {
    return "";
  }
}
