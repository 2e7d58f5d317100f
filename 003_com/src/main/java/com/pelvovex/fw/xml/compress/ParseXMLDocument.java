package com.pelvovex.fw.xml.compress;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.w3c.dom.NodeList;

/**
 * This class is used for parsing the given input xml documents
 * contains methods for parsing only
 */
public class ParseXMLDocument
{
    private int iElementCount      = 0;
    private int iNodeCount         = 0;
    /**
     * Output buffer shared by the recursive getXMLString calls and reset by each entry method, so
     * one instance must not be used by several threads at once.
     */
    private StringBuffer sourceStr = new StringBuffer();
    private String specialCharStr  = "";
    /**
     * Filled by getElementCount with the matching elements, in document order.
     */
    private Vector nodesVector     = null;
    private Vector nodeStringVector= null;

    /**
     * Default constructor
     */
    public ParseXMLDocument()
    {
    }

    /**
     * This function generates XML String for the given XML Document
     * @param xmlDocument XML Document
     * @return XMLString
     */
    protected String generateXMLString(org.w3c.dom.Document xmlDocument)
    {
        // Reset so that a second call on the same instance does not append to the previous output.
        sourceStr = new StringBuffer();
        specialCharStr = "";
        org.w3c.dom.DocumentType docType = xmlDocument.getDoctype();

        if (docType != null)
        {
           // The doctype is written into sourceStr before the root, so the returned string begins
           // with it, e.g. <!DOCTYPE note SYSTEM "note.dtd">.
           sourceStr.append("<!DOCTYPE ");
           sourceStr.append(docType.getName());

           String publicId = docType.getPublicId();
           String systemId = docType.getSystemId();

           // When there is a public id, the system id is written after it.
           if (publicId != null)
           {
               sourceStr.append(" PUBLIC \"");
               sourceStr.append(publicId);
               sourceStr.append("\" \"");
               sourceStr.append(systemId);
               sourceStr.append('"');
           }
           else
           {
               if (systemId != null)
               {
                   sourceStr.append(" SYSTEM \"");
                   sourceStr.append(systemId);
                   sourceStr.append('"');
               }
           }

           String internalSubset = docType.getInternalSubset();

           if (internalSubset != null)
           {
             sourceStr.append(" [");
             sourceStr.append(internalSubset);
             sourceStr.append(']');
           }

           sourceStr.append('>');
           sourceStr.append('\n');
       }

        // Only the root element is passed, so no <?xml ...?> declaration is written.
        return getXMLString(xmlDocument.getDocumentElement());
    }

    /**
     * This function passes the given XML Node to getXMLString method and
     * returns the XML string for the given node
     * @param node XML Node
     * @return XMLString
     */
    protected String generateXMLString(org.w3c.dom.Node node)
    {
        sourceStr = new StringBuffer();
        specialCharStr = "";
        return getXMLString(node);
    }

    /**
     * Holds the elements found by the last getNodeStringVector or getNodeByteArrayVector call, and
     * is null before any such call.
     */
    protected Vector getNodeVector()
    {
        return nodesVector;
    }

    /**
     * This method returns the XML strings of all nodes with the given node name
     * @param xmlDocument XML Document
     * @param nodeNameStr node name
     * @return Vector of XML strings
     */
    protected Vector getNodeStringVector(org.w3c.dom.Document xmlDocument, String nodeNameStr)
    {
        // Creates new vectors, so a vector returned by an earlier call is not changed by later
        // calls.
        getNodeCount(xmlDocument, nodeNameStr);

        for (int i = 0; i < nodesVector.size(); i++)
        {
            sourceStr      = new StringBuffer();
            specialCharStr = "";

            // Each match is serialized on its own, so a nested match appears both inside its
            // ancestor's string and as its own entry.
            nodeStringVector.addElement(getXMLString((org.w3c.dom.Node)nodesVector.get(i)));
        }

        return nodeStringVector;
    }

    protected Vector getNodeByteArrayVector(org.w3c.dom.Document xmlDocument,
                                            String nodeNameStr) throws com.pelvovex.fw.exception.GException
    {
        getNodeCount(xmlDocument, nodeNameStr);

        for (int i = 0; i < nodesVector.size(); i++)
        {
            sourceStr      = new StringBuffer();
            specialCharStr = "";

            // The cast holds because getElementCount collects only element nodes.
            byte[] bytes =com.pelvovex.fw.xml.util.NodeTreeUtil.nodeToStr((org.w3c.dom.Element)nodesVector.get(i)).getBytes(StandardCharsets.UTF_8);

            nodeStringVector.addElement(bytes);
        }

        return nodeStringVector;
    }
    /**
     * This function searches depth-first for the first node whose local name
     * matches the given element name
     * @param elementNameStr Name of the Element
     * @param rootNode Node to start the search at
     * @return The matching node, or null if none is found
     */
    protected org.w3c.dom.Node findElementNode(String elementNameStr,
                                               org.w3c.dom.Node rootNode)
    {
      org.w3c.dom.Node matchingNode = null;

      // Compares the local name, which is null for elements created without a namespace. Such
      // elements never match.
      String nodeNameStr = rootNode.getLocalName();

      if (nodeNameStr != null && nodeNameStr.equals(elementNameStr))
      {
          return rootNode;
      }
      else if (! rootNode.hasChildNodes())
        {
            return null;
        }

      NodeList childNodes = rootNode.getChildNodes();
      int iNumberOfChildNodes = childNodes.getLength();

      // The node itself is checked before its children, and the search stops at the first match in
      // document order.
      for (int i = 0;
           i < iNumberOfChildNodes && matchingNode == null; i++)
      {
          org.w3c.dom.Node child = childNodes.item(i);
          matchingNode = findElementNode(elementNameStr, child);
      }

      return matchingNode;
    }

