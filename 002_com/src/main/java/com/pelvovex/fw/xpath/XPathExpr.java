package com.pelvovex.fw.xpath;

import com.pelvovex.fw.exception.GException;

import java.util.List;

import org.w3c.dom.Node;

/**
 * Compiled form of one expression, returned by XPath.compile. The evaluation methods take no
 * mapping argument; whatever namespace mapping applies was fixed at compile time. Results on no
 * match, null, false and 0, match those of XPath.
 */
public interface XPathExpr {
    /**
    * Select all Nodes matching the xPath starting from the sourceNode
     * @param sourceNode the context node
     * @return List of nodes that match the specified expression
     * @throws GException
     */
    List selectNodes(Node sourceNode) throws GException;

    /**
     * Return the first node that matches the given XPath expression.
     * @param sourceNode the context node
     * @return Matching node. null is returned if no match is found
     * @throws GException
     */
    Node selectSingleNode(Node sourceNode) throws GException;

    /**
     * Evaluate the XPath expression on the given node.
     * @param sourceNode the context node
     * @return the result of the evaluation
     * @throws GException
     */
    Object eval(Node sourceNode) throws GException;
    /**
     * Return the node concatenated content that matches the given XPath expression.
     * @param sourceNode the context node
     * @return the content, null if no node match is found
     * @throws GException
     */
    String evalString(Node sourceNode) throws GException;

    /**
     * Evaluate content of the given xpath expression. Used to evaluate boolean expressions.
     * @param sourceNode the context node
     * @return the content, false if no node match is found
     * @throws GException
     */
    boolean evalBool(Node sourceNode) throws GException;

    /**
     * Evaluate content of the given xpath expression. Used to evaluate numeric expressions.
     * @param sourceNode the context node
     * @return the content, 0 if no node match is found
     * @throws GException
     */
    int evalInt(Node sourceNode) throws GException;

}
