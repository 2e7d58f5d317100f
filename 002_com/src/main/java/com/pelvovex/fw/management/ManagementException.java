package com.pelvovex.fw.management;

import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.GException;

/**
 * Checked exception for lifecycle failures. Every constructor only delegates to GException, so the
 * handling of the error code, context and cause is decided there.
 */
public class ManagementException extends GException {

    /**
     * The fixed serialVersionUID keeps the serialized form compatible across recompiles. Change it
     * only when the serialized state changes incompatibly.
     */
    static final long serialVersionUID = 5199329491974062588L;

    /**
     * Constructs a new ManagementException.
     * 
     * @param errorCode
     *            The error code for this exception.
     * @param context
     *            The context that associated with this exception.
     */
    public ManagementException(ErrorCode errorCode, Object[] context) {
        super(errorCode, context);
    }

    /**
     * Constructs a new ManagementException.
     * 
     * @param errorCode
     *            The error code for this exception.
     * @param context
     *            The context associated with this exception.
     * @param cause
     *            The cause of this exception.
     */
    public ManagementException(ErrorCode errorCode, Object[] context, Throwable cause) {
        super(errorCode, context, cause);
    }

    /**
     * Constructs a new ManagementException.
     * 
     * @param errorCode
     *            The error code for this exception.
     * @param cause
     *            The cause of this exception.
     */
    public ManagementException(ErrorCode errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    /**
     * Constructs a new ManagementException.
     * 
     * @param cause
     *            The cause of this exception.
     */
    public ManagementException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructs a new ManagementException.
     * 
     * @param errorCode
     *            The error code for this exception.
     */
    public ManagementException(ErrorCode errorCode) {
        super(errorCode);
    }

}