    /**
     * This method is used for generating the compressed output XML Document
     * Replaces the given node with the root of the compressed document
     * @param originalDocument - Original XML UnCompressed Document
     * @param compressedElementDocument Document consisting of compressed document
     * @param replacedNode The node to be replaced
     * @return The original document with the node replaced
     */
    protected org.w3c.dom.Document replaceCompressedDocument(org.w3c.dom.Document originalDocument,
                                                          org.w3c.dom.Document compressedElementDocument,
                                                          org.w3c.dom.Node replacedNode)
    {
        //This is a structure preserving call.
        org.w3c.dom.Node replacingNode = originalDocument.importNode(compressedElementDocument.getDocumentElement(), true);
        // replacedNode must have a parent. The compressed root is imported because a node from
        // another document cannot be inserted directly.
        org.w3c.dom.Node replaceNodeParent = replacedNode.getParentNode();
        replaceNodeParent.replaceChild(replacingNode, replacedNode);

        return originalDocument;
    }

    /**
     * This method returns the XML string of the given node
     * @param node Instance of Node class
     * @return XML string for the given node
     */
    private String getXMLString(org.w3c.dom.Node node)
    {
        org.w3c.dom.NamedNodeMap namedNodeMap = null;
        String nameStr = "";

        // Node types without a case write nothing themselves, but their children are still walked
        // below.
        switch (node.getNodeType())
        {
            case org.w3c.dom.Node.ELEMENT_NODE:
            {
                try
                {
                    // getNodeName includes any prefix, e.g. "demscomp:CompData".
                    sourceStr.append("<" + node.getNodeName());

                    namedNodeMap = node.getAttributes();

                    for (int j = 0; j < namedNodeMap.getLength(); j++)
                    {
                        // Only attributes present in the source are written; values defaulted from
                        // a DTD are left out.
                        if (((org.w3c.dom.Attr)namedNodeMap.item(j)).getSpecified())
                            sourceStr.append(" " + namedNodeMap.item(j).getNodeName() + "=\"" +
                                getValidatedValue(namedNodeMap.item(j).getNodeValue()) + '"');
                    }

                    // An element with no children is self-closed. Otherwise nameStr holds the
                    // closing tag, which is appended after the children.
                    if (node.hasChildNodes() == true)
                    {
                        sourceStr.append(">");
                        nameStr = "</" + node.getNodeName() + ">";
                    }
                    else
                        sourceStr.append("/>");
                }
                catch (Exception e)
                {
                    // Errors while writing the element are ignored
                }
                break;
            }

            case org.w3c.dom.Node.ENTITY_REFERENCE_NODE:
            {
                // Only the reference is written, never its expansion.
                sourceStr.append("&" + node.getNodeName() + ";");
                break;
            }

            case org.w3c.dom.Node.CDATA_SECTION_NODE:
            {
                sourceStr.append("<![CDATA[" + node.getNodeValue() + "]]>");
                break;
            }

            case org.w3c.dom.Node.TEXT_NODE:
            {
                sourceStr.append(getValidatedValue(node.getNodeValue()));

                break;
            }

            case org.w3c.dom.Node.COMMENT_NODE:
            {
                sourceStr.append("<!--" + node.getNodeValue() + "-->");
                break;
            }

            case org.w3c.dom.Node.PROCESSING_INSTRUCTION_NODE:
            {
                sourceStr.append("<?" + node.getNodeName() + "  " + node.getNodeValue() + "?>");
                break;
            }

            case org.w3c.dom.Node.DOCUMENT_NODE:
            {
                // Reached only when a Document node itself is passed.
                sourceStr.append("<?xml version=\"1.0\"?>");
                break;
            }
        }

        if (node.hasChildNodes() == true
            && node.getNodeType() != org.w3c.dom.Node.ENTITY_REFERENCE_NODE)
        {
            org.w3c.dom.NodeList nodeList = node.getChildNodes();

            for (int m = 0; m < nodeList.getLength(); m++)
            {
                getXMLString(nodeList.item(m));
            }
        }

        sourceStr.append(nameStr);
        // Every recursive call returns the whole buffer; only the outermost caller's result is
        // used.
        return sourceStr.toString();
    }

