package com.pelvovex.fw.xpath.impl;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;
import com.pelvovex.fw.xml.util.NamespacePrefixMappings;
import com.pelvovex.fw.xpath.XPath;
import com.pelvovex.fw.xpath.XPathExpr;

import java.util.List;

import org.apache.commons.collections.map.LRUMap;
import org.w3c.dom.Node;

/**
 * <p>
 * Decorator class that allows caching of XPath expressions.
 * Expressions are cached by XPath String, so the same expression is returned for "/test/xxx" every time.
 * </p>
 * 
 * <p>The cache is size-bounded: an LRU map holding 100 unique expressions by default,
 * configurable with {@link #setMaxCacheSize}.</p>
 * 
 * @see XPath#selectNodes(Node, String)
 * @see XPath#selectSingleNode(Node, String)
 * @see XPath#evalBool(Node, String)
 * @see XPath#evalInt(Node, String)
 * @see XPath#evalString(Node, String)
 *
 */
public class XPathExpressionCache implements XPath {

	private static final Log log = Log.getLog(XPathExpressionCache.class);

	// underlying XPath to create, and cache, XPathExprs with
	private XPath engine;
	
	// the LRU cache of expressions, keyed on their XPath
	private LRUMap cache = new LRUMap(100);

	/**
	 * Default constructor caches should be injected into prior to use.
	 * 
	 * @see #setXpathEngine
	 */
	public XPathExpressionCache() {
	}
	
	/**
	 * Specifies underlying XPath engine on construction.
	 * 
	 * @param engine
	 */
	public XPathExpressionCache(XPath engine) {
		super();
		setXpathEngine(engine);
	}
	
	/**
	 * Specifies underlying XPath implementation to query if no expressions in cache.
	 * 
	 * @param engine
	 */
	public void setXpathEngine(XPath engine) {
		this.engine = engine;
	}
	
	/**
	 * Sets the maximum size of the cache to limit memory usage, replacing the current cache.
	 * Default is 100 expressions cached.
	 * 
	 * @param max The maximum number of expressions to cache.
	 */
	public void setMaxCacheSize(int max) {
		// Existing entries are discarded, and every expression is recompiled on its next use.
		cache = new LRUMap(max);
	}

	/**
	 * <p>Compiles an XPath expression only if it doesn't exist already in the cache, returns a cached one otherwise.</p>
	 * 
	 * @see XPath#compile(String)
	 */
	public synchronized XPathExpr compile(String xpath) throws GException {
		// Synchronized because LRUMap is not thread-safe and even get reorders its entries. Keyed
		// on the bare string; the same text compiled with explicit mappings gets a different key
		// and takes a second entry.
		XPathExpr result = null;
		// A null expression yields null without calling the engine; the select and eval methods
		// then return null, false or 0.
		if (xpath != null) {
			result = (XPathExpr) cache.get(xpath);
			if (result == null) {
				log.trace("Cache miss, compiling [" + xpath + "]");
				// The engine must be set first. A null result is not cached, so the next call asks
				// the engine again.
				result = engine.compile(xpath);
				if (result != null) {
					cache.put(xpath, result);
				}
			}
		}
		return result;
	}

	/**
	 *
	 * @see XPath#selectNodes(Node, String)
	 */
	public List selectNodes(Node source, String xpath) throws GException {
		XPathExpr expr = compile(xpath);
		if (expr != null) {
			return expr.selectNodes(source);
		}
		return null;
	}
	
	/**
	 *
	 * @see XPath#selectSingleNode(Node, String)
	 */
	public Node selectSingleNode(Node source, String xpath) throws GException {
		XPathExpr expr = compile(xpath);
		if (expr != null) {
			return expr.selectSingleNode(source);
		}
		return null;
	}

	/**
	 *
	 * @see XPath#evalString(Node, String)
	 */
	public String evalString(Node source, String xpath) throws GException {
		XPathExpr expr = compile(xpath);
		if (expr != null) {
			return expr.evalString(source);
		}
		return null;
	}

	/**
	 *
	 * @see XPath#evalBool(Node, String)
	 */
	public boolean evalBool(Node source, String xpath) throws GException {
		XPathExpr expr = compile(xpath);
		if (expr != null) {
			return expr.evalBool(source);
		}
		return false;
	}

	/**
	 *
	 * @see XPath#evalInt(Node, String)
	 */
	public int evalInt(Node source, String xpath) throws GException {
		XPathExpr expr = compile(xpath);
		if (expr != null) {
			return expr.evalInt(source);
		}
		return 0;
	}

	/** @see com.pelvovex.fw.xpath.XPath#compile(java.lang.String, com.pelvovex.fw.xml.util.NamespacePrefixMappings) */
	public synchronized XPathExpr compile(String xpath, NamespacePrefixMappings mappings) throws GException {
		XPathExpr result = null;
		if (xpath != null) {
			// Mappings must not be null. The key is "/a/b $$ " followed by the mappings'
			// toString(), so mappings with equal text share an entry.
			String key = createCacheKey(xpath, mappings);
			result = (XPathExpr) cache.get(key);
			if (result == null) {
				log.trace("Cache miss, compiling [" + xpath + "]");
				result = engine.compile(xpath, mappings);
				if (result != null) {
					cache.put(key, result);
				}
			}
		}
		return result;
	}

	/**
	 * Creates a cache key from the xpath expression and the namespace mappings.
	 * 
	 * @param xpath The xpath expression.
	 * @param mappings The mapping
	 * @return The cache key.
	 */
	private String createCacheKey(String xpath, NamespacePrefixMappings mappings) {
		return xpath + " $$ " + mappings.toString();
	}

}
