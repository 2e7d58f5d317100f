package com.pelvovex.fw.xml.xpath;

/**
 * Common constants for XPath handling.
 */
public class XPathConstants {

    /**
     * The namespace reserved for xmlns attributes; DOM setAttributeNS requires it whenever the
     * qualified name starts with "xmlns:".
     */
    public static final String DEFAULT_NAMESPACE_XMLNS = "http://www.w3.org/2000/xmlns/";
    
}
