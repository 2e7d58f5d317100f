package com.pelvovex.fw.xpath.impl;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Logger;
import com.pelvovex.fw.xml.util.NamespacePrefixMappings;
import com.pelvovex.fw.xpath.XPath;
import com.pelvovex.fw.xpath.XPathExpr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;

/**
 * XPath implementation using the built in JAXP interface.
 *
 */
public class XPathJAXPImpl extends XPathAbstract implements XPath {
	private NamespaceContext commonContext = null;

	// caches are read and written only inside blocks synchronized on the map itself
	private HashMap expressionCache= new HashMap();
	private HashMap contextCache= new HashMap();

	private XPathFactory xPathFactory = XPathFactory.newInstance();
	
	/**
	 * Creates the NamespaceContext implementation for the current namespace mappings.
	 */
	public void init() {
		super.init();
		
		// super.init() runs first so that a null mappings has already been replaced by the factory
		// defaults before it is wrapped.
		commonContext = new MyNamespaceContext(mappings);
	}
	
	/**
	 * Returns from the cache if possible the NamespaceContext implementation for the specified mappings.
	 * 
	 * @return NamespaceContext or null if no namespace mappings.
	 * @see MyNamespaceContext
	 */
	private NamespaceContext getContext(NamespacePrefixMappings namespaces) {
		if (namespaces == null) {
			return null;
		}
		
		// Contexts are keyed on the mappings' toString(), so mappings with the same text share one
		// context.
		NamespaceContext context;
		synchronized (contextCache) {
			context = (NamespaceContext) contextCache.get(namespaces.toString());
		}
		
		if (context == null) {
			context = new MyNamespaceContext(namespaces);
			synchronized (contextCache) {
				contextCache.put(namespaces.toString(), context);
			}
		}
		
		return context;
	}
	
	private String createXpathKey(final String xpath, final NamespaceContext context) {
		StringBuffer out = new StringBuffer(100);
		
		// MyNamespaceContext keeps Object's toString, so the key holds the context's identity, not
		// its mappings. With no namespaces "/a/b" gives "/a/b-none".
		out.append(xpath);
		if (context != null) {
			out.append(context.toString());
		} else {
			out.append("-none");
		}
		
		return out.toString();
	}

	/** @see com.pelvovex.fw.xpath.XPath#compile(java.lang.String, NamespacePrefixMappings). */
	public XPathExpr compile(String xpath, NamespacePrefixMappings namespaces) throws GException {
		try {
			return getXPath(xpath, namespaces);
		} catch (Exception ex) {
			// Any failure, a syntax error included, becomes a GException carrying the expression
			// text.
			throw new GException(ex, "Error getting XPath.prepare: " + xpath);
		}
	}

	/**
	 * Looks for a compiled expression for the given XPath string and namespaces, using a cached one rather than recompiling.
	 * 
	 * @param xpath XPath string to compile.
	 * @param namespaces The namespace mappings, may be null.
	 * @return XPathExpr The compiled XPath implementation.
	 * @throws XPathExpressionException
	 */
	private XPathExpr getXPath(String xpath, NamespacePrefixMappings namespaces) throws XPathExpressionException {
		
		NamespaceContext context = getContext(namespaces);
		String key = createXpathKey(xpath, context);
		
		XPathExpression expression;
		synchronized(expressionCache) {
			expression = (XPathExpression)expressionCache.get(key);
		}
		
		if (expression == null) {
			// Each compile uses a new XPath object so the namespace context set on it stays with
			// this key only.
			javax.xml.xpath.XPath xPath = xPathFactory.newXPath();

			if (context != null) {
				xPath.setNamespaceContext(context);
			}
			
			expression = xPath.compile(xpath);
			
			synchronized(expressionCache) {
				expressionCache.put(key, expression);
			}
		}
		
		// The compiled JAXP expression is shared between calls; only the wrapper is new each time.
		return new XPathExprImpl(xpath, expression);
	}
	
