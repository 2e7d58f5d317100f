/*
 * Exception type raised by the XPath parsing and updating helpers; each constructor passes its
 * message, error id or cause straight to GException, and packageDEXPathException asks
 * GException.packageException to wrap a cause as this class, then casts the result.
 */
package com.pelvovex.fw.xml.xpath;

import com.pelvovex.fw.exception.GException;

public class DEXPathException extends GException {

    public DEXPathException(long errorId){
        super(errorId);
    }
    

    
    public DEXPathException(String msg){
        super(msg);
    }
    
    
    public DEXPathException(String msg, long errorId){
        super(msg, errorId);
    }
    
    public DEXPathException(Throwable error, String msg, Long errorId){
        super(error, msg, errorId);
    }

    public static DEXPathException packageDEXPathException(Throwable error, String msg, long errorId){
        return (DEXPathException)GException.packageException(DEXPathException.class, error, msg, errorId);
    }
}
