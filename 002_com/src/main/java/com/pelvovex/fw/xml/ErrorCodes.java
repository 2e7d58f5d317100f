/*
 * Integer error codes for XML failures, grouped by numeric range: 91xx for XPath selection and
 * node-type checks, 99xx for encryption, key and compression failures, and 92xx for converting
 * between AXIOM and DOM trees.
 */
package com.pelvovex.fw.xml;

public class ErrorCodes {

    // XML errors
    public static final int XML_PASSING_THRU_EXCEPTION = 9100; // We use this error code when there is an exception but we are passing it on.
    /**
     * Used when an XPath expression returns no nodes.
     */
    public static final int XML_XPATH_SELECTED_NOTHING = 9101;

    public static final int XML_NODE_NOT_DOCUMENT = 9110;
    public static final int XML_NODE_NOT_TEXT = 9111;
    public static final int XML_NODE_NOT_ENCRYPTEDDATA = 9112;
    public static final int XML_DOCUMENT_ENCRYPTION_REQUIRED = 9113;
    public static final int XML_SUPER_ENCRYPTION_REQUIRED = 9114;
    
    /**
     * The values are plain ints, so each must stay unique across the class; nothing here enforces
     * it.
     */
    public static final int XML_DOCUMENT_NULL = 9915;
    public static final int XML_ENCRYPTION_ALGO_UNKNOWN = 9916;
    public static final int XML_ENCODING_ALGO_UNKNOWN = 9917;
    public static final int XML_KEY_NULL = 9918;
    public static final int XML_KEY_WEAK = 9919;
    public static final int XML_ENCRYPTION_TYPE_UNKNOWN = 9920;
    public static final int XML_ENCRYPTION_NODE_REPLACE_FAILED = 9921;
    
    public static final int XML_COMPRESSION_HUFFMAN_COMPRESSION_FAILED = 9951;
    public static final int XML_COMPRESSION_NODE_REPLACE_FAILED = 9952;
    
    public static final int ERROR_CONVERTING_AXIOM_TO_DOM = 9200;
    public static final int ERROR_CONVERTING_DOM_TO_AXIOM = 9201;
}
