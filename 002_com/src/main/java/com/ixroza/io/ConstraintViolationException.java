package com.ixroza.io;

import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.RuntimeGException;

/**
 * Unchecked, so the limit streams can throw it from read and write. The params constructors tag it
 * with ErrorCode.CONSTRAINT_VIOLATED.
 */
public class ConstraintViolationException
extends RuntimeGException {

	/**
	 * Create a new exception
	 * 
	 */
	public ConstraintViolationException(Throwable t) {
		super(t);
	}

	/**
	 * Create a new exception
	 * 
	 */
	public ConstraintViolationException(Throwable t, Object[] params) {
		super(t, ErrorCode.CONSTRAINT_VIOLATED, params);
	}

	/**
	 * Create a new exception
	 * 
	 */
	public ConstraintViolationException(Object[] params) {
		super(ErrorCode.CONSTRAINT_VIOLATED, params);
	}

}