	/** @see com.pelvovex.fw.xpath.XPath#selectNodes(org.w3c.dom.Node, String, NamespacePrefixMappings) */
	public List selectNodes(Node _eSource, String _sXPath, NamespacePrefixMappings namespaces) throws GException {
		// Compile errors are logged and give an empty list here, null, false or 0 in the methods
		// below; evaluation errors reach the caller as XPathExprImpl's GException.
		try {
			XPathExpr expression = getXPath(_sXPath, namespaces);
			return expression.selectNodes(_eSource);
		} catch (XPathExpressionException e) {
			Logger.error(e, "Error getting XPath.selectNodes: " + _sXPath);
		}
		
		return new ArrayList();
	}

	/** @see com.pelvovex.fw.xpath.XPath#selectSingleNode(org.w3c.dom.Node, String, NamespacePrefixMappings) */
	public Node selectSingleNode(Node _eSource, String _sXPath, NamespacePrefixMappings namespaces) throws GException {
		try {
			XPathExpr expression = getXPath(_sXPath, namespaces);
			return expression.selectSingleNode(_eSource);
		} catch (XPathExpressionException e) {
			Logger.error(e, "Error getting XPath.selectSingleNode: " + _sXPath);
		}
		
		return null;
	}

	/** @see com.pelvovex.fw.xpath.XPath#evalBool(org.w3c.dom.Node, String, NamespacePrefixMappings) */
	public boolean evalBool(Node _eSource, String _sXPath, NamespacePrefixMappings namespaces) throws GException {
		boolean ret=false;
		try {
			XPathExpr expression = getXPath(_sXPath, namespaces);
			ret = expression.evalBool(_eSource);
		} catch (XPathExpressionException e) {
			Logger.error(e, "Error getting XPath.evalBool: " + _sXPath);
		}
		
		return ret;
	}

	/** @see com.pelvovex.fw.xpath.XPath#evalInt(org.w3c.dom.Node, String, NamespacePrefixMappings) */
	public int evalInt(Node _eSource, String _sXPath, NamespacePrefixMappings namespaces) throws GException {
		int ret=0;
		try {
			XPathExpr expression = getXPath(_sXPath, namespaces);
			ret = expression.evalInt(_eSource);
		} catch (XPathExpressionException e) {
			Logger.error(e, "Error getting XPath.evalInt: " + _sXPath);
		}
		
		return ret;
	}

	/** @see com.pelvovex.fw.xpath.XPath#evalString(org.w3c.dom.Node, String, NamespacePrefixMappings) */
	public String evalString(Node _eSource, String _sXPath, NamespacePrefixMappings namespaces) throws GException {
		String ret = null;
		try {
			XPathExpr expression = getXPath(_sXPath, namespaces);
			ret = expression.evalString(_eSource);
		} catch (XPathExpressionException e) {
			com.pelvovex.fw.log.Logger.error(e, "Error getting XPath.evalString: " + _sXPath);
		}
		
		return ret;
	}
	
	/**
	 * Implementation for namespace prefix / uri resolution.
	 */
	public static class MyNamespaceContext implements NamespaceContext {

		private NamespacePrefixMappings mapping;

		/**
		 * Create instance based on the prefix mappings
		 * @param mapping the prefix mapping to use.
		 */
		public MyNamespaceContext(NamespacePrefixMappings mapping) {
			super();
			this.mapping = mapping;
		}

		/**
		 * @see javax.xml.namespace.NamespaceContext#getNamespaceURI(java.lang.String)
		 */
		public String getNamespaceURI(String prefix) {
			// An unbound prefix maps to the empty string, which the JAXP NamespaceContext contract
			// uses for no namespace, instead of null.
			String ns = mapping.getUriForPrefix(prefix);
			
			if (ns == null) {
				ns = "";
			}
			
			return ns;
		}

		/**
		 * @see javax.xml.namespace.NamespaceContext#getPrefix(java.lang.String)
		 */
		public String getPrefix(String namespace) {
			return mapping.getPrefixForUri(namespace);
		}

		/**
		 * Not implemented, always returns null.
		 * 
		 * @see javax.xml.namespace.NamespaceContext#getPrefixes(java.lang.String)
		 */
		public Iterator getPrefixes(String namespace) {
			return null;
		}
	}
}
