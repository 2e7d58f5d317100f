/*
 * Names the configuration keys for logging; LogBlock reads these same strings from Config to
 * decide which severities and blocks are logged.
 */
package com.pelvovex.fw.log.imp;

import com.pelvovex.fw.config.IDebug;
import com.pelvovex.fw.log.ILogProperties;

public class BasicLogger implements ILogProperties, IDebug {

	public static final String P_LOG_PERF_STAT = "LOG.PERF_STAT";
	public static final String P_LOG_ERROR = "LOG.ERROR";
	public static final String P_LOG_TRACE = "LOG.TRACE";
	public static final String P_LOG_DEBUG = "LOG.DEBUG";
    public static final String P_LOG_INFO = "LOG.INFO";
    public static final String P_LOG_WARNING = "LOG.WARNING";
    /**
     * If true in Config, LogBlock treats every block as disabled, so no block headers are
     * buffered.
     */
    public static final String P_LOG_IMMEDIATE = "LOG.Immediate";
    public static final String P_LOG_NO_CONTEXT = "LOG.NO_CONTEXT";

	/*
	 * Use default line separator.
	 */
	private static final String NEW_LINE = System.getProperty("line.separator");

}
