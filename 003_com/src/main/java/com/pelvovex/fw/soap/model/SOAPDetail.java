/*
 * Collects the contents of a SOAP fault detail. loadFromXML reads each child of a detail element
 * into a body part, and addDispositionReport adds UDDI reports. toXML builds a new detail element
 * without a namespace under a Fault element, declaring each entry of the namespace map, then
 * writes element parts and reports into it.
 */
package com.pelvovex.fw.soap.model;

import com.pelvovex.fw.exception.GException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SOAPDetail
{
  private List parts = new Vector();
  /**
   * Maps namespace URI to prefix; each entry becomes an xmlns:prefix declaration on the detail
   * element.
   */
  private Map namespace = new HashMap();
  int counter = 1;

  public SOAPDetail()
  {
    super();
  }

  public void addDispositionReport(UDDIDispositionReport drpt) throws GException
  {
    if (drpt == null)
    {
      throw new GException("SOAPBody.addPart, passed in part was null");
    }
    parts.add(drpt);
  }

  public void toXML(Node node) throws GException
  {
    try
    {
      // With no parts, no detail element is written and the node is not checked.
      if (parts.size() == 0)
      {
        return;
      }

      if (node == null || node.getNodeType() != Element.ELEMENT_NODE ||
        !node.getLocalName().equals("Fault"))
      {
        throw new GException("SOAPDetail.toXML, passed in node is not a valid SOAP Fault " +
          "node");
      }

      Element soapFaultEl = (Element) node;
      String nsPrefix = node.getPrefix();
      nsPrefix = (nsPrefix == null || nsPrefix.length() == 0) ? "soap" : nsPrefix;

      Document doc = soapFaultEl.getOwnerDocument();
      Element detailEl = doc.createElementNS(null, "detail");
      // If the document root or the fault element has a namespace but a null prefix or the empty
      // literal as prefix, a default namespace is in scope; resetting xmlns to empty keeps detail
      // out of it.
      if ((null == soapFaultEl.getOwnerDocument().getDocumentElement().getPrefix() ||
        "" == soapFaultEl.getOwnerDocument().getDocumentElement().getPrefix()) &&
        null != soapFaultEl.getOwnerDocument().getDocumentElement().getNamespaceURI()
        || (null == soapFaultEl.getPrefix() ||
        "" == soapFaultEl.getPrefix()) && null != soapFaultEl.
        getNamespaceURI())
      {
        detailEl.setAttribute("xmlns", "");
      }
      if (namespace.size() > 0)
      {
        Iterator it = namespace.keySet().iterator();
        while (it.hasNext())
        {
          String tempNSUri = (String) it.next();
          String tempNSPrefix = (String) namespace.get(tempNSUri);
          detailEl.setAttribute("xmlns:" + tempNSPrefix, tempNSUri);
        }
      }

      for (int i = 0; i < parts.size(); i++)
      {
        // Parts read by loadFromXML are body parts: their elements are copied, and text between
        // them is left out.
        if (parts.get(i) instanceof SOAPBodyElementPart)
        {
          detailEl.appendChild(doc.importNode(
            ((SOAPBodyElementPart) parts.get(i)).getAsDOMElement(), true));
          continue;
        }
        if (!(parts.get(i) instanceof UDDIDispositionReport))
        {
          continue;
        }
        UDDIDispositionReport drpt =
          (UDDIDispositionReport) parts.get(i);
        drpt.toXML(detailEl);
      }
      // The detail element is attached only after all its children are written.
      soapFaultEl.appendChild(detailEl);
    }
    catch (GException gex)
    {
      throw gex;
    }
    catch (Exception ex)
    {
      throw new GException(ex);
    }
  }

  public void loadFromXML(Node node) throws GException
  {
    try
    {

      // Only an element whose local name is exactly detail is accepted; each child, text nodes
      // included, becomes a part appended after any reports already added.
      if (node == null || node.getNodeType() != Element.ELEMENT_NODE ||
        !node.getLocalName().equals("detail"))
      {
        throw new GException("SOAPDetail.loadFromXML, passed in element is not a proper SOAP " +
          "Detail element");
      }
      NodeList nodeList = node.getChildNodes();
      for (int i = 0; i < nodeList.getLength(); i++)
      {
          SOAPBodyPart bodyPart = SOAPPartFactory.getBodyPart(nodeList.item(i));
          bodyPart.loadFromSOAP(nodeList.item(i));
          parts.add(bodyPart);
      }
    }
    catch (GException gex)
    {
      throw gex;
    }
    catch (Exception ex)
    {
      throw new GException(ex);
    }

  }

}
