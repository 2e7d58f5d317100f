/*
 * Error identifiers for this module; the first one equals the start value, one million.
 */
package com.pelvovex.fw.me.exception;

import com.pelvovex.fw.exception.ErrorIDs;

public interface MEErrorIds extends ErrorIDs {
	
	public static final long I_START = 1000000;
	
	public static final long ERR_NULL_INPUT		=	1000000;
	public static final long ERR_INVALID_INPUT	=	1000100;

}
