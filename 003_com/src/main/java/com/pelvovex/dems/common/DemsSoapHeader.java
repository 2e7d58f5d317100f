/*
 * Holds one header's host name, IP address, creation time and message id, and converts it to and
 * from DOM elements in one fixed namespace. toXml builds a header element through getInstance,
 * which adds one child element per field through insertProperty, and appends it under the given
 * parent. loadFromXml reads each field back through getPropertyValue from the first matching
 * namespaced descendant. Application name and user travel only through getters and setters and are
 * never written to or read from XML; DemsHeaderReader fills instances through the setters instead.
 */
package com.pelvovex.dems.common;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Value object to store dems Soap header
 */
public class DemsSoapHeader {

  /**
   * Namespace prefix and URI of the dems header elements
   */
  private static final String demsNsPrefix = "dems-soap-header-exts";
  /**
   * DemsHeaderReader compares element URIs against this same literal, so a change here must be
   * made there too; reading matches by URI only, so the prefix can change without breaking lookup.
   */
  private static final String demsNsUri = "http://pelvovex.com/uri/products/intermediary/soap-header-exts";

  /**
   * DemsHeaderReader keys its setters by these local names, so renaming one changes which incoming
   * elements are recognised.
   */
  public static final String EL_DEMS_HEADER           = "dems_header";
  public static final String EL_HOST_NAME           = "host_name";
  public static final String EL_IP_ADDRESS         = "ip_address";
  public static final String EL_CREATION_TIME         = "creation_time";
  public static final String EL_MESSAGE_ID               = "message_id";

  private String applicationName;
  private String hostName;
  private String ipAddress;
  private String creationTime;
  private String messageId;
  private String applicationUser;

  public DemsSoapHeader() {
  }
  
  /**
   * Application name and user stay null with this constructor.
   */
  public DemsSoapHeader(String hostName, String ipAddress, String creationTime, String messageId) {
    this.hostName = hostName;
    this.ipAddress = ipAddress;
    this.creationTime = creationTime;
    this.messageId = messageId;
  }
  /**
   * Method toXml
   * 
   * @param demsSoapHeaders
   * 
   * @throws GException
   */
  public void toXml(Element demsSoapHeaders) throws GException {
    try {
      Document origDoc = demsSoapHeaders.getOwnerDocument();
      // The element is created by the parent's own owner document, which is what lets it be
      // appended to that parent directly.
      Element demsSoapHeader = getInstance(origDoc);
      origDoc.importNode(demsSoapHeader, true);
      demsSoapHeaders.appendChild(demsSoapHeader);
    } catch (GException gex) {
      throw gex;
    } catch (Exception ex) {
      throw new GException(ex, "DemsSoapHeaders.loadFromXml", new Long(0));
    }
  }

  /**
   * Method loadFromXml
   * 
   * @param demsSoapHeader
   */
  public void loadFromXml(Element demsSoapHeader) {
    // A field whose element is absent is set to null, so any value held before this call is
    // replaced rather than kept.
    hostName = getPropertyValue(demsSoapHeader, EL_HOST_NAME);
    ipAddress = getPropertyValue(demsSoapHeader, EL_IP_ADDRESS);
    creationTime = getPropertyValue(demsSoapHeader, EL_CREATION_TIME);
    messageId = getPropertyValue(demsSoapHeader, EL_MESSAGE_ID);
  }

  /**
   * Method getPropertyValue
   * 
   * @param demsSoapHeader
   * @param propertyName
   * 
   * @return String
   */
  private String getPropertyValue(Element demsSoapHeader, String propertyName) {
    String propValue = null;
    try {

      // The search covers all descendants in document order, so only the first match counts, even
      // if it is nested deeper than a direct child.
      NodeList nl = demsSoapHeader.getElementsByTagNameNS(demsNsUri, propertyName);
      if (nl.getLength() > 0) {
        Node propertyNode = nl.item(0);

        // concatenate all text children of the property element
        nl = propertyNode.getChildNodes();
        for (int j = 0; j < nl.getLength(); j++) {
          // The value starts as an empty string only once the element has at least one child, so
          // an element with no children yields null, while one with only non-text children yields
          // an empty string.
          propValue = (propValue == null ? "" : propValue);
          Node tempNode = nl.item(j);
          if (tempNode instanceof Text) {
            // Text is joined across comments and other children; for example, text " a ", a
            // comment, and text " b " give " a  b ", trimmed below to "a  b".
            propValue += ((Text)tempNode).getNodeValue();
          }
        }
        propValue = (propValue == null ? null : propValue.trim());
      }
    } catch (Exception ex) {
      // A failure is logged and whatever value was built so far is returned, null or partial,
      // instead of raising an error.
      Logger.log(100, ex, "DemsSoapHeaders.getPropertyValue");
    }
    return propValue;
  }

