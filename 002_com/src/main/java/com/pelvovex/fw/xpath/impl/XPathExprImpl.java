/*
 * Wraps a compiled JAXP XPathExpression with its source string and evaluates it against DOM nodes.
 * Each method asks JAXP for one XPathConstants result type, casts the result and turns it into a
 * plain Java value: a List of nodes, one Node, a String, a boolean or an int.
 * XPathJAXPImpl.getXPath builds a new instance on each compile but passes in the expression from
 * its own cache, so several instances can share one XPathExpression.
 */
package com.pelvovex.fw.xpath.impl;

import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Logger;
import com.pelvovex.fw.xpath.XPathExpr;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XPath expression backed by a compiled JAXP expression.
 * 
 */
public class XPathExprImpl implements XPathExpr {

	private XPathExpression expression;
	/**
	 * Source text of the expression; toString returns it, while the error logs use
	 * expression.toString() instead.
	 */
	private String xpath;
	
	/**
	 * Don't call this from outside, as it's used by the XPathJAXPImpl class.
	 * 
	 * @param xpath
	 * @param expression
	 */
	protected XPathExprImpl(String xpath, XPathExpression expression) {
		this.xpath = xpath;
		this.expression = expression;
	}
	
	/** @see com.pelvovex.fw.xpath.XPathExpr#selectNodes(org.w3c.dom.Node) */
	public List selectNodes(Node _eSource) throws GException {
		// Evaluation errors are logged and thrown as a GException throughout this class.
		List lResults = new ArrayList();
		try {
			NodeList nodeList = (NodeList) expression.evaluate(_eSource, XPathConstants.NODESET);
			if (nodeList != null) {
				// Copies the NodeList into a fresh ArrayList; a null NodeList gives an empty list
				// rather than null.
				for (int i = 0; i < nodeList.getLength(); i++) {
					lResults.add(nodeList.item(i));
				}
			}
		} catch (XPathExpressionException e) {
			Logger.error(e, "Error getting XPath.selectNodes: " + expression.toString());
			throw new GException(ErrorCode.ERR_XPATH_EVAL, e);
		}

		return lResults;
	}
	
	/** @see com.pelvovex.fw.xpath.XPathExpr#selectSingleNode(org.w3c.dom.Node) */
	public Node selectSingleNode(Node _eSource) throws GException {
		Node returnNode = null;
		
		try {
			// When nothing matches, the null result is passed straight back to the caller.
			returnNode = (Node) expression.evaluate(_eSource, XPathConstants.NODE);
		} catch (XPathExpressionException e) {
			Logger.error(e, "Error getting XPath.selectSingleNode: " + expression.toString());
			throw new GException(ErrorCode.ERR_XPATH_EVAL, e);
		}

		return returnNode;
	}

	/** @see com.pelvovex.fw.xpath.XPathExpr#evalString(org.w3c.dom.Node) */
	public String evalString(Node _eSource) throws GException {
		String ret = null;
		try {
			// Catches every exception, not only XPathExpressionException, so a failed cast is also
			// logged and thrown.
			ret = (String) expression.evaluate(_eSource, XPathConstants.STRING);
		} catch (Exception e) {
			Logger.error(e, "Error getting XPath.evalString: " + expression.toString());
			throw new GException(ErrorCode.ERR_XPATH_EVAL, e);
		}
		return ret;
	}

	/** @see com.pelvovex.fw.xpath.XPathExpr#evalBool(org.w3c.dom.Node) */
	public boolean evalBool(Node _eSource) throws GException {
		boolean ret = false;
		try {
			Object o = expression.evaluate(_eSource, XPathConstants.BOOLEAN);
			// A null Boolean leaves the default of false in place.
			Boolean bool = (Boolean) o;
			
			if (bool != null) {
				ret = bool.booleanValue();
			}
		} catch (XPathExpressionException e) {
			Logger.error(e, "Error getting XPath.evalBool: " + expression.toString());
			throw new GException(ErrorCode.ERR_XPATH_EVAL, e);
		}
		return ret;
	}

	/** @see com.pelvovex.fw.xpath.XPathExpr#evalInt(org.w3c.dom.Node) */
	public int evalInt(Node _eSource) throws GException {
		int ret = 0;
		try {
			Object o = expression.evaluate(_eSource, XPathConstants.NUMBER);
			// NUMBER results arrive as a Double, and intValue truncates toward zero, so 3.9 gives
			// 3 and -3.9 gives -3. NaN, for example from a non-numeric string, gives 0.
			Double num = (Double) o;
			
			if (num != null) {
				ret = num.intValue();
			}
		} catch (XPathExpressionException e) {
			Logger.error(e, "Error getting XPath.evalInt: " + expression.toString());
			throw new GException(ErrorCode.ERR_XPATH_EVAL, e);
		}
		return ret;
	}
	
    public String toString() {
    	return this.xpath;
    }

	public Object eval(Node source) throws GException {
		// Same as selectNodes.
		return selectNodes(source);
	}

}
