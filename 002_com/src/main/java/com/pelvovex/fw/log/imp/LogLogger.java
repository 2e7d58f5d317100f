package com.pelvovex.fw.log.imp;

import com.pelvovex.fw.log.ILogger;
import com.pelvovex.fw.log.Log;
import com.pelvovex.fw.log.LogLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * ILogger adapter that forwards to Log instances keyed by category. Block tokens are the Log
 * objects themselves.
 */
public class LogLogger implements ILogger {

	private static final Log log = Log.getLog(LogLogger.class);

	private static final String CATEGORY_PREFIX = "com.ixroza.log.category.";

	// Maps integer severity values to log levels
	private static Map levelMap = new HashMap();
	static {
		// Only these six severities map to a level. Any other severity passes a null LogLevel on
		// to the Log.
		levelMap.put(new Integer(100), LogLevel.TRACE);
		levelMap.put(new Integer(125), LogLevel.DEBUG);
		levelMap.put(new Integer(150), LogLevel.INFO);
		levelMap.put(new Integer(200), LogLevel.WARNING);
		levelMap.put(new Integer(300), LogLevel.ERROR);
		levelMap.put(new Integer(400), LogLevel.FATAL);
	}

	// Cache of logs by log key
	private static Map loggers;

	static {
		loggers = new HashMap();
	}

	/**
	 * Returns the cached Log for the given key, creating it if needed.
	 * 
	 * @param logkey
	 * @return the Log for the key
	 */
	private static synchronized Log getLog(String logkey) {
		// One Log per key, created on first use and reused afterwards.
		Log result = (Log) loggers.get(logkey);
		if (result == null) {
			result = Log.getLog(logkey);
			loggers.put(logkey, result);
		}
		return result;
	}

	/**
	 * Convenience method to get a unique Log key for the given category.
	 * 
	 * @param category
	 * @return the Log key
	 */
	protected String getLogKey(long category) {
		// E.g. category 7 gives "com.ixroza.log.category.7".
		return CATEGORY_PREFIX + category;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelvovex.fw.log.ILogger#destroyLog()
	 */
	@Override
	public void destroyLog() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelvovex.fw.log.ILogger#end(java.lang.Object, long, java.lang.String)
	 */
	@Override
	public boolean end(Object token, long category, String msg) {
		Log log = null;
		// A token returned by start() is reused. Otherwise the category's Log is looked up, so end
		// also works without a token.
		if (token != null && token instanceof Log) {
			log = (Log) token;
		} else {
			log = getLog(getLogKey(category));
		}
		log.endTraceBlock();

		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelvovex.fw.log.ILogger#getToken()
	 */
	@Override
	public Object getToken() {
		return null;
	}

	/**
	 * Checks whether the specified severity level is enabled.
	 * 
	 * @param level
	 * @return true if enabled
	 */
	@Override
	public boolean isLogLevelEnabled(int level) {
		// Only exact severity values match, so e.g. 120 or 250 report false. The checks use this
		// class's own Log, not a category Log.
		switch (level) {
		case 100:
			return log.isTraceEnabled();
		case 125:
			return log.isDebugEnabled();
		case 150:
			return log.isInfoEnabled();
		case 200:
			return log.isWarnEnabled();
		case 300:
			return log.isErrorEnabled();
		case 400:
			return log.isFatalEnabled();
		default:
			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelvovex.fw.log.ILogger#isLogged(java.lang.Object, int, int)
	 */
	@Override
	public boolean isLogged(Object token, int severity, int minDebugLevel) {
		// Token and debug level are ignored, so only the severity decides.
		return isLogLevelEnabled(severity);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelvovex.fw.log.ILogger#log(java.lang.Object, int, long, java.lang.Object, java.lang.Throwable, java.lang.String, int)
	 */
	@Override
	public void log(Object token, int severity, long category, Object _this, Throwable _e, String msg, int minDebugLevel) {
		// Token, source object and debug level are dropped, and outermost is always false.
		log(severity, _e, category, msg, false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelvovex.fw.log.ILogger#log(int, java.lang.Throwable, long, java.lang.String, boolean)
	 */
	@Override
	public void log(int severity, Throwable _e, long category, String msg, boolean outermost) {
		Log logger = getLog(getLogKey(category));
		// When an exception is given, only the throwable is passed on and the message text is not
		// logged.
		if (_e != null) {
			logger.logThrowable(_e, (LogLevel) levelMap.get(new Integer(severity)));
		} else {
			logger.logText(msg, (LogLevel) levelMap.get(new Integer(severity)));
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelvovex.fw.log.ILogger#setToken(java.lang.Object)
	 */
	@Override
	public void setToken(Object token) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelvovex.fw.log.ILogger#start(java.lang.Object, long, java.lang.String, int)
	 */
	@Override
	public Object start(Object token, long category, String msg, int debugLevel) {
		Log log = null;
		if (token != null && token instanceof Log) {
			log = (Log) token;
		} else {
			log = getLog(getLogKey(category));
		}

		// The returned Log is the token that callers pass back to end().
		log.startTraceBlock(msg);
		return log;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelvovex.fw.log.ILogger#startThread(java.lang.Object, long, java.lang.String, int)
	 */
	@Override
	public Object startThread(Object token, long category, String msg, int debugLevel) {
		// Thread blocks are handled the same way as ordinary blocks.
		return start(token, category, msg, debugLevel);
	}

}