  /**
   * Method getInstance.
   * 
   * @param doc
   * 
   * @return demsSoapHeader
   * @throws GException 
   */
  private Element getInstance(Document doc) throws GException {
    try {
      Element demsSoapHeader = doc.createElementNS(demsNsUri,
          demsNsPrefix + ":" + EL_DEMS_HEADER);
      // Children are always written in this order: host name, IP address, creation time, then
      // message id.
      insertProperty(demsSoapHeader, EL_HOST_NAME, hostName);
      insertProperty(demsSoapHeader, EL_IP_ADDRESS, ipAddress);
      insertProperty(demsSoapHeader, EL_CREATION_TIME, creationTime);
      insertProperty(demsSoapHeader, EL_MESSAGE_ID, messageId);

      return demsSoapHeader;
    } catch (Exception ex) {
      throw new GException(ex, "DemsSoapHeaders.getInstance", new Long(0));
    }
  }

  /**
   * Method insertProperty
   * 
   * @param demsSoapHeader
   * @param propName
   * @param propValue
   * @throws GException 
   */
  private void insertProperty(Element demsSoapHeader, String propName, String propValue) throws GException {
    try {
      // Each child gets the prefixed qualified name in the same namespace as its parent, so
      // getPropertyValue can find it again by URI.
      Element propEl = demsSoapHeader.getOwnerDocument().createElementNS(demsNsUri,
          demsNsPrefix + ":" + propName);
      Text propValueNode = demsSoapHeader.getOwnerDocument().createTextNode(
          propValue);
      propEl.appendChild(propValueNode);
      demsSoapHeader.appendChild(propEl);
    } catch (Exception ex) {
      throw new GException(ex, "DemsSoapHeaders.createProperty", new Long(0));
    }

  }

  /**
   * Method getApplicationName.
   * 
   * @return String
   */
  public String getApplicationName() {
    return applicationName;
  }

  /**
   * Method getCreationTime.
   * 
   * @return String
   */
  public String getCreationTime() {
    return creationTime;
  }

  /**
   * Method getHostname.
   * 
   * @return String
   */
  public String getHostName() {
    return hostName;
  }

  /**
   * Method getIpAddress.
   * 
   * @return String
   */
  public String getIpAddress() {
    return ipAddress;
  }

  /**
   * Method getMessageId.
   * 
   * @return String
   */
  public String getMessageId() {
    return messageId;
  }

  /**
   * Method getApplicationUser.
   * 
   * @return String
   */
  public String getApplicationUser() {
    return applicationUser;
  }

  /**
   * Method setApplicationName.
   * 
   * @param applicationName
   */
  public void setApplicationName(String applicationName) {
    this.applicationName = applicationName;
  }

  /**
   * Method setCreationTime.
   * 
   * @param creationTime
   */
  public void setCreationTime(String creationTime) {
    this.creationTime = creationTime;
  }

  /**
   * Method setHostName.
   * 
   * @param hostName
   */
  public void setHostName(String hostName) {
    this.hostName = hostName;
  }

  /**
   * Method setIpAddress.
   * 
   * @param ipAddress
   */
  public void setIpAddress(String ipAddress) {
    this.ipAddress = ipAddress;
  }

  /**
   * Method setMessageId.
   * 
   * @param messageId
   */
  public void setMessageId(String messageId) {
    this.messageId = messageId;
  }

  /**
   * Method setApplicationUser.
   * 
   * @param applicationUser
   */
  public void setApplicationUser(String applicationUser) {
    this.applicationUser = applicationUser;
  }
}
