package com.pelvovex.fw.xml.util;

import com.pelvovex.fw.log.Logger;
import com.pelvovex.fw.xml.util.impl.DOMBuilderPoolImpl;
import com.pelvovex.fw.xml.util.impl.TransformerPoolImpl;
import com.pelvovex.fw.xpath.XPath;
import com.pelvovex.fw.xpath.XPathFactory;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Node Tree utility
 * 
 */
public class NodeTreeUtil {

    /**
     * Creates and returns a document object for the node string
     * 
     * @param contextNode Context {@link Node} whose children needs
     *            to be parsed
     * @param nodeContentStr {@link String} of node contents
     * @return {@link Document} object for the passed content string
     * @throws NodeTreeException
     */
    public static Document createDocumentFromFragment(Node contextNode, String nodeContentStr)
            throws NodeTreeException {
        DOMBuilderPool pool = null;
        DocumentBuilder documentBuilder = null;
        try {
            pool = DOMBuilderPoolImpl.getInstance();
            documentBuilder = pool.borrowObject();
            StringBuffer buff = new StringBuffer();
            // The fragment is wrapped in a root element that copies the context node's attributes,
            // so its xmlns declarations are in scope while parsing. For example, xmlns:a="u" with
            // content "<a:x/>" becomes "<defaultRoot xmlns:a="u"><a:x/></defaultRoot>". Only the
            // context node's own attributes are copied, not its ancestors'.
            buff.append("<");
            buff.append(NodeTreeConstants.DEFAULT_DOCUMENT_ROOT_NAME);
            NamedNodeMap contextAttrs = contextNode.getAttributes();
            createAttributes(contextAttrs, buff);
            buff.append(">");
            buff.append(nodeContentStr);
            buff.append("</");
            buff.append(NodeTreeConstants.DEFAULT_DOCUMENT_ROOT_NAME);
            buff.append(">");
            StringReader sr = new StringReader(buff.toString());

            return documentBuilder.parse(new InputSource(sr));
        } catch (Exception ex) {
            throw NodeTreeException.packageNodeTreeException(ex,
                                                             "NodeTreeUtil.createDocumentFromFragment",
                                                             9100);
        } finally {
            // A builder goes back to the pool only if one was borrowed. Failures when returning it
            // are ignored so they cannot hide the parse result or the parse error.
            if (documentBuilder != null) {
                try {
                    pool.returnObject(documentBuilder);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Replaces the current node with the passed document string
     * 
     * @param currNode Node need to be replaced
     * @param newDocument Document the new node (and children)
     * @throws NodeTreeException
     */
    public static void replaceNodes(Node currNode, Document newDocument) throws NodeTreeException {
        try {
            Document originalDoc = currNode.getOwnerDocument();
            Node receivingNode = currNode.getParentNode();
            NodeList newNodes = newDocument.getDocumentElement().getChildNodes();
            for (int i = 0; i < newNodes.getLength(); i++) {
                Node tempNode = newNodes.item(i);
                // Nodes from another document cannot be inserted directly, so each one is imported
                // as a deep copy first. The copies keep their order, all ahead of currNode.
                Node newNode = originalDoc.importNode(tempNode, true);
                receivingNode.insertBefore(newNode, currNode);
            }
            // currNode is removed only after all copies are in place, so it can serve as the
            // insertion anchor. It must have a parent.
            receivingNode.removeChild(currNode);
        } catch (Exception ex) {
            throw NodeTreeException.packageNodeTreeException(ex,
                                                             "NodeTreeUtil.replaceNodes",
                                                             9100);
        }

    }

    /**
     * Creates and returns a document object.
     * 
     * @param decryptedStr {@link String} document content
     * @return {@link Document} object based on document string
     * @throws NodeTreeException
     */
    public static Document createDocument(String decryptedStr) throws NodeTreeException {
        Document document = null;
        DocumentBuilder documentBuilder = null;
        DOMBuilderPool pool = null;
        try {
            pool = DOMBuilderPoolImpl.getInstance();
            documentBuilder = pool.borrowObject();

            StringReader sr = new StringReader(decryptedStr);
            document = documentBuilder.parse(new InputSource(sr));
            return document;
        } catch (Exception ex) {
            throw NodeTreeException.packageNodeTreeException(ex,
                                                             "NodeTreeUtil.createDocument",
                                                             9100);
        } finally {
            if (documentBuilder != null) {
                try {
                    pool.returnObject(documentBuilder);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * This method returns all children of context node as {@link String}.
     * 
     * @param node
     * @return {@link String} of all child nodes of passed node
     */
    public static String allChildrenToStr(Node node) {
        StringBuffer buff = new StringBuffer();
        if (node.hasChildNodes()) {
            NodeList children = node.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                // Each child is serialized on its own and the results concatenated. A node without
                // children gives an empty string.
                nodeDeepToStr(children.item(i), buff);
            }
        }
        return buff.toString();
    }

    /**
     * Converts passed node into String.
     * 
     * @param node {@link Node} to be converted to {@link String}
     * @return {@link String}
     */
    public static String nodeToStr(Node node) {
        StringBuffer buff = new StringBuffer();
        nodeDeepToStr(node, buff);
        return buff.toString();
    }

    /**
     * Static Transformer pool instance.
     */
    private static TransformerPool pool = new TransformerPoolImpl();

    /**
     * This method returns node with all of its children as string.
     * 
     * @param node {@link Node} object to be converted to {@link String}
     * @param buff StringBuffer to be passed for appending the node data
     */
    private static void nodeDeepToStr(Node node, StringBuffer buff) {
        if (node.getNodeType() == Node.TEXT_NODE) {
            // The text node is cloned before being added to a fragment. Appending the original
            // would detach it from its own tree.
            Node newNode = node.cloneNode(true);
            node = newNode.getOwnerDocument().createDocumentFragment();
            node.appendChild(newNode);
        }
        try {
            Transformer transformer = pool.borrowObject();
            try {
                // Set on every borrow, because the transformer comes from a shared static pool.
                transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                transformer.transform(new DOMSource(node), new StreamResult(buffer));
                // The bytes are decoded with the transformer's output encoding.
                buff.append(buffer.toString(transformer.getOutputProperty(OutputKeys.ENCODING)));
            } finally {
                // The transformer is returned even when the transform throws.
                pool.returnObject(transformer);
            }
        } catch (Exception e) {
            // A failed transform is logged, and nothing is appended for this node.
            Logger.error(e);
        }
    }

    /**
     * This function appends all the node attributes into buff StringBuffer.
     * 
     * @param attributes
     * @param buff
     */
    private static void createAttributes(NamedNodeMap attributes, StringBuffer buff) {
        if (attributes == null)
            return;
        for (int j = 0; j < attributes.getLength(); j++) {
            Node attr = attributes.item(j);
            buff.append(" ");
            buff.append(attr.getNodeName());
            if (attr.getNodeValue() != null) {
                // '&' is replaced first so the later escapes are not escaped twice, e.g. a&"b
                // becomes a&amp;&quot;b. An attribute with a null value is written as a bare name.
                buff.append("=\"");
                // Escape the value so it is parsed back unchanged
                buff.append(attr.getNodeValue().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"));
                buff.append("\"");
            }
        }
    }

    /**
     * This method selects the nodes matching the passed XPaths and sifts out
     * those whose ancestor at the next lower selected level was selected as
     * well.
     * <p>
     * 
     * @param contextNode
     * @param nsDef {@link String[][]} namespace definitions.
     * @param xPaths the xpaths to be sifted against contextNode
     * @return the sifted nodes
     * @throws NodeTreeException if none of the passed XPaths selected any node.
     */
    public static Vector siftXPaths(Node contextNode,
                                    String[][] nsDef,
                                    String[] xPaths) throws NodeTreeException {
        XPath xpath = new XPathFactory(nsDef);
        Vector nodesUnion = new Vector();
        for (int i = 0; i < xPaths.length; i++) {
            try {
                // Get all nodes that match current XPath.
                List list = xpath.selectNodes(contextNode, xPaths[i]);
                // Add all nodes in list given by selectNodes() for current
                // XPath into nodesUnion vector.
                for (int j = 0; j < list.size(); j++) {
                    if (!nodesUnion.contains(list.get(j))) {
                        nodesUnion.add(list.get(j));
                    }
                }

            } catch (Exception ex) {
                // A bad expression is logged and skipped. The call fails only if no expression
                // selected anything, and a node matched by two expressions is added once.
                Logger.log(200, "ParseXMLDocument.siftXPaths, could not parse XPath [" + xPaths[i]
                        + "]");
            }
        }

        if (nodesUnion == null || nodesUnion.size() == 0) {
            throw new NodeTreeException("ParseXMLDocument.siftXPaths, could not parse XPaths",
                                        9101);
        }
        return siftXPaths(contextNode, nodesUnion);
    }

    /**
     * This method selects the nodes matching the passed XPath and sifts out
     * those whose ancestor at the next lower selected level was selected as
     * well.
     * <p>
     * 
     * @param contextNode
     * @param nsDef {@link String[][]} namespace definitions.
     * @param xPath the xpath to be sifted against contextNode
     * @return the sifted nodes
     * @throws NodeTreeException if the passed XPath didn't select any node.
     */
    public static Vector siftXPaths(Node contextNode, String[][] nsDef, String xPath)
            throws NodeTreeException {
        Vector nodesUnion = new Vector();
        try {

            XPath xpath = new XPathFactory(nsDef);
            // Get all nodes that match current XPath.
            List list = xpath.selectNodes(contextNode, xPath);
            // Add all nodes in list given by selectNodes() for current XPath
            // into nodesUnion vector.
            for (int j = 0; j < list.size(); j++) {
                nodesUnion.add(list.get(j));
            }
        } catch (Exception ex) {
            // A failed expression is logged. The empty union then makes the sifting step throw.
            Logger.log(200, "ParseXMLDocument.siftXPaths, could not parse XPath [" + xPath + "]");
        }

        return siftXPaths(contextNode, nodesUnion);
    }

    /**
     * This method takes a Vector of {@link Node} objects and sifts out those
     * whose ancestor at the next lower selected level is contained as well.
     * <p>
     * 
     * @param contextNode
     * @param nodesUnion
     * @return the sifted nodes
     * @throws NodeTreeException if the passed Vector contains no nodes.
     */
    private static Vector siftXPaths(Node contextNode, Vector nodesUnion) throws NodeTreeException {
        // Final nodes will contain all unique nodes in document.
        Vector nodes = new Vector();
        // In order to identify nodes only as children of other nodes that are
        // contained by node context, we cannot do simple string
        // matching or we wouldn't match wildcard paths
        // (/InvoiceReportListDocument/InvoiceReportListItem[1] would be found
        // to be child of node /InvoiceReportListDocument/InvoiceReportListItem
        // if they shared the same path substring). For that reason, we put
        // nodes_ by levels and get them sorted, then we compare nodes of highest
        // level Vs other lower level Vectors
        String keyPrefix = "NODES_LEVEL_";
        Vector nodesVector = new Vector();
        HashMap map = new HashMap();
        // For convenience, we will sort our input nodesUnion Vector by levels
        for (int i = 0; i < nodesUnion.size(); i++) {
            Node tempNode = (Node) nodesUnion.elementAt(i);
            int nodesDepth = 0;
            Node ancestor = tempNode;
            // By retrieving all ancestors, we are able to know which is
            // the order in which this node is arranged. We assume attributes
            // as children by now
            while ((ancestor = ancestor.getParentNode()) != null) {
                nodesDepth = nodesDepth + 1;
            }

            nodesVector = (Vector) map.get(keyPrefix + nodesDepth);
            // If no Vector exists in the HashMap for the current level, then
            // create one
            if (nodesVector == null) {
                nodesVector = new Vector();
                map.put(keyPrefix + nodesDepth, nodesVector);
            }
            nodesVector.add(tempNode);
        }
        // Well, after having our HashMap with all nodes sorted by its level, if
        // nothing in it, then exit.
        if (map.size() == 0) {
            throw new NodeTreeException("ParseXMLDocument.siftXPaths, passed XPath "
                    + "expression didn't select any nodes");
        } else if (map.size() == 1) {
            // If only one pass of nodes, just add all to final vector nodes
            nodes.addAll((Vector) map.get(map.keySet().iterator().next()));
        } else {
            // If we have more than a vector of nodes, we have to check whether
            // they are children of other nodes.
            // First, we order by levels the keys of the HashMap. This will
            // order nodes Vector list from less nodes level to higher nodes
            // level, which is what we need.
            Object keySet[] = map.keySet().toArray();
            if (keySet.length == 1) {
                nodesVector = (Vector) map.get(keySet[0]);
                nodes = nodesVector;
            } else {
                Arrays.sort(keySet, new Comparator() {
                    public int compare(Object a, Object b) {
                        String sa = (String) a;
                        String sb = (String) b;
                        int la = Integer.parseInt(sa.substring(sa.lastIndexOf('_') + 1));
                        int lb = Integer.parseInt(sb.substring(sb.lastIndexOf('_') + 1));
                        return la < lb ? -1 : (la == lb ? 0 : 1);
                    }
                });
                // If IS INDEED MORE THAN ONE PASS OF NODES. LITTLE OPTIMIZATION:
                // lowerLevel information is the node depth of first element, as
                // it was sorted previously
                Vector siftedVector = new Vector();
                String nodesKey = (String) keySet[0];
                int lowerLevel = Integer.parseInt(nodesKey.substring(nodesKey.lastIndexOf('_') + 1));
                // THE KEY THING TO BE DONE HERE IS TO TAKE EACH NODE FROM HIGHER
                // LEVEL VECTOR AND CHECK IF IS ANCESTOR OF ANY NODE FROM LOWER
                // LEVEL VECTOR. IF IS THE CASE, THEN IT IS NOT ADDED TO FINAL
                // RESPONSE.
                // ALSO, WE NEED TO RETRIEVE ALL ANCESSESTORS UNTIL ITS LEVEL IS
                // LOWEST_LEVEL, OR WE WILL TAKE PARENTS INSTEAD.
                for (int i = keySet.length - 1; i > 0; i--) {
                    nodesKey = (String) keySet[i];
                    nodesVector = (Vector) map.get(nodesKey);
                    siftedVector = new Vector(nodesVector);
                    String parentKey = (String) keySet[i - 1];
                    Vector parentVector = (Vector) map.get(parentKey);
                    int nodesDepth = Integer.parseInt(nodesKey.substring(nodesKey.lastIndexOf('_') + 1));
                    int parentDepth = Integer.parseInt(parentKey.substring(parentKey.lastIndexOf('_') + 1));
                    for (int j = 0; j < nodesVector.size(); j++) {
                        Node tempNode = (Node) nodesVector.elementAt(j);
                        Node ancestor = tempNode;
                        // This climbs nodesDepth minus parentDepth parents, e.g. from depth 5 to 3
                        // it climbs two, reaching the node's ancestor at the next lower selected
                        // level.
                        for (int k = nodesDepth; k > parentDepth; k--) {
                            ancestor = ancestor.getParentNode();
                        }
                        // Now, check if ancestor is equal to any child of
                        // Parent vector. If it is, then remove parent from
                        // siftedVector
                        for (int k = 0; k < parentVector.size(); k++) {
                            // Only the next lower selected level is compared; levels further down
                            // are not checked here.
                            if (ancestor.equals((Node) parentVector.elementAt(k))) {
                                siftedVector.removeElement(tempNode);
                            }
                        }
                    }
                    // WE MAINTAIN ONLY THE NODES FROM HIGHEST LEVEL IN
                    // CONTEXT.NODES. IN LATER ITERATIONS, IF WE FIND ANY STILL
                    // CHILD OF A HIGHER LEVEL NODE, WE WILL NOT ADD IT
                    nodes.addAll(siftedVector);
                }
            }
            // AFTER CYCLING ALL FIRST NODES IN LEVEL, WE KNOW WE CAN ADD THE
            // FIRST LOWEST LEVEL CHILDS COLLECTION TO NODES
            nodes.addAll((Vector) map.get(keySet[0]));
        }
        return nodes;
    }
}
