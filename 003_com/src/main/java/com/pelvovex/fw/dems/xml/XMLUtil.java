package com.pelvovex.fw.dems.xml;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.util.DateUtil;
import com.pelvovex.fw.xml.Base64;
import com.pelvovex.fw.xml.compress.ElementNotFoundException;
import com.pelvovex.fw.xml.util.DOMBuilderPool;
import com.pelvovex.fw.xml.util.NamespacePrefixMappings;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Static DOM helpers. Readers that take a default value return it on any exception. Writers skip
 * null values instead of failing.
 */
public class XMLUtil {
    
    /**
     * DOM requires the "xmlns" and "xmlns:p" declaration attributes to be set in this namespace.
     * setAttributeNS with another URI for those names fails with NAMESPACE_ERR.
     */
    public static final String XMLNS_NAMESPACE = "http://www.w3.org/2000/xmlns/";
    public static final String VAL_TRUE = "true";
    public static final String VAL_FALSE = "false";

    /**
     * Imports a node into a document.  This is simply a wrapper around the 
     * Document.importNode method, but includes null & document checks.
     * @param nodeToImport
     * @param targetDoc
     * @param targetParentNode
     * @param deepImport
     * @throws GException
     */
    public static void importNodeToDocument(Node nodeToImport, 
            Document targetDoc, Node targetParentNode, 
            boolean deepImport ) throws GException {

        if( targetDoc == null || targetParentNode == null )
            throw new GException( "The Target Document nor the Target Parent Node can be null." );
        
        // Identity check against targetDoc. A Document given as targetParentNode has a null owner
        // document and is rejected here, so the root element, not the document, must be the
        // parent.
        if( targetParentNode.getOwnerDocument() != targetDoc )
            throw new GException( "Target Node is not owned by the Target Document. Cannot import node." );
        
        if( nodeToImport != null ) {
            // importNode copies, leaving nodeToImport in its own document. A null nodeToImport is
            // ignored once the checks pass.
            Node importedNode = targetDoc.importNode( nodeToImport, deepImport );
            targetParentNode.appendChild(importedNode);
        }
    }

    /**
     * Imports a list of nodes into a document.  This is simply a wrapper around the 
     * Document.importNode method, but includes null & document checks.
     * @param nodeListToImport
     * @param targetDoc
     * @param targetParentNode
     * @param deepImport
     * @throws GException
     */
    public static void importNodesToDocument(NodeList nodeListToImport, 
            Document targetDoc, Node targetParentNode, 
            boolean deepImport ) throws GException {
        
        if( targetDoc == null || targetParentNode == null )
            throw new GException( "The Target Document nor the Target Parent Node can be null." );
        
        // targetParentNode must have an owner document; this overload compares with equals rather
        // than identity.
        if( targetParentNode.getOwnerDocument().equals(targetDoc) == false )
            throw new GException( "Target Node is not owned by the Target Document. Cannot import node." );

        if (nodeListToImport != null) {
            int count = nodeListToImport.getLength();
            for (int i = 0; i < count; i++) {
                // Copies are appended after the existing children in list order. A null list
                // imports nothing.
                Node importedNode = targetDoc.importNode(nodeListToImport.item(i), deepImport);
                targetParentNode.appendChild(importedNode);
            }
        }
    }

    /**
     * Imports a list of attributes into a document.  This is simply a wrapper around the 
     * Document.importNode method, but includes null & document checks.
     * @param attrMapToImport
     * @param targetDoc
     * @param targetParentElement
     * @throws GException
     */
    public static void importAttributesToDocuemnt(NamedNodeMap attrMapToImport, 
            Document targetDoc, Element targetParentElement ) throws GException {
        
        if( targetDoc == null || targetParentElement == null )
            throw new GException( "The Target Document nor the Target Parent Node can be null." );
        
        if( targetParentElement.getOwnerDocument().equals(targetDoc) == false )
            throw new GException( "Target Node is not owned by the Target Document. Cannot import node." );

        if (attrMapToImport != null) {
            int count = attrMapToImport.getLength();
            for (int i = 0; i < count; i++) {
                // DOM imports an attribute's children regardless of the deep flag, so the
                // attribute value always comes along.
                Node importedNode = targetDoc.importNode(attrMapToImport.item(i), true);
                // setAttributeNode replaces an existing attribute with the same name, so imported
                // values overwrite those already on the target.
                targetParentElement.setAttributeNode( (Attr) importedNode );
            }
        }
    }

    /**
     * This method searches the input Node object for an attribute name that
     * matches the input attributeName. If found, the attribute value
     * is converted to Date datatype and returned. If not found, then
     * the input defaultValue is returned.
     * This works with the following Date format: MM-dd-yyyy HH:mm:ss z 
     * @param elem
     * @param attributeName
     * @param defaultValue
     * @returns java.util.Date
     */
    public static Date getAttributeValueAsDate(Node elem, String attributeName, Date defaultValue) {
        // A present but blank attribute gives null, not defaultValue, because stringToDate returns
        // null for blank text. Unparseable text gives defaultValue.
        try {
            String value = getAttributeValue(elem, attributeName);
            if (value == null)
                return defaultValue;
            else
                return stringToDate(value);
        } catch (Exception ex) {
            return defaultValue;
        }
    }
    
    /**
     * This method searches the input Node object for an attribute name that
     * matches the input attributeName. If found, the attribute value
     * is converted to int datatype and returned. If not found, then
     * the input defaultValue is returned.
     * @param elem
     * @param attributeName
     * @param defaultValue
     * @returns int
     */
    public static int getAttributeValueAsint(Node elem, String attributeName, int defaultValue) {
        // The parsed value is unboxed. Non-numeric or out-of-range text gives defaultValue.
        try {
            String value = getAttributeValue(elem, attributeName);
            if (value == null)
                return defaultValue;
            else
                return Integer.valueOf(value);
        } catch (Exception ex) {
            return defaultValue;
        }
    }
    
    /**
     * This method searches the input Node object for an attribute name that
     * matches the input attributeName. If found, the attribute value
     * is converted to Long datatype and returned. If not found, then
     * the input defaultValue is returned.
     * @param elem
     * @param attributeName
     * @param defaultValue
     * @returns java.lang.Long
     */
    public static Long getAttributeValueAsLong(Node elem, String attributeName, Long defaultValue) {
        try {
            String value = getAttributeValue(elem, attributeName);
            if (value == null)
                return defaultValue;
            else
                return Long.valueOf(value);
        } catch (Exception ex) {
            return defaultValue;
        }
    }
    
