/*
 * Signals cache failures; each constructor hands its message, numeric error id and, in the form
 * taking a Throwable, the wrapped cause straight to GException.
 */
package com.pelvovex.fw.cache;

import com.pelvovex.fw.exception.GException;

/**
 * Exception for cache errors, also used for wrapping other Exceptions
 */
public class CacheException
    extends GException {

    public CacheException(long nErrorID) {
        super(nErrorID);
    }

    public CacheException(String _sMessage) {
        super(_sMessage);
    }

    public CacheException(String _sMessage, long nErrorID) {
        super(_sMessage, nErrorID);
    }

    public CacheException(Throwable e, String _sMessage, Long _nErrorID) {
        super(e, _sMessage, _nErrorID);
    }



}
