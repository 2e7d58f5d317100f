/*
 * A GException subtype for URI failures whose constructors hand each argument combination to the
 * matching GException constructor and add no state.
 */
package com.ixroza.fw.uri;

import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.GException;

public class URIException extends GException
{
	private static final long serialVersionUID = 1L;

    public URIException(ErrorCode errorCode)
    {
        super(errorCode);
    }

    /**
     * Wraps another throwable without naming an error code here.
     */
    public URIException(Throwable nestedException)
    {
        super(nestedException);
    }

    public URIException(ErrorCode errorCode, Throwable nestedException)
    {
        super(errorCode, nestedException);
    }
    
    public URIException(ErrorCode errorCode, Object[] context)
    {
        super(errorCode, context);
    }
 
    public URIException(ErrorCode errorCode, Object[] context, Throwable nestedException)
    {
        super(errorCode, context, nestedException);
    }
}
