package com.pelvovex.fw.xpath.impl;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.xml.util.NamespaceMappingFactory;
import com.pelvovex.fw.xml.util.NamespacePrefixMappings;
import com.pelvovex.fw.xpath.XPath;
import com.pelvovex.fw.xpath.XPathExpr;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * Abstract base class for XPath implementations.
 */
public abstract class XPathAbstract implements XPath {

	protected NamespaceMappingFactory namespaceFactory = null;
	/**
	 * Starts as EMPTY_NAMESPACE rather than null, so init() installs the factory defaults only
	 * after setMappings(null).
	 */
	protected NamespacePrefixMappings mappings = EMPTY_NAMESPACE;

	protected XPathAbstract() {
		// hide constructor
	}
	
	/**
	 * Creates a namespace factory if none is set and, if no namespace mappings are specified,
	 * uses the factory's default mappings.
	 */
	public void init() {
		// A factory injected before init() is kept.
		if (namespaceFactory == null) {
			namespaceFactory = new NamespaceMappingFactory();
		}
		
		if (mappings == null) {
			mappings = namespaceFactory.getDefaultNamespaceMappings();
		}
	}
	
	public void setNamespaceFactory(NamespaceMappingFactory factory) {
		this.namespaceFactory = factory;
	}
	
	public NamespaceMappingFactory getNamespaceFactory() {
		return this.namespaceFactory;
	}
	
	/**
	 * Sets the namespace prefix/URI mappings to use in this XPath instance.
	 * 
	 * @param ns The namespace mappings
	 */
	public void setMappings(NamespacePrefixMappings ns) {
		mappings = ns;
	}
	
	/**
	 * Sets namespace prefix mappings from a Map. Can be called repeatedly. 
	 * 
	 * @param names A map of the mappings - prefix is the key, namespace URI is the value.
	 */
	public void setMappingsMap(Map names) {
		// Merges into the current mappings object instead of replacing it, so repeated calls
		// accumulate. Only a null mappings is created afresh from names.
		if (mappings == null) {
			mappings = NamespacePrefixMappings.createFromMap(names);
		} else {
			mappings.addMappings(names);
		}
	}
	
	/**
	 * Returns the current prefix/URI mappings for this XPath.
	 */
	public NamespacePrefixMappings getNamespaceMappings() {
		return mappings;
	}
	
	/** @see XPath#selectNodes(Node, String) */
	public List selectNodes(Node _eSource, String _sXPath) throws GException  {
		// The two-argument overloads read the instance mappings at call time, so later setMappings
		// or setMappingsMap calls affect them.
		return selectNodes(_eSource, _sXPath, mappings);
	}

	/** @see XPath#selectSingleNode(Node, String) */
	public Node selectSingleNode(Node _eSource, String _sXPath) throws GException  {
		return selectSingleNode(_eSource, _sXPath, mappings);
	}

	/** @see XPath#evalBool(Node, String) */
	public boolean evalBool(Node _eSource, String _sXPath) throws GException  {
		return evalBool(_eSource, _sXPath, mappings);
	}

	/** @see XPath#evalInt(Node, String) */
	public int evalInt(Node _eSource, String _sXPath) throws GException  {
		return evalInt(_eSource, _sXPath, mappings);
	}

	/** @see XPath#evalString(Node, String) */
	public String evalString(Node _eSource, String _sXPath) throws GException  {
		return evalString(_eSource, _sXPath, mappings);
	}
	
	/** @see XPath#selectNodes(Node, String, NamespacePrefixMappings) */
	public List selectNodes(Node source, String xpath, NamespacePrefixMappings ns) throws GException {
		// Compiles on every call unless the subclass's compile caches. The compiled expression is
		// used once and then dropped.
		return compile(xpath, ns).selectNodes(source);
	}

	/** @see XPath#selectSingleNode(Node, String, NamespacePrefixMappings) */
	public Node selectSingleNode(Node source, String xpath, NamespacePrefixMappings ns) throws GException {
		return compile(xpath, ns).selectSingleNode(source);
	}

	/** @see XPath#evalBool(Node, String, NamespacePrefixMappings) */
	public boolean evalBool(Node source, String xpath, NamespacePrefixMappings ns) throws GException {
		return compile(xpath, ns).evalBool(source);
	}

	/** @see XPath#evalInt(Node, String, NamespacePrefixMappings) */
	public int evalInt(Node source, String xpath, NamespacePrefixMappings ns) throws GException {
		return compile(xpath, ns).evalInt(source);
	}

	/** @see XPath#evalString(Node, String, NamespacePrefixMappings) */
	public String evalString(Node source, String xpath, NamespacePrefixMappings ns) throws GException {
		return compile(xpath, ns).evalString(source);
	}
	
	/** @see XPath#compile(String) */
	public XPathExpr compile(String _sXPath) throws GException {
		// Uses the instance mappings, so the result depends on the mappings in place when this is
		// called.
		return compile(_sXPath, mappings);
	}	

}
