package com.pelvovex.fw.xml.util;

/**
 * Set of node tree constants
 * 
 */
public class NodeTreeConstants {
    
    /**
     * Name of the default document root element
     */
    public static String DEFAULT_DOCUMENT_ROOT_NAME = "defaultRoot";
}
