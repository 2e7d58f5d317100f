package com.pelvovex.fw.xpath;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.xml.util.NamespacePrefixMappings;

import java.util.List;

import org.w3c.dom.Node;

/**
 * This interface defines all the methods available in the XPath package
 * 
 * 
 */
public  interface XPath {

    /**
     * A null mapping. XPathFactory replaces a null mapping with the factory defaults, but code
     * that calls methods on the passed mapping directly, as XmlUpdater does for prefixed steps,
     * gets a NullPointerException. Pass real mappings whenever a path uses prefixes.
     */
    public static final NamespacePrefixMappings EMPTY_NAMESPACE = null;

    /**
     * Compile a XPath expressionin a XPathExpr. <BR />
     * XPathExpr can be used in place of a classic xpath expression in all th other xpath method. <BR />
     * The namespace Mapping is the one provided by the default constructor 
     * @param _sXPath the xpath expresion to be compiled
     * @return the compiled expression
     * @throws GException if the xpath is invalid
     */
    XPathExpr compile( String _sXPath ) throws GException;
    
    /**
     * Compile a XPath expressionin a XPathExpr. <BR />
     * XPathExpr can be used in place of a classic xpath expression in all th other xpath method. <BR />
     * @param _sXPath the xpath expresion to be compiled
     * @param mapping the NamespacePrefixMappings to be used for this expression
     * @return the compiled expression
     * @throws GException if the xpath is invalid
     */
    XPathExpr compile( String _sXPath, NamespacePrefixMappings mapping ) throws GException;

    /**
    * Select all Nodes matching the xPath starting from the sourceNode
     * @param _eSource the context node
     * @param _sXPath an XPath expression
     * @return List of nodes that match the specified expression
     * @throws GException
     */
    List selectNodes( Node _eSource, String _sXPath )  throws GException;

    /**
     * Return the first node that matches the given XPath expression.
     * @param _eSource the context node
     * @param _sXPath an XPath expression
     * @return Matching node. null is returned if no match is found
     * @throws GException
     */
    Node selectSingleNode( Node _eSource, String _sXPath ) throws GException;

    /**
     * Return the node concatenated content that matches the given XPath expression.
     * @param _eSource the context node
     * @param _sXPath an XPath expression
     * @return the content, null if no node match is found
     * @throws GException
     */
    String evalString( Node _eSource, String _sXPath ) throws GException;

    /**
     * Evaluate content of the given xpath expression. Used to evaluate boolean expressions.
     * @param _eSource the context node
     * @param _sXPath an XPath expression
     * @return the content, false if no node match is found
     * @throws GException
     */
    boolean evalBool( Node _eSource, String _sXPath) throws GException;

    /**
     * Evaluate content of the given xpath expression. Used to evaluate numeric expressions.
     * @param _eSource the context node
     * @param _sXPath an XPath expression
     * @return the content, 0 if no node match is found
     * @throws GException
     */
    int evalInt( Node _eSource, String _sXPath) throws GException;
}
