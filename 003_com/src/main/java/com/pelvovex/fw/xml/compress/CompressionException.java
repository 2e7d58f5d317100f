/*
 * Builds compression errors on top of GException. Each constructor passes its arguments unchanged
 * to the matching superclass constructor, and a static factory wraps any throwable.
 */
package com.pelvovex.fw.xml.compress;

import com.pelvovex.fw.exception.GException;

/**
 * Exception raised by the XML compression operations.
 */
public class CompressionException
    extends GException
{

    public CompressionException(long errorId)
    {
        super(errorId);
    }

    public CompressionException(String msg)
    {
        super(msg);
    }

    public CompressionException(String msg, long errorId)
    {
        super(msg, errorId);
    }
    public CompressionException(Throwable error, String auxMsg, Long lErrID)
    {
        super(error, auxMsg, lErrID);
    }
    public static CompressionException packageCompressionException(Throwable error, String strMessage, long lErrID)
    {
        // The cast needs packageException to return an instance of the class passed in; any other
        // type throws ClassCastException.
        return (CompressionException) GException.packageException(CompressionException.class, error, strMessage, lErrID);
    }

}
