/*
 * Callback the limit streams invoke when a read or write limit is exceeded.
 */
package com.ixroza.io;

public interface ConstraintViolationListener {

	public void constraintViolated(Object target)
	throws Exception;
	
}