    /**
     * This method returns number of nodes with the given node name
     * @param xmlDocument XML Document
     * @param nodeNameStr node name
     * @return Number of Nodes
     */
    private int getNodeCount(org.w3c.dom.Document xmlDocument, String nodeNameStr)
    {
        iElementCount   = 0;
        nodesVector     = new Vector();
        nodeStringVector= new Vector();

        // Starts below the root element, so the root is never collected even if its name matches.
        return getElementCount(xmlDocument.getDocumentElement(), nodeNameStr);
    }

    /**
     * This method is used to get Element Count
     * @param node Node whose descendants are counted
     * @param nodeNameStr node name
     * @return Number of Nodes
     */
    private int getElementCount(org.w3c.dom.Node node,
                                String nodeNameStr)
    {

        if (node.hasChildNodes() == true)
        {
            org.w3c.dom.NodeList nodeList = node.getChildNodes();

            for (int i = 0; i < nodeList.getLength(); i++)
            {
                // The qualified name is compared after trimming, so "ns:Item" does not match
                // "Item".
                if (   nodeList.item(i).getNodeType() == org.w3c.dom.Node.ELEMENT_NODE
                    && nodeList.item(i).getNodeName().trim().equals(nodeNameStr))
                {
                    iElementCount++;
                    nodesVector.addElement(nodeList.item(i));
                    nodeStringVector= new Vector();
                }

                // Matched elements are also searched, so nested matches are collected.
                if (nodeList.item(i).hasChildNodes() == true)
                    getElementCount(nodeList.item(i), nodeNameStr);
            }
        }

        return iElementCount;
    }


    /**
     * This function is used to find out whether the root of the given document
     * matches one of the given element names and contains no further elements of that name
     * @param xmlDocument XML Document
     * @param elementStrArr Names of the Elements
     * @return boolean - returs True if it is the root node and false otherwise
     */
    protected boolean isRootNode(org.w3c.dom.Document xmlDocument, String[] elementStrArr)
    {
        // True only when the root's name equals a non-blank entry and the root has no descendant
        // element of that name. On a new instance with entries {"A"}, <A><B/></A> gives true and
        // <A><A/></A> gives false.
        boolean isRoot = false;
        int i     = 0;
        int iLength    = elementStrArr.length;

        org.w3c.dom.Node rootNode = xmlDocument.getDocumentElement();
        String nodeNameStr = rootNode.getNodeName().trim();

        for (; i < iLength; i++)
        {
            // Null and blank entries are skipped. The root's name is trimmed, but the entries are
            // compared as given.
            if (elementStrArr[i] != null && !elementStrArr[i].trim().equals(""))
            {
                if (elementStrArr[i].equals(nodeNameStr))
                {
                    isRoot = true;
                    break;
                }
            }
        }

        if (isRoot == true)
        {
            // The break leaves i on the matched entry.
            iNodeCount = 0;
            updateCount(rootNode, elementStrArr[i]);

            if (iNodeCount == 0)
                return true;
        }

        return false;
    }

    /**
     * This method is used to get Element Count
     * @param node org.w3c.dom.Node
     * @param nodeNameStr node name
     */
    private void updateCount(org.w3c.dom.Node node, String nodeNameStr)
    {
        // Counts descendants only; the node passed in is not counted.
        if (node.hasChildNodes() == true)
        {
            org.w3c.dom.NodeList nodeList = node.getChildNodes();
            int iLength = nodeList.getLength();

            for (int i = 0; i < iLength; i++)
            {
                if (   nodeList.item(i).getNodeType() == org.w3c.dom.Node.ELEMENT_NODE
                    && nodeList.item(i).getNodeName().trim().equals(nodeNameStr))
                {
                    iNodeCount++;
                }

                if (nodeList.item(i).hasChildNodes() == true)
                    updateCount(nodeList.item(i), nodeNameStr);
            }
        }
    }

    /**
     * Returns validated value for nodes which has special characters like < replaced by &lt;
     * @param nodeValueStr The node value
     * @return The validated value
     */
    private String getValidatedValue(String nodeValueStr)
    {
        StringBuffer validatedBuffer = new StringBuffer();
        int iLen = nodeValueStr.length();

        for (int i = 0; i < iLen; i++)
        {
            // > is left as is, which XML allows in attribute values. For example, a<b & "c"
            // becomes a&lt;b &amp; &quot;c&quot;.
            if (nodeValueStr.charAt(i) == '<')        validatedBuffer.append("&lt;");
            else if (nodeValueStr.charAt(i) == '&')   validatedBuffer.append("&amp;");
            else if (nodeValueStr.charAt(i) == '"')   validatedBuffer.append("&quot;");
            else                                      validatedBuffer.append(nodeValueStr.charAt(i));
        }

        return validatedBuffer.toString();
    }


}
