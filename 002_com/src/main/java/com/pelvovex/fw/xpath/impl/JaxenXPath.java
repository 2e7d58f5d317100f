package com.pelvovex.fw.xpath.impl;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;
import com.pelvovex.fw.xml.util.NamespacePrefixMappings;
import com.pelvovex.fw.xpath.XPathExpr;

/**
 * XPath implementation using the <a href="http://jaxen.org/" target="_blank">Jaxen</a> library.
 *
 */
public class JaxenXPath extends XPathAbstract {

	private static final Log log = Log.getLog(JaxenXPath.class);
		
	public JaxenXPath() {
		super();
	}
	
	/**
	 * Compiles an XPath expression with the given namespace mappings.
	 * 
	 * @param xpath The expression to compile
	 * @param ns The namespace mappings to use
	 */
	public XPathExpr compile(String xpath, NamespacePrefixMappings ns) throws GException {
		log.trace("JaxenXPath:Compiling [" + xpath + "]");
		// Every call builds a new JaxenXPathExpression and nothing is cached here; wrap this
		// engine in XPathExpressionCache to reuse compiled expressions.
		return new JaxenXPathExpression(xpath, ns);
	}
}
