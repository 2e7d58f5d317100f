/*
 * Log category codes for this module, counted from 1032000 in steps of 100.
 */
package com.pelvovex.fw.me.log;

import com.pelvovex.fw.log.ILogCategory;

public interface LogCategory extends ILogCategory {
	
	public static final long LOG_START = 1032000;
	
	public static final long LC_ENTRY	=	LOG_START;
	public static final long LC_EXECUTE	=	LOG_START + 100;
}
