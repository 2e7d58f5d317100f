/*
 * Defines the fixed set of URI error codes, numbered 10000 to 10005, each pairing a number with a
 * default message; some messages carry a {0} placeholder.
 */
package com.ixroza.fw.uri;

import com.pelvovex.fw.exception.ErrorCode;

public class URIErrorCode extends ErrorCode 
{
	private static final long serialVersionUID = 1L;

    public static final URIErrorCode GenericError = new URIErrorCode(
    						10000, "{0}");
    
    public static final URIErrorCode InvalidDestination = new URIErrorCode(
                            10001, 
                            "Invalid destination type: {0}");	
    
    public static final URIErrorCode JndUrlRequired = new URIErrorCode(
    	    					10002, 
    	    					"JNDI URL is required");      
        
    public static final URIErrorCode InvalidJndiUrl = new URIErrorCode(
								10003, 
								"Invalid JNDI provider url: {0}"); 

	/**
	 * TemplatePath raises this when the path text or the supplied mappings do not fit the
	 * template.
	 */
	public static final URIErrorCode TEMPLATE_MISMATCH = new URIErrorCode(
	        10004, 
	        "Template mismatch");
	
	/**
	 * TemplatePath raises this for an empty "{}" segment.
	 */
	public static final URIErrorCode TEMPLATE_HAS_NO_VALUE = new URIErrorCode(
	        10005, 
	        "Template has no value");
	
	/**
	 * Private, so no codes beyond these public constants can be made outside this class.
	 */
	private URIErrorCode(int numericCode, String defaultMessage)
    {
		super(numericCode, defaultMessage);
    }
}