    /**
     * This method searches the input Node object for an attribute name that
     * matches the input attributeName. If found, the attribute value
     * is converted to primitive boolean datatype and returned. If not found, then
     * the input defaultValue is returned.
     * @param elem
     * @param attributeName
     * @param defaultValue
     * @returns boolean
     */
    // requires: elem contains attributes
    // returns the boolean value of the attribute name
    // that matches the input attrName
    public static boolean getAttributeValueAsboolean(Node elem, String attributeName, boolean defaultValue) {
        try {
            String value = getAttributeValue(elem, attributeName);
            if (value == null)
                return defaultValue;
            else
                return getBoolean(value);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * Returns the attribute value of the attribute name that matches
     * the input attributeName. If not found, then null is returned.
     * @param elem
     * @param attributeName
     * @returns java.lang.String
     */
    public static String getAttributeValue(Node elem, String attributeName) {
        // if either one of the arguments is null, just return null
        if (elem == null || attributeName == null) {
            return null;
        }
        
        NamedNodeMap nnm = elem.getAttributes();
        if (nnm != null) {
            // getNamedItem matches the qualified name, so a prefixed attribute must be requested
            // as "p:name".
            Node attrNode = nnm.getNamedItem(attributeName);
            if (attrNode != null) {
                return attrNode.getNodeValue();
            }
        }
        return null;
    }
    
    /**
     * This method searches the input Node object for an attribute name that
     * the local name matches the input attributeName. If found, then the value
     * of the node is returned. If not found, then null is returned.
     * @param elem
     * @param attributeName
     * @returns java.lang.String
     */    
    public static String getUnqualifiedAttributeValue(Node elem, String attributeName) {
        // if either one of the arguments is null, just return null
        if (elem == null || attributeName == null) {
            return null;
        }
        
        NamedNodeMap nnm = elem.getAttributes();
        if (nnm != null) {
            for (int i = 0; i < nnm.getLength(); i++) {
                Node n = nnm.item(i);
                // Returns the first attribute whose local name matches, ignoring case and
                // namespace.
                String localName = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
                if (localName.equalsIgnoreCase(attributeName)) {
                    return n.getNodeValue();
                }
            }
        }
        
        return null;
    }

    public static String getAttributeValue(Node elem, QName attrName) {
        // elem must be an Element.
        Attr attr = ((Element)elem).getAttributeNodeNS(attrName.getNamespaceURI(), attrName.getLocalPart());
        
        if (attr != null)
            return attr.getNodeValue();

        // if the namespace URI is the empty string, then we are looking for an
        // attribute without any namespace, so try the lookup with a null namespace:
        if (attrName.getNamespaceURI() != null && attrName.getNamespaceURI().equals("") ) {
                attr = ((Element)elem).getAttributeNodeNS(null, attrName.getLocalPart());
                
                if (attr != null)
                    return attr.getNodeValue();                         
        }

        // nothing found, return null
        return null;
    }

    /**
     * This method returns the child node of the input elem Node object at the provided index
     * if its name matches the input nodeName; if the name does not match, null is returned.
     * If the index is out of range, an ElementNotFoundException is thrown.
     * @param elem
     * @param nodeName
     * @param index
     * @returns org.w3c.dom.Node
     */
    public static Node getChildNode(Node elem, String nodeName, int index) throws ElementNotFoundException {
        // index counts every child node, including whitespace text and comments, not just elements
        // named nodeName. A node at index with another name yields null rather than an exception.
        // A negative or too large index throws.
        if (elem != null && elem.getChildNodes() != null && nodeName != null && index < elem.getChildNodes().getLength()) {
            NodeList nl = elem.getChildNodes();
            for (int i = 0; i < nl.getLength(); i++) {
                Node n = nl.item(i);
                if (i == index) {
                    if (!nodeName.equals(n.getNodeName())) {
                        n = null;
                    }
                    return n;
                }
            }
        }
        // The element is not found or the index is wrong.
        throw new ElementNotFoundException("\"" + nodeName + "\" at index \"" + index + "\" not found in the element received.");
    }
    
    public static Node getChildNodeNS(Node elem, String namespaceURI, String nodeName, int index) throws ElementNotFoundException {
        // Same index rule as getChildNode. namespaceURI must be non-null because it is the
        // receiver of equals; a child without a namespace matches an empty namespaceURI. A
        // mismatch in either namespace or local name yields null.
        if (elem != null && elem.getChildNodes() != null && nodeName != null && index < elem.getChildNodes().getLength()) {
            NodeList nl = elem.getChildNodes();
            for (int i = 0; i < nl.getLength(); i++) {
                Node n = nl.item(i);
                if (i == index) {
                    if (!namespaceURI.equals(n.getNamespaceURI() == null ? "" : n.getNamespaceURI())||
                            !nodeName.equals(n.getLocalName())) {
                        n = null;
                    }
                    return n;
                }
            }
        }
        // The element is not found or the index is wrong.
        throw new ElementNotFoundException("\"" + nodeName + "\" at index \"" + index + "\" not found in the element received.");
    }
    
    /**
     * defaultNode is returned both for a name mismatch at index and for any exception, including a
     * bad index or a null namespaceURI.
     */
    public static Node getChildNodeNS(Node elem, String namespaceURI, String nodeName, int index, Node defaultNode) {
        try {
            Node value = getChildNodeNS (elem, namespaceURI, nodeName, index);
            
            if (value != null)
                return value;
            else
                return defaultNode;
        } catch (Exception ex) {
            return defaultNode;
        }
    }
    
    /**
     * This method searches the input elem Node object for a child node whose name
     * matches the input nodeName. If not found, an ElementNotFoundException is thrown.
     * @param elem
     * @param nodeName
     * @returns org.w3c.dom.Node
     */
    // requires: elem contains child nodes
    // returns the specified node in elem
    public static Node getChildNode(Node elem, String nodeName) throws ElementNotFoundException {
        if (elem != null && elem.getChildNodes() != null && nodeName != null) {
            NodeList nl = elem.getChildNodes();
            for (int i = 0; i < nl.getLength(); i++) {
                Node n = nl.item(i);
                // Matches the full node name, prefix included, among direct children only. The
                // first match in document order wins.
                if (nodeName.equals(n.getNodeName())) {
                    return n;
                }
            }
        }
        // The element is not found.
        throw new ElementNotFoundException("\"" + nodeName + "\" not found in the element received.");
    }

    /**
     * This method searches the input elem Node object for a child node whose name
     * matches the input nodeName (compares only with localName). If not found, an
     * ElementNotFoundException is thrown.
     * @param elem
     * @param nodeName
     * @returns org.w3c.dom.Node
     */
    // requires: elem contains child nodes
    // returns the specified node in elem
    public static Node getChildNodeByLocalName (Node elem, String nodeName) throws ElementNotFoundException {
        if (elem != null && elem.getChildNodes() != null && nodeName != null) {
            NodeList nl = elem.getChildNodes();
            for (int i = 0; i < nl.getLength(); i++) {
                Node n = nl.item(i);
                // Ignores namespace and prefix. The first direct child with that local name wins.
                if (nodeName.equals(n.getLocalName())) {
                    return n;
                }
            }
        }
        // The element is not found.
        throw new ElementNotFoundException("\"" + nodeName + "\" not found in the element received.");
    }

    public static Node getChildNodeNS(Node elem, String namespaceURI, String nodeName) throws ElementNotFoundException {
        if (elem != null && elem.getChildNodes() != null && nodeName != null) {
            NodeList nl = elem.getChildNodes();
            for (int i = 0; i < nl.getLength(); i++) {
                Node n = nl.item(i);
                // namespaceURI must be non-null. Children without a namespace match only an
                // empty namespaceURI.
                if (namespaceURI.equals(n.getNamespaceURI() == null ? "" : n.getNamespaceURI()) &&
                        nodeName.equals(n.getLocalName())) {
                    return n;
                }
            }
        }
        // The element is not found.
        throw new ElementNotFoundException("\"" + nodeName + "\" not found in the element received.");
    }
    
    public static Node getChildNode(Node elem, String nodeName, Node defaultValue) {
        try {
            Node value = getChildNode (elem, nodeName);
            
            if (value != null)
                return value;
            else
                return defaultValue;
        } catch (Exception ex) {
            return defaultValue;
        }
    }
    public static Node getChildNodeNS(Node elem, String namespaceURI, String nodeName, Node defaultValue) {
        try {
            Node value = getChildNodeNS (elem, namespaceURI, nodeName);
            
            if (value != null)
                return value;
            else
                return defaultValue;
        } catch (Exception ex) {
            return defaultValue;
        }
    }
    
    /**
     * elem must not be null. Only direct element children are returned, in document order. The
     * fallback is Collections.EMPTY_LIST, which cannot be modified.
     */
    public static List getChildElements (Node elem) {
        NodeList childList = elem.getChildNodes();
        if (childList != null) {
            List result = new ArrayList(childList.getLength());
            for (int i = 0; i < childList.getLength(); i++) {
                if (childList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    result.add(childList.item(i));
                }
            }
            return result;
        }
        else 
            return Collections.EMPTY_LIST;
    }
    
    public static Element getChildElement (Node elem, QName qname) {
        try {
            // Any failure, including a missing child, returns null.
            Node node = getChildNodeNS (elem, qname.getNamespaceURI(), qname.getLocalPart());
            return (Element) node;
        }
        catch (Throwable t) {
            return null;
        }
    }
    
    public static QName getQName (Element e) {
        return new QName (e.getNamespaceURI(), e.getLocalName(), e.getPrefix());
    }

    /**
     * Returns the concatenated text of all text and CDATA child nodes of the
     * input Node elem. If elem is null, then null is returned.
     * @param elem
     * @returns java.lang.String
     */
    public static String getTextValue(Node elem) {
        // Only direct Text and CDATA children are joined; text inside child elements is not
        // included. An element with no text yields "", not null.
        if (elem != null) {
            NodeList nodes = elem.getChildNodes();
            if (nodes != null) {
                StringBuffer value = new StringBuffer();
                for (int i = 0; i < nodes.getLength(); i++) {
                    if (nodes.item(i).getNodeType() == Node.TEXT_NODE
                        || nodes.item(i).getNodeType() == Node.CDATA_SECTION_NODE) {
                        
                        value.append(nodes.item(i).getNodeValue());
                    }
                }
                return value.toString();
            } else
                return null;
        } else
            return null;
    }

    /**
     * This method searches the input Node object for a child node whose name
     * matches the input nodeName. If found, the text
     * is extracted from the node if any and returned as a
     * String. If not found, an ElementNotFoundException is thrown. 
     * @param elem
     * @param nodeName
     * @returns java.lang.String
     */
    public static String getNodeValue(Node elem, String nodeName) throws ElementNotFoundException {
        // Throws ElementNotFoundException for a missing child. A child with no text gives "".
        Node n = getChildNode(elem, nodeName);
        if (n != null) {
            return getTextValue(n);
        } else {
            return null;
        }
    }

    public static String getNodeValueNS(Node elem, String namespaceURI, String nodeName) throws ElementNotFoundException {
        Node n = getChildNodeNS(elem, namespaceURI, nodeName);
        if (n != null) {
            return getTextValue(n);
        } else {
            return null;
        }
    }

    /**
     * Any failure, including a missing child, yields defaultValue. A child with empty text yields
     * "", not the default.
     */
    public static String getNodeValue(Node elem, String nodeName, String defaultValue) {
        try {
            String value = getNodeValue(elem, nodeName);

            return value != null ? value : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }

    }
    
    public static String getNodeValueNS (Node elem, String namespaceURI, String nodeName,
        String defaultValue) 
    {
        try {
            String value = getNodeValueNS (elem, namespaceURI, nodeName);

            return value != null ? value : defaultValue;
        } catch (Exception ex) {
            return defaultValue;
        }
    }
    /**
     * This method searches the input Node object for a child node whose name
     * matches the input nodeName. If found, the text
     * is extracted from the node if any and converted to Integer
     * datatype and returned. If not found, then the defaultValue is returned. 
     * @param elem
     * @param nodeName
     * @param defaultValue
     * @returns java.lang.Integer
     */
    // requires: elem contains a node which is a text node type node and
    // that is a child of elem, called nodeName and the node contains text
    // value that represents an integer datatype
    // this convenience method returns the text value associated with the
    // child node of elem,
    // specified by the input nodeName, and converts the text value to an
    // Integer datatype object. If the conversion fails, the defaultValue is returned.
    public static Integer getNodeValueAsInt (Node elem, String nodeName,
        Integer defaultValue) 
    {
        try {
            String value = getNodeValue(elem, nodeName);

            // Text is parsed as is, so surrounding whitespace or an empty element fails to parse
            // and defaultValue is returned.
            return value != null ? new Integer(value) : defaultValue;
        } catch (Exception ex) {
            return defaultValue;
        }
    }
    
    public static Integer getNodeValueNSAsInt(Node elem, String namespaceURI, String nodeName, Integer defaultValue) {
        try {
            String value = getNodeValueNS(elem, namespaceURI, nodeName);
            return value != null ? new Integer(value) : defaultValue;
        } catch (Exception ex) {
            return defaultValue;
        }
    }
    
    public static int getNodeValueAsint (Node elem, String nodeName,
        int defaultValue) 
    {
        try {
            String value = getNodeValue(elem, nodeName);

            return value != null ? Integer.parseInt(value) : defaultValue;
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static int getNodeValueNSAsint(Node elem, String namespaceURI, String nodeName, int defaultValue) {
        try {
            String value = getNodeValueNS(elem, namespaceURI, nodeName);
            return value != null ? Integer.parseInt(value) : defaultValue;
        } catch (Exception ex) {
            return defaultValue;
        }
    }
    
    public static Long getNodeValueAsLong (Node elem, String nodeName,
        Long defaultValue) 
    {
        try {
            String value = getNodeValue(elem, nodeName);

            return value != null ? new Long(value) : defaultValue;
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static Long getNodeValueNSAsLong(Node elem, String namespaceURI, String nodeName, Long defaultValue) {
        try {
            String value = getNodeValueNS(elem, namespaceURI, nodeName);
            
            return value != null ? new Long(value) : defaultValue;                
        }
        catch (Exception ex) {
            return defaultValue;
        }
    }

    public static long getNodeValueAslong (Node elem, String nodeName,
        long defaultValue) 
    {
        try {
            String value = getNodeValue(elem, nodeName);

            return value != null ? Long.parseLong(value) : defaultValue;
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static long getNodeValueNSAslong(Node elem, String namespaceURI, String nodeName, long defaultValue) {
        try {
            String value = getNodeValueNS(elem, namespaceURI, nodeName);
            
            return value != null? Long.parseLong(value) : defaultValue;
        }
        catch (Exception ex) {
            return defaultValue;
        }
    }

    public static Boolean getNodeValueAsBoolean (Node elem, String nodeName,
        Boolean defaultValue) 
    {
        try {
            String value = getNodeValue(elem, nodeName);

            return value != null ? getBoolean(value) : defaultValue;
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static Boolean getNodeValueNSAsBoolean(Node elem, String namespaceURI, String nodeName, Boolean defaultValue) {
        try {
            String value = getNodeValueNS(elem, namespaceURI, nodeName);
            
            return value != null ? getBoolean(value) : defaultValue;
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static boolean getNodeValueAsboolean (Node elem, String nodeName,
        boolean defaultValue) 
    {
        try {
            String value = getNodeValue(elem, nodeName);

            return value != null ? getBoolean(value) : defaultValue;
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static boolean getNodeValueNSAsboolean(Node elem, String namespaceURI, String nodeName, boolean defaultValue) {
        try {
            String value = getNodeValueNS(elem, namespaceURI, nodeName);
            
            return value != null ? getBoolean(value) : defaultValue;
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static Date getNodeValueAsDate (Node elem, String nodeName,
        Date defaultValue) 
    {
        try {
            String value = getNodeValue(elem, nodeName);

            // An element with no text yields "" from getTextValue, and stringToDate turns that
            // into null rather than defaultValue.
            return value != null ? stringToDate(value) : defaultValue;
        } catch (Exception ex) {
            return defaultValue;
        }
    }
    
    public static Date getNodeValueNSAsDate(Node elem, String namespaceURI, String nodeName, Date defaultValue) {
        try {
            String value = getNodeValueNS(elem, namespaceURI, nodeName);
            
            return value != null ? stringToDate(value) : defaultValue;
        } catch (Exception ex) {
            return defaultValue;
        }
    } 
    
    /**
     * Reads XSD dateTime text, not the stringToDate pattern.
     */
    public static Date getNodeValueNSAsXSDDate (Node elem, String namespaceURI, String nodeName, Date defaultValue) 
    {
        try {
            String value = getNodeValueNS (elem, namespaceURI, nodeName);
            
            return value != null ? stringXSDToDate(value) : defaultValue;
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static byte[] getNodeValueAsByteArray (Node elem, String nodeName,
        byte[] defaultValue)
    {
        try {
            String value = getNodeValue(elem, nodeName);

            // Decoding failures also fall back to defaultValue.
            return value != null ? Base64.decode(value.toCharArray()) : defaultValue;
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static byte[] getNodeValueNSAsByteArray(Node elem, String namespaceURI, String nodeName, byte[] defaultValue) {
        try {
            String value = getNodeValueNS(elem, namespaceURI, nodeName);
            
            return value != null ? Base64.decode(value.toCharArray()) : defaultValue;
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static Node addElement(Node parentElement, String nodeName) {
        return addElementNS(null, parentElement, nodeName);
    }

    public static Node addElement(Node parentElement, String nodeName,
        String nodeValue) 
    {

        // A null value adds no element at all and returns null. The Integer, Long, Date and byte[]
        // overloads pass null through to here, so callers get null back.
        Node n = null;
        if (nodeValue != null) {
            n = addElement(parentElement, nodeName);
            Document doc = n.getOwnerDocument();
            n.appendChild(doc.createTextNode(nodeValue));
        }
        return n;
    }

    public static Node addElement(Node parentElement, String nodeName,
        Integer nodeValue) 
    {

        if (nodeValue == null)
            return addElement(parentElement, nodeName, (String) null);
        else
            return addElement(parentElement, nodeName, nodeValue.toString());
    }

    public static Node addElement(Node parentElement, String nodeName,
        int nodeValue) 
    {
        return addElement(parentElement, nodeName, Integer.toString(nodeValue));
    }

    public static Node addElement(Node parentElement, String nodeName,
        Long nodeValue) 
    {

        if (nodeValue == null) {
            return addElement(parentElement, nodeName, (String) null);
        } else {
            return addElement(parentElement, nodeName, nodeValue.toString());
        }
    }

    public static Node addElement(Node parentElement, String nodeName,
        long nodeValue) 
    {
        return addElement(parentElement, nodeName, Long.toString(nodeValue));
    }    

    public static Node addElement(Node parentElement, String nodeName,
        boolean nodeValue) 
    {
        if (nodeValue == true) {
            return addElement(parentElement, nodeName, "true");
        } else {
            return addElement(parentElement, nodeName, "false");
        }
    }

    public static Node addElement(Node parentElement, String nodeName,
        Date nodeValue) throws GException 
    {

        if (nodeValue == null)
            return addElement(parentElement, nodeName, (String) null);
        else
            return addElement(parentElement, nodeName, XMLUtil.dateToString(nodeValue));
    }

    public static Node addElement(Node parentElement, String nodeName,
        byte[] nodeValue) throws GException 
    {

        if (nodeValue == null)
            return addElement(parentElement, nodeName, (String) null);
        else
            return addElement(parentElement, nodeName, 
                new String(Base64.encode(nodeValue)));
    }
    
    public static Node addAttributeNS(Element elem, String nsUri, String attributeName, String attributeValue) {
        // Any null argument makes this a no-op, and the element is returned either way.
        // attributeName may carry a prefix, as in "p:name".
        if (elem != null && nsUri != null && attributeName != null && attributeValue != null) {
            elem.setAttributeNS(nsUri, attributeName, attributeValue);
        }
        return (Node) elem;
    }
    
    public static Node addAttributeNS(Element elem, String nsUri, String attributeLocalName, String prefix, String attributeValue) {
		String nodeName = attributeLocalName;
		// A null or empty prefix sets an unprefixed attribute. There are no null checks here,
		// unlike the four-argument overload.
		if (prefix != null && !prefix.equals("")) {
			nodeName = prefix + ":" + attributeLocalName;
		}
		elem.setAttributeNS(nsUri, nodeName, attributeValue);
		
        return (Node) elem;
    }    
    
    public static Node addAttributeNS(Element elem, String nsUri, String attributeName, boolean attributeValue) 
        throws GException 
    {
        return addAttributeNS (elem, nsUri, attributeName, Boolean.toString(attributeValue));
    }

    /**
     * A null date makes dateToString return null, and the four-argument addAttributeNS then adds
     * nothing.
     */
    public static Node addAttributeNS(Element elem, String nsUri, String attributeName, Date attributeValue) 
        throws GException 
    {
        return addAttributeNS (elem, nsUri, attributeName, dateToString(attributeValue));
    }
    
    /**
     * A null element, name or value skips the write, and elem is returned for chaining.
     */
    public static Node addAttribute(Element elem, String attributeName, String attributeValue) {
        if (elem != null && attributeName != null && attributeValue != null) {
             elem.setAttribute(attributeName, attributeValue);
        }
        return (Node) elem;
    }
    
    /**
     * Non-Element nodes pass through unchanged. The same holds for every Node overload below.
     */
    public static Node addAttribute(Node node, String attributeName, String attributeValue) {
        if (node instanceof Element) {
            return addAttribute ((Element)node, attributeName, attributeValue);
        }
        return node;
    }

    /**
     * The value is Date.toString() text, not the dateToString pattern that addAttributeNS with a
     * Date writes and getAttributeValueAsDate reads.
     */
    public static Node addAttribute(Element elem, String attributeName, Date attributeValue) 
        throws GException 
    {
        if (elem != null && attributeName != null && attributeValue != null) {
            return addAttribute (elem, attributeName, attributeValue.toString());
        }
        return (Node) elem;
    }
    
    public static Node addAttribute(Node node, String attributeName, Date attributeValue) 
        throws GException 
    {
        if (node instanceof Element) {
            return addAttribute ((Element)node, attributeName, attributeValue);
        }
        return node;
    }
    
    public static Node addAttribute(Element elem, String attributeName, Date attributeValue, SimpleDateFormat formatter) 
        throws GException 
    {
        if (elem != null && attributeName != null && attributeValue != null) {
            try {
                return addAttribute(elem, attributeName, formatter.format(attributeValue));
            }
            catch (Exception ex) {
                // cannot format the date with formatter, just add it normal way
                return addAttribute(elem, attributeName, attributeValue);
            }
        }
        return (Node) elem;
    }
    
    public static Node addAttribute(Node node, String attributeName, Date attributeValue, SimpleDateFormat formatter) 
        throws GException 
    {
        if (node instanceof Element) {
            return addAttribute ((Element)node, attributeName, attributeValue, formatter);
        }
        return node;
    }
    
    public static Node addAttribute(Element elem, String attributeName, Long attributeValue) 
        throws GException 
    {
        if (elem != null && attributeName != null && attributeValue != null) {
            elem.setAttribute(attributeName, attributeValue.toString());
        }
        return (Node) elem;
    }
    
    public static Node addAttribute(Node node, String attributeName, Long attributeValue)
        throws GException 
    {
        if (node instanceof Element) {
            return addAttribute ((Element)node, attributeName, attributeValue);
        }
        return node;
    }

    public static Node addAttribute(Element elem, String attributeName, Integer attributeValue) 
        throws GException 
    {
        if (elem != null && attributeName != null && attributeValue != null) {
            elem.setAttribute(attributeName, attributeValue.toString());
        }
        return (Node) elem;
    }
    
    public static Node addAttribute(Node node, String attributeName, Integer attributeValue) 
        throws GException 
    {
        if (node instanceof Element) {
            return addAttribute ((Element)node, attributeName, attributeValue);
        }
        return node;
    }
    
    public static Node addAttribute(Element elem, String attributeName, int attributeValue) 
        throws GException 
    {
        // A primitive value cannot be null, so only elem and attributeName are checked.
        if (elem != null && attributeName != null ) {
            elem.setAttribute(attributeName, Integer.toString(attributeValue));
        }
        return (Node) elem;
    } 

    public static Node addAttribute(Node node, String attributeName, int attributeValue) 
        throws GException 
    {
        if (node instanceof Element) {
            return addAttribute ((Element)node, attributeName, attributeValue);
        }
        return node;
    } 

    public static Node addAttribute(Element elem, String attributeName, long attributeValue) 
        throws GException 
    {
        if (elem != null && attributeName != null ) {
            elem.setAttribute(attributeName, Long.toString(attributeValue));
        }
        return (Node) elem;
    } 
        
    public static Node addAttribute(Node node, String attributeName, long attributeValue)
        throws GException
    {
        if (node instanceof Element) {
            return addAttribute((Element) node, attributeName, attributeValue);
        }
        return node;
    }

    public static Node addAttribute(Element elem, String attributeName, Boolean attributeValue)
            throws GException 
    {
        if (elem != null && attributeName != null && attributeValue != null) {
            elem.setAttribute(attributeName, attributeValue.toString());
        }
        return (Node) elem;
    }

    public static Node addAttribute(Node node, String attributeName, Boolean attributeValue) 
            throws GException 
    {
        if (node instanceof Element) {
            return addAttribute((Element) node, attributeName, attributeValue);
        }
        return node;
    }
        
    public static Node addAttribute(Element elem, String attributeName, boolean attributeValue) 
        throws GException 
    {
        if (elem != null && attributeName != null) {
            elem.setAttribute(attributeName, getString(attributeValue));
        }
        
        return (Node) elem;
    }
    
    public static Node addAttribute(Node node, String attributeName, boolean attributeValue) 
        throws GException 
    {
        if (node instanceof Element) {
            return addAttribute ((Element)node, attributeName, attributeValue);
        }
        return node;
    }

    public static Node addAttribute (Element elem, String attributeName, byte[] attributeValue)
        throws GException 
    {
        if (elem != null && attributeName != null && 
            attributeValue!= null) 
        {
            elem.setAttribute (attributeName, 
                new String(Base64.encode(attributeValue)));
        }
        return (Node) elem;
    }
    
    public static Node addAttribute (Node node, String attributeName, byte[] attributeValue)
        throws GException 
    {
        if (node instanceof Element) {
            return addAttribute ((Element)node, attributeName, attributeValue);
        }
        return node;
    }
    
    public static Element addChildElement (Node parent, QName qname) {
    	String nodeName = qname.getLocalPart();
		if (qname.getPrefix() != null && !qname.getPrefix().equals("")) {
			nodeName = qname.getPrefix() + ":" + qname.getLocalPart();
		}
        // parent must be owned by a document, since a Document passed as parent has a null owner
        // document. An empty prefix yields an unprefixed name.
        Element e = parent.getOwnerDocument().createElementNS (qname.getNamespaceURI(), 
            nodeName);
        parent.appendChild(e); 
        return e;
    }
    
    public static Element addChildElement(Node parent, String namespace, String localName, String prefix) {
		String nodeName = localName;
		
		// A null prefix leaves the name unprefixed.
		if (prefix != null) {
			nodeName = prefix + ":" + localName;
		}
		
        Element child = parent.getOwnerDocument().createElementNS(namespace,
        		nodeName);
		parent.appendChild(child);
		
		return child;
    }

    public static Element createElement(Node node, String namespace, String localName, String prefix) {
    	String nodeName = localName;
		if (prefix != null) {
			nodeName = prefix + ":" + localName;
		}
		
		// The element is created in the node's document but not attached; the caller decides where
		// to insert it.
		return node.getOwnerDocument().createElementNS(namespace, nodeName);
    }

    public static Node addElementNS(String namespace, Node parentElement,
        String nodeName) 
    {
        Document doc = null;

        // A Document has no owner document, so it is used directly. This lets the call add the
        // root element.
        if (parentElement.getNodeType() == Node.DOCUMENT_NODE)
            doc = (Document) parentElement;
        else
            doc = parentElement.getOwnerDocument();

        Element elem;

        // A null or empty namespace goes through createElement, which in DOM gives a node with a
        // null local name and null namespace. Such elements are not found by
        // getChildNodeByLocalName or by lookups given a non-null namespace.
        if (namespace != null && namespace.length() != 0) {
            elem = doc.createElementNS(namespace, nodeName);
        } else {
            elem = doc.createElement(nodeName);
        }

        parentElement.appendChild(elem);
        return elem;
    }

    public static Node insertElementNSBefore (String namespace, Node parentElement,
        String nodeName, Node refNode) 
    {

        Element element = null;
        Document doc=null;

        if(parentElement.getNodeType()==Node.DOCUMENT_NODE)
            doc=(Document)parentElement;
        else
            doc=parentElement.getOwnerDocument();


        // Same document and namespace rules as addElementNS. A null refNode makes insertBefore
        // append at the end, per DOM.
        if (namespace != null && !namespace.equalsIgnoreCase("")) {
            element = doc.createElementNS(namespace, nodeName);
        } else {
            element = doc.createElement(nodeName);
        }
        
        parentElement.insertBefore(element, refNode);
        return element;
    }
    
    

    public static Node addElementNS(String namespace, Node parentElement,
        String nodeName, String nodeValue) 
    {

        // As in addElement, a null value creates no element and returns null.
        Node n = null;

        if (nodeValue != null) {
            n = addElementNS(namespace, parentElement, nodeName);
            Document doc = n.getOwnerDocument();
            n.appendChild(doc.createTextNode(nodeValue));
        }

        return n;
    }

    public static Node addElementNS(String namespace, Node parentElement,
        String nodeName, Integer nodeValue) 
    {

        if (nodeValue == null) {
            return addElementNS(namespace, parentElement, nodeName,
                (String) null);
        } else {
            return addElementNS(namespace, parentElement, nodeName,
                nodeValue.toString());
        }
    }

    public static Node addElementNS(String namespace, Node parentElement,
        String nodeName, int nodeValue) 
    {
        return addElementNS(namespace, parentElement, nodeName, Integer
                .toString(nodeValue));
    }

    public static Node addElementNS(String namespace, Node parentElement,
        String nodeName, Long nodeValue) 
    {

        if (nodeValue == null) {
            return addElementNS(namespace, parentElement, nodeName,
                (String) null);
        } else {
            return addElementNS(namespace, parentElement, nodeName,
                nodeValue.toString());
        }
    }

    public static Node addElementNS(String namespace, Node parentElement,
        String nodeName, boolean nodeValue) 
    {
        if (nodeValue == true) {
            return addElementNS(namespace, parentElement, nodeName, "true");
        } else {
            return addElementNS(namespace, parentElement, nodeName, "false");
        }
    }

    public static Node addElementNS(String namespace, Node parentElement,
        String nodeName, Date nodeValue) throws GException 
    {

        if (nodeValue == null) {
            return addElementNS(namespace, parentElement, nodeName,
                (String) null);
        } else {
            return addElementNS(namespace, parentElement, nodeName, 
                XMLUtil.dateToString(nodeValue));
        }
    }
    
    public static Node addNamespaceAttribute(Node elem,
        String namespace, String prefix) 
    {
        if (elem != null && namespace != null) {
            if (elem instanceof Element) {
                // A null or empty prefix declares the default namespace with "xmlns". Non-Element
                // nodes and a null namespace leave the node unchanged.
                if (prefix != null && !prefix.equals("")) {
                	((Element) elem).setAttributeNS (XMLNS_NAMESPACE, "xmlns:" + prefix, namespace);
                }
                else {
                    ((Element) elem).setAttributeNS (XMLNS_NAMESPACE, "xmlns", namespace);
                }
            }
        }

        return elem;
    }

    /**
     * Add the namespace declaration to the element if it is not there yet
     * 
     */
    public static boolean addNamespaceAttributeIfMissing(Element elem, String namespace, String prefix) {
    	// A null prefix stands for the default namespace. Returns false when the mappings built
    	// from elem already bind the prefix to this namespace. Otherwise it writes the declaration
    	// on elem, replacing any same-prefix declaration there, and returns true.
    	NamespacePrefixMappings prefixMapping = NamespacePrefixMappings.createFromElement(elem, true);
    	if (prefix == null) {
    		prefix = "";
    	}
    	String uri = prefixMapping.getUriForPrefix(prefix);
    	if (uri != null && uri.equals(namespace)) {
    		return false;
    	}
    	if (prefix != null && !prefix.equals("")) {
    		elem.setAttributeNS (XMLNS_NAMESPACE, "xmlns:" + prefix, namespace);
    	}
    	else {
    		elem.setAttributeNS (XMLNS_NAMESPACE, "xmlns", namespace);
    	}
    	return true;
    }
      
    public static Date stringToDate(String dateStr) throws GException {
        // null, empty or whitespace-only text yields null instead of an exception.
        if (dateStr != null && !dateStr.trim().equals("")) {           
            return DateUtil.convertStringToDate(dateStr, "MM-dd-yyyy HH:mm:ss z");
        }
        return null;
    }

    public static String dateToString(Date date) throws GException {
        if (date != null) {
            // Always rendered in GMT whatever the default time zone, with the same pattern
            // stringToDate parses.
            return DateUtil.convertDateToString(date, "MM-dd-yyyy HH:mm:ss z", java.util.TimeZone.getTimeZone("GMT"));
        }
        return null;
    }
    
    // returns null if the date is null
    public static String dateToStringXSD(Date date) throws GException 
    {
        if (date == null)
            return null;

        DateTime dt = new DateTime(date);
        return dt.toString();
    }
    
    public static Date stringXSDToDate(String xsdDateTimeStr) throws GException {
        // DateTimeException is rewrapped so callers handle only GException.
        try {
            DateTime dt = new DateTime(xsdDateTimeStr);
            return dt.toJavaUtilDate();
        }
        catch (DateTimeException dte) {
            throw new GException(dte);
        }
    }
    
    // The utility take a long input and formats it by convert it 
    // to an 3 digit string, in effect you get 001,002,099,100, etc
    private static String formatMillis(String xsdMillis) {
        
        // For example, "7" gives "007", "42" gives "042", "123" gives "123", and "98765" gives
        // "987", keeping only the first three digits. Non-numeric input throws
        // NumberFormatException.
        long millis = Long.parseLong(xsdMillis);
        String millisStr;
        
        if (millis < 10) 
            millisStr = "00" + millis;
        else if ((millis >= 10) && (millis < 100)) 
            millisStr = "0" + millis;
        else 
            millisStr = ("" + millis).substring(0,3);
            
        return millisStr;
    }
        
    public static String getString(boolean flag) {
        if (flag)
            return ("true");
        else
            return ("false");
    }
    
    /**
     * After trimming, "y", "t", "true" and "yes" in any case, and exactly "1", are true. Anything
     * else, null included, is false, so an unrecognised value never falls back to a caller's
     * default.
     */
    public static boolean getBoolean(String booleanString) {
        if (booleanString == null)
            return false;
            
        booleanString = booleanString.trim();
            
        if (booleanString.equalsIgnoreCase("y") ||
            booleanString.equalsIgnoreCase("t") || 
            booleanString.equalsIgnoreCase("true") || 
            booleanString.equalsIgnoreCase("yes") || 
            booleanString.equals("1"))
        {
            return true;
        }
        
        return false;
    }

    /**
     * Parses a byte array into a DOM document object 
     * Uses a pooled JAXP DocumentBuilder instance from the DOMBuilderPool
     */
    public static Document parseDocument(
    	DOMBuilderPool domBuilderPool, byte[] xmlBytes) 
        throws GException 
    {
        // borrowObject sits outside the try, so a failed borrow is never returned. The borrowed
        // builder goes back to the pool in finally, even when parsing throws.
        DocumentBuilder documentBuilder = domBuilderPool.borrowObject(); 
        try {
            return parseDocument(documentBuilder, xmlBytes);
        } finally {
            if (documentBuilder != null) {
                domBuilderPool.returnObject(documentBuilder);
            }
        }
    }
    
    /**
     * Parses a byte array into a DOM document object 
     * Uses the provided JAXP DocumentBuilder instance
     */
    public static Document parseDocument(
    	DocumentBuilder documentBuilder, byte[] xmlBytes) 
        throws GException 
    {
    	try {
            InputStream is = new ByteArrayInputStream(xmlBytes);
            // Only IOException and SAXException are wrapped into GException; runtime exceptions
            // propagate.
            return documentBuilder.parse(is);
        } catch (IOException ex) {
            throw GException.packageException(
                ex, "Error in parsing XML bytes into DOM document object");
        } catch (SAXException ex) {
            throw GException.packageException(
                ex, "Error in parsing XML bytes into DOM document object");
        }
    }

    /**
     * @param domBuilderPool - DOM builder pool used to get new Document object
     * @return new Document object
     * @throws GException
     */
    public static Document getNewDocument(DOMBuilderPool domBuilderPool) 
    	throws GException 
    {
    	// Returns null rather than throwing when there is no pool or the pool hands out no
    	// builder.
    	if (domBuilderPool == null)
    		return null;
    	
    	DocumentBuilder documentBuilder = domBuilderPool.borrowObject();
    	
        if (documentBuilder == null)
        	return null;
    	
        // The builder goes back to the pool even if newDocument throws.
        try {
        	return documentBuilder.newDocument();
        } finally {
            if (documentBuilder != null) {
                domBuilderPool.returnObject(documentBuilder);
            }
        }
    }

    public static Calendar getNodeValueNSAsXSDCalendar (Node elem, 
        String namespaceURI, String nodeName, Calendar defaultValue) 
    {
        try {
            String value = getNodeValueNS (elem, namespaceURI, nodeName);
            
            return value != null ? stringXSDToCalendar(value) : defaultValue;
        } catch (Exception ex) {
            return defaultValue;
        }
    }
    
    /**
     * The method extracts a list of node values with the given namespace 
     * and element name.
     **/
    public static List getNodeValuesNS (Node elem, 
        String namespaceURI, String nodeName, List defaultValue) 
    {
        try {
            // A missing child, which getNodeValuesNS reports by throwing, gives defaultValue.
            List valueList = XMLUtil.getNodeValuesNS(elem, namespaceURI, 
                nodeName);
                
            return valueList != null ? valueList : defaultValue;
        }
        catch (Exception ex) {
            return defaultValue;
        }
    }
    
    /**
     * The method extracts a list of node values with the given namespace 
     * and element name.
     **/
    public static List getNodeValuesNS (Node elem, String namespaceURI, 
            String nodeName) throws ElementNotFoundException 
    {
        // Texts come back in document order, one entry per matching child, each being that child's
        // direct text ("" when it has none).
        List nList = getChildNodesNS(elem, namespaceURI, nodeName);
        List textList = new ArrayList();

        if (nList != null && nList.size() > 0) {
            Iterator iter = nList.iterator();
            while (iter.hasNext()) {
                textList.add(XMLUtil.getTextValue((Node) iter.next()));
            }
            return textList;
        }

        return null;
    }

    /**
     * The method extracts a list of nodes with the given namespace and 
     * element name.
     **/
    public static List getChildNodesNS (Node elem, String namespaceURI, 
        String nodeName) throws ElementNotFoundException 
    {
        List nodeList = new ArrayList();
        if (elem != null && elem.getChildNodes() != null && nodeName != null) {
            NodeList nl = elem.getChildNodes();
            for (int i = 0; i < nl.getLength(); i++) {
                Node n = nl.item(i);

                // A null namespaceURI selects only children with no namespace, compared by full
                // node name. Otherwise namespace and local name must both match, whatever the
                // prefix.
                if (namespaceURI == null) {
                    // if no namespace is given, search all elements to see if
                    // there is any element without a namespace and with name: 
                    // nodeName
                    if (n.getNamespaceURI() == null && nodeName.equals(n.getNodeName())) { // no namespace
                        nodeList.add(n);
                    }
                }
                else {
                    if (namespaceURI.equals(n.getNamespaceURI()) &&
                        nodeName.equals(n.getLocalName())) 
                    {
                        nodeList.add(n);
                    }
                }
            }
            // Never returns an empty list. No match throws ElementNotFoundException, which the
            // defaulting getNodeValuesNS turns into its defaultValue.
            if (nodeList.size() > 0) 
                return nodeList;
        }

        throw new ElementNotFoundException("\"" + nodeName + 
            "\" not found in the element received.");
    }
    
    public static Boolean getAttributeValueAsBoolean (Node elem, 
        String attributeName, Boolean defaultValue) 
    {
        try {
            String value = getAttributeValue (elem, attributeName);
            
            // Boolean.valueOf accepts only "true" in any case. Unlike getAttributeValueAsboolean,
            // values such as "yes", "y" or "1" give false here.
            return value != null ? Boolean.valueOf(value) : defaultValue;
        } catch (Exception ex) {
            return defaultValue;
        }
    }
    
    public static boolean isDominated (Set elements, Node node) {
        
        // The node itself counts. An Attr has no parent node in DOM, so for an attribute only the
        // attribute itself is tested.
        for (Node testedNode=node; testedNode!=null; testedNode = testedNode.getParentNode()) {
            if (elements.contains(testedNode))
                return true;
        }
        
        return false;
    }
    
    /**
     * A null or empty oldPrefix means the default namespace, declared by "xmlns".
     */
    public static void changeNamespacePrefix (Element element, String oldPrefix, String newPrefix) {
        String namespace = null;
        if (oldPrefix != null && !oldPrefix.equals("")) {
            namespace = element.getAttributeNS (XMLUtil.XMLNS_NAMESPACE, "xmlns:"+oldPrefix);
        }
    	else {
            namespace = element.getAttributeNS (XMLUtil.XMLNS_NAMESPACE, "xmlns");
        }
        
        // getAttributeNS gives an empty string when the declaration is absent. Nothing changes
        // unless this element itself declares oldPrefix, so a prefix declared on an ancestor is
        // left alone.
        if (namespace.equals(""))
            return;
    	    
        // check if the newPrefix is used in this element already and fix it to be unused
        newPrefix = XMLUtil.getUnusedNamespacePrefix(newPrefix, element);
        
        // newPrefix is only a stem. With "x" the element ends up using "x0", or "x1" if "xmlns:x0"
        // is already declared on it, and a null or blank stem gives "ns0". The element itself is
        // re-prefixed only when it is in the namespace being moved.
        if (namespace.equals(element.getNamespaceURI())) {
            element.setPrefix(newPrefix);
        }
        // change all namespace prefix in children elements
        NodeList nodeList = element.getElementsByTagNameNS(namespace, "*");
        // getElementsByTagNameNS returns descendants only, which is why the element itself is
        // handled separately above. Attributes in this namespace keep their old prefix.
        for (int i=0; i<nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            node.setPrefix(newPrefix);
        }
        
        // remove the old namespace attribute on the element
        String attrName = null;
        // The old declaration is removed only after every element has been re-prefixed. The new
        // declaration is added last, so the namespace stays declared on this element under
        // newPrefix.
        if (oldPrefix != null && !oldPrefix.equals("")) {
            element.removeAttributeNS (XMLUtil.XMLNS_NAMESPACE, "xmlns:"+oldPrefix);
        }
        else {
            element.removeAttributeNS (XMLUtil.XMLNS_NAMESPACE, "xmlns");
        }
    	// add a namespace attribute for the new prefix
        XMLUtil.addNamespaceAttribute(element, namespace, newPrefix);           
    } 
        
    /**
     * Appends 0, 1, 2, and so on to the stem until "xmlns:" plus the candidate is not declared on
     * this element. For example, stem "ns" with "xmlns:ns0" present gives "ns1". Ancestors and
     * descendants are not consulted.
     */
    public static String getUnusedNamespacePrefix(String namespacePrefixPrefix, Element element) {
        // A null or blank stem is replaced by "ns".
        if (namespacePrefixPrefix == null || namespacePrefixPrefix.trim().equals(""))
            namespacePrefixPrefix = "ns";

    	
        int i = 0;
    	String namespacePrefix =null;
    	while (true) {
            namespacePrefix = namespacePrefixPrefix + (i++);
            String attrValue = element.getAttributeNS (XMLUtil.XMLNS_NAMESPACE, "xmlns:"+namespacePrefix);
            if (attrValue == null || attrValue.equals("")) {
                // the prefix is not used in this element yet 
                break;
            }
            // else continue loop
        }
        return namespacePrefix;
    }
    
    public static void updateAttributeValue(Element node, QName attrName, String prefix, String value) {
        // Removing first drops the attribute under its old prefix. It is then re-added with the
        // given prefix, where null or "" means none.
        node.removeAttributeNS (attrName.getNamespaceURI(), attrName.getLocalPart());
        XMLUtil.addAttributeNS(node, attrName.getNamespaceURI(), attrName.getLocalPart(), prefix, value);        
    }     

    // returns null if the calendar is null
    public static String dateToStringXSD(Calendar cal)  throws GException {
        if (cal == null)
            return null;

        try {     
            DateTime dt = new DateTime(cal);
            return dt.toString();
        }
        catch (DateTimeException ex) {
            throw new GException(ex);
        }
    }

    public static Calendar stringXSDToCalendar(String xsdDateTimeStr) throws GException {
        try {
            DateTime dt = new DateTime(xsdDateTimeStr);
            return dt.toCalendar();
        }
        catch (DateTimeException dte) {
            throw new GException(dte);
        }
    }
    
}
