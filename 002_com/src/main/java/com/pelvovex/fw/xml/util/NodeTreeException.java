package com.pelvovex.fw.xml.util;

import com.pelvovex.fw.exception.GException;

/**
 * Implementation of node tree specific exception
 * 
 */
public class NodeTreeException extends GException {
    /**
     * Constructor for exception.
     * 
     * @param message
     *            of exception thrown
     */

    public NodeTreeException(String message) {
        super(message);
    }

    /**
     * Constructor for exception.
     * 
     * @param errorId
     *            of exception thrown
     * @param msg
     *            of exception thrown
     */
    public NodeTreeException(String msg, long errorId) {
        super(msg, errorId);
    }

    /**
     * Constructor for exception.
     * 
     * @param error
     *            thrown from caller
     * @param msg
     *            of exception thrown
     * @param errorId
     *            of exception thrown
     */
    public NodeTreeException(Throwable error, String msg, Long errorId) {
        // This overload takes a boxed Long id, unlike the (String, long) constructor, which puts
        // the message first.
        super(error, msg, errorId);
    }

    /**
     * This function creates a {@link NodeTreeException} wrapping the passed
     * error.
     * 
     * @param error
     *            Instance of {@link Throwable}
     * @param msg
     *            Message passed by exception thrower
     * @param errorId
     *            ErrorId passed by exception thrower
     * @return {@link NodeTreeException}
     */
    public static NodeTreeException packageNodeTreeException(Throwable error, String msg, long errorId) {

        // The cast holds only when packageException builds an instance of the class passed in. The
        // message and error id are forwarded unchanged.
        return (NodeTreeException) packageException(NodeTreeException.class, error, msg, errorId);
    }
}
