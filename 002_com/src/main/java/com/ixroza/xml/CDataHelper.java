/*
 * Writes a string into a DOM node as CDATA and reads it back: appendCDataBlock splits the string
 * at each "]]>" into CDATA pieces with plain text nodes holding the terminator between them, and
 * extractCDataBlock joins a node's CDATA and text children in order to give the string back.
 */
package com.ixroza.xml;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class CDataHelper {

  public static final String CDATA_ENDING_DLM = "]]>";

  /**
   * Returns the same parent node. A null parent, or null or empty data, adds nothing. Example:
   * "a]]>b" gives CDATA "a", then text "]]>", then CDATA "b".
   */
  public static Node appendCDataBlock(Node parent, String data) {
    if ((parent != null) && (data != null) && (data.length() > 0)) {
      Document ownerDoc = parent.getOwnerDocument();
      // a CDATA section cannot contain its own terminator, so split it out as plain text
      for (int beg = 0; beg < data.length();) {
        int end = data.indexOf(CDATA_ENDING_DLM, beg);
        if (end < 0) {
          Node cdataNode = ownerDoc.createCDATASection(data.substring(beg));
          parent.appendChild(cdataNode);
          return parent;
        }
        // The CDATA piece is skipped only when the terminator sits at the very start of the data.
        if (end > 0) {
          Node cdataNode = ownerDoc.createCDATASection(data.substring(beg, end));
          parent.appendChild(cdataNode);
        }
        Node textNode = ownerDoc.createTextNode(CDATA_ENDING_DLM);
        parent.appendChild(textNode);
        // Moves past the three terminator characters. If the data ends with the terminator, beg
        // reaches the length and the loop ends with no trailing CDATA.
        beg = end + CDATA_ENDING_DLM.length();
      }
    }
    return parent;
  }

  /**
   * Returns null for a null parent and an empty string when the parent has no CDATA or text
   * children. Other child types, such as elements, are skipped.
   */
  public static String extractCDataBlock(Node parent) {
    String result = null;
    if (parent != null) {
      StringBuffer sb = new StringBuffer();
      NodeList children = parent.getChildNodes();
      if (children != null) {
        for (int i = 0; i < children.getLength(); i++) {
          Node child = children.item(i);
          if (child.getNodeType() == Node.CDATA_SECTION_NODE) {
            sb.append(((CDATASection) child).getData());
          }
          else if (child.getNodeType() == Node.TEXT_NODE) {
            sb.append(((Text) child).getData());
          }
        }
      }
      result = sb.toString();
    }
    return result;
  }
}
