/*
 * Gives the transport layer an exception type that carries a message, a cause and a numeric error
 * id, which it passes straight to GException.
 */
package com.pelvovex.fw.transport;

import com.pelvovex.fw.exception.GException;

public class TransportException extends GException {

	public TransportException(long errorId) {
		super(errorId);
	}

	public TransportException(String msg) {
		super(msg);
	}

	public TransportException(String msg, long errorId) {
		super(msg, errorId);
	}

	/**
	 * The primitive id is boxed into a Long so that this constructor reaches the same (Throwable,
	 * String, Long) super constructor as the overload below.
	 */
	public TransportException(Throwable error, String msg, long errorId) {
		super(error, msg, new Long(errorId));
	}

	public TransportException(Throwable t) {
		super(t);
	}

	public TransportException(Throwable error, String msg, Long errorId) {
		super(error, msg, errorId);
	}

	/**
	 * Wraps the given error, message and error id in a new TransportException.
	 */
	public static TransportException packageTransportException(Throwable error, String msg,
			long errorId) {

		// A static factory that builds an exception through the long-id constructor.
		return new TransportException(error, msg, errorId);
	}
}
