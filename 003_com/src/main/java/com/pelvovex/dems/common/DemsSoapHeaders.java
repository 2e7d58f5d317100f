/*
 * Keeps an ordered list of DemsSoapHeader entries and moves them into and out of a SOAP envelope's
 * Header, inside a wrapper element in its own namespace. toXml finds or creates the Header and the
 * wrapper, then has each entry write itself into the wrapper. The loadFromXml variants find the
 * wrapper, either by the default path or by a path the caller gives, and append one entry per
 * dems_header element. Loading adds to entries already held and does not replace them. All
 * instances share one XPath engine, which the static initializer builds.
 */
package com.pelvovex.dems.common;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Logger;
import com.pelvovex.fw.xpath.XPath;
import com.pelvovex.fw.xpath.XPathFactory;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DemsSoapHeaders
{
  /**
   * Shared by every instance and built once in the static block below; no instance method sets it.
   */
  private static XPath            xpathEngine = null;
  private static final String     demsNsPrefix    = "dems-soap-header-exts";
  private static final String     demsNsUri       = "http://pelvovex.com/uri/products/intermediary/soap-header-exts";
  public static final String      EL_DEMS_SOAP_HEADERS = "dems_headers";

  private Vector<DemsSoapHeader>  demsHeaderList = null;

  static {
    xpathEngine = new XPathFactory();
  }

  public DemsSoapHeaders()
  {
    demsHeaderList = new Vector<DemsSoapHeader>();
  }

  /**
   *
   * @param doc : input document. Must be a SOAP one
   */
  public void toXml(Document doc)
  throws GException
  {
    try {
      Element demsSoapHeadersEl;

      // The paths are built from whatever prefix the document's root uses, so a root of
      // soapenv:Envelope gives /soapenv:Envelope/soapenv:Header.
      String soapNsPrefix = doc.getDocumentElement().getPrefix();
      String xPath = "/" + soapNsPrefix + ":" + "Envelope" + "/" + soapNsPrefix + ":" + "Header";
      Element soapHeaderEl = (Element)(xpathEngine.selectSingleNode(doc.getDocumentElement(), xPath));
      if (soapHeaderEl == null)
      {
        xPath = "/" + soapNsPrefix + ":" + "Envelope";
        Element soapEnvelopeEl = (Element)(xpathEngine.selectSingleNode(doc.getDocumentElement(), xPath));
        if (soapEnvelopeEl == null) {
          // The document has neither a Header nor an Envelope at the root path, so there is
          // nothing to attach headers to.
          throw new GException("DemsSoapHeaders.toXml, input Xml document is not a proper SOAP one");
        }
        xPath = "/" + soapNsPrefix + ":" + "Envelope" + "/" + soapNsPrefix + ":" + "Body";
        Element soapBodyEl = (Element)(xpathEngine.selectSingleNode(doc.getDocumentElement(), xPath));

        // The new Header goes in the SOAP 1.1 envelope namespace with the document's prefix and is
        // placed before Body; if no Body was found, insertBefore with a null reference appends it
        // at the end.
        soapHeaderEl = doc.createElementNS("http://schemas.xmlsoap.org/soap/envelope/", soapNsPrefix + ":" + "Header");
        soapEnvelopeEl.insertBefore(soapHeaderEl, soapBodyEl);
      }
      xPath = "/" + soapNsPrefix + ":" + "Envelope" + "/" + soapNsPrefix + ":" + "Header" + "/" + demsNsPrefix + ":" + EL_DEMS_SOAP_HEADERS;
      demsSoapHeadersEl = (Element)(xpathEngine.selectSingleNode(doc.getDocumentElement(), xPath));
      // An existing wrapper is reused, so entries from more than one call end up under a single
      // dems_headers element.
      if (demsSoapHeadersEl == null)
      {
        demsSoapHeadersEl = doc.createElementNS(demsNsUri, demsNsPrefix + ":" + EL_DEMS_SOAP_HEADERS);
        // The explicit xmlns attribute makes the prefix declaration appear on the wrapper when the
        // document is serialized.
        demsSoapHeadersEl.setAttribute("xmlns:" + demsNsPrefix, demsNsUri);
        soapHeaderEl.appendChild(demsSoapHeadersEl);
      }

      for (int i = 0; i < demsHeaderList.size(); i++) {
        DemsSoapHeader demsSoapHeader = demsHeaderList.elementAt(i);
        demsSoapHeader.toXml(demsSoapHeadersEl);
      }
    }
    catch(Exception ex) {
      // Any Exception raised in the block, including the envelope check above, is rewrapped with
      // this method name and code 0.
      throw new GException(ex, "DemsSoapHeaders.toXml", new Long(0L));
    }
  }

  public void loadFromXml(Document doc) throws GException
  {
    try {
      Element demsHeadersEl;

      String soapNsPrefix = doc.getDocumentElement().getPrefix();
      String xPath = "/" + soapNsPrefix + ":Envelope/" + soapNsPrefix + ":Header/" + demsNsPrefix + ":" + EL_DEMS_SOAP_HEADERS;
      demsHeadersEl = (Element)(xpathEngine.selectSingleNode(doc.getDocumentElement(), xPath));
      // A missing wrapper gives null here, and the private overload then leaves the list
      // unchanged.
      loadFromXml(demsHeadersEl);
    }
    catch(GException gex) {
      throw gex;
    }
    catch(Exception ex) {
      throw new GException(ex, "DemsSoapHeaders.loadFromXml", new Long(0L));
    }
  }

  public void loadFromXml(Document doc, String xPath) throws GException
  {
    try {
      // The caller's path is evaluated from the root element and must select an Element; any other
      // node type fails the cast, and the failure is wrapped below.
      Element demsHeadersEl = (Element)(xpathEngine.selectSingleNode(doc.getDocumentElement(), xPath));
      loadFromXml(demsHeadersEl);
    }
    catch(GException gex) {
      throw gex;
    }
    catch(Exception ex) {
      throw new GException(ex, "DemsSoapHeaders.loadFromXml", new Long(0L));
    }
  }

  private void loadFromXml(Element demsHeadersEl) throws GException
  {
    try {
      if (demsHeadersEl == null)
        return;

      // getElementsByTagNameNS matches descendants at any depth in document order, not only direct
      // children.
      NodeList list = demsHeadersEl.getElementsByTagNameNS(demsNsUri, "dems_header");
      for (int i = 0; i < list.getLength(); i++) {
        DemsSoapHeader demsSoapHeader = new DemsSoapHeader();
        demsSoapHeader.loadFromXml((Element)list.item(i));
        // Entries are appended, so loading the same document twice doubles them.
        demsHeaderList.addElement(demsSoapHeader);
      }
    }
    catch(Exception ex) {
      throw new GException(ex, "DemsSoapHeaders.loadFromXml", new Long(0L));
    }
  }

  public void addHeader(DemsSoapHeader header)
  {
    demsHeaderList.addElement(header);
  }

  public void appendDemsSoapHeader(String hostName, String ipAddress, String creationTime, String messageId)
  {
    demsHeaderList.addElement(new DemsSoapHeader(hostName, ipAddress, creationTime, messageId));
  }

  public DemsSoapHeader getElement(int index)
  {
    DemsSoapHeader demsSoapHeader = null;
    try {
      demsSoapHeader = demsHeaderList.elementAt(index);
    }
    catch(Exception ex) {
      // An out-of-range index is logged at level 100 and null is returned instead of propagating
      // the exception.
      Logger.log(100, ex, "DemsSoapHeaders.getElement");
    }
    return demsSoapHeader;
  }

  public int getCount()
  {
    return demsHeaderList.size();
  }

}
