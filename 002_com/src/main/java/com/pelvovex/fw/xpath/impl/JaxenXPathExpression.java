package com.pelvovex.fw.xpath.impl;

import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.xml.util.NamespacePrefixMappings;
import com.pelvovex.fw.xpath.XPathExpr;

import java.util.Iterator;
import java.util.List;

import org.jaxen.BaseXPath;
import org.jaxen.JaxenException;
import org.jaxen.SimpleNamespaceContext;
import org.jaxen.dom.DOMXPath;
import org.w3c.dom.Node;

/**
 * Wraps a Jaxen DOM XPath. Every evaluation failure is thrown as GException with ERR_XPATH_EVAL,
 * never logged and swallowed.
 */
public class JaxenXPathExpression implements XPathExpr {

	private BaseXPath xpath;
	
	/**
	 * Creates a new jaxen xpath.
	 * 
	 * @param expr
	 * @throws GException
	 */
	public JaxenXPathExpression(String expr) throws GException {
		super();
		try {
			xpath = new DOMXPath(expr);
		} catch (Throwable e) {
			// Any failure while parsing, runtime errors included, is reported as
			// ERR_XPATH_COMPILE.
			throw new GException(ErrorCode.ERR_XPATH_COMPILE, e);
		}
	}
	
	/**
	 * Creates a new jaxen xpath with namespace mapping.
	 * 
	 * @see #setPrefixMappings
	 * @param expr
	 * @param mappings
	 * @throws GException
	 */
	public JaxenXPathExpression(String expr, NamespacePrefixMappings mappings) throws GException {
		this(expr);
		
		setPrefixMappings(mappings);
	}
	
	public void setPrefixMappings(NamespacePrefixMappings mappings) {
		// Replaces any namespace context set earlier; mappings must not be null.
		xpath.setNamespaceContext(new SimpleNamespaceContext(mappings.getAsMap()));
	}
	
	/**
	 * Gets the matching XML nodes from the input source.
	 *
	 * @param _eSource the XML node from which to obtain matching nodes
	 * @return the list of matching {@link org.w3c.dom.Node} nodes
	 * @exception GException {@link ErrorCode#ERR_XPATH_EVAL} if evaluation fails or a result is not a node
	 */
	public List selectNodes(Node _eSource) throws GException {
		try {
			List selected = xpath.selectNodes(_eSource);
			// Jaxen returns a string, number or boolean result as a one-element list, so each item
			// is checked and a non-node result is rejected as ERR_XPATH_EVAL.
			Iterator iter = selected.iterator();
			while (iter.hasNext()) {
				if (!(iter.next() instanceof Node)) {
					throw new GException(ErrorCode.ERR_XPATH_EVAL);
				}
			}
			return selected;
		} catch (JaxenException e) {
			throw new GException(ErrorCode.ERR_XPATH_EVAL, e);
		}
	}
	
	/**
	 * Gets the first node from a matching nodeset.
	 * 
	 * @param _eSource the XML node from which to obtain the matching node
	 * @return The matching node or <code>null</code> if nothing matches
	 * @exception GException {@link ErrorCode#ERR_XPATH_EVAL} if evaluation fails
	 */
	public Node selectSingleNode(Node _eSource) throws GException {
		try {
			return (Node) xpath.selectSingleNode(_eSource);
		} catch (JaxenException e) {
			throw new GException(ErrorCode.ERR_XPATH_EVAL, e);
		}
	}

	/**
	 * Evaluates the Xpath expression as a String value.
	 * 
	 * @param _eSource the XML node to evaluate
	 * @return the evaluation result as a String
	 * @exception GException {@link ErrorCode#ERR_XPATH_EVAL} if evaluation fails
	 */
	public String evalString(Node _eSource) throws GException {
		try {
			return xpath.stringValueOf(_eSource);
		} catch (JaxenException e) {
			throw new GException(ErrorCode.ERR_XPATH_EVAL, e);
		}
	}
	
	/**
	 * Evaluates the XPath expression as a boolean value
	 *
	 * @param _eSource the XML node to evaluate
	 * @return the evaluation result as a boolean
	 * @exception GException {@link ErrorCode#ERR_XPATH_EVAL} if evaluation fails
	 */
	public boolean evalBool(Node _eSource) throws GException {
		try {
			return xpath.booleanValueOf(_eSource);
		} catch (JaxenException e) {
			throw new GException(ErrorCode.ERR_XPATH_EVAL, e);
		}
	}
	
	/**
	 * Evaluates the XPath expression as an integer value
	 * 
	 * @param _eSource the XML node to evaluate
	 * @return the evaluation result as an int
	 * @throws GException if evaluation fails
	 */
	public int evalInt(Node _eSource) throws GException {
		try {
			// intValue truncates toward zero and maps NaN to 0: 2.9 gives 2, -2.9 gives -2, and an
			// empty node-set gives 0.
			return xpath.numberValueOf(_eSource).intValue();
		} catch (JaxenException e) {
			throw new GException(ErrorCode.ERR_XPATH_EVAL, e);
		}
	}
	
	public String toString() {
		return xpath.toString();
	}

	public Object eval(Node source) throws GException {
		try {
			// Unlike selectNodes, the items of this list are not checked to be nodes.
			return xpath.selectNodes(source);
		} catch (JaxenException e) {
			throw new GException(ErrorCode.ERR_XPATH_EVAL, e);
		}
	}
}
