package com.ixroza.fw.log;

/**
 * Lifecycle methods do nothing; only requiresLayout returns a value.
 */
public class Log4JToLoggerAppender {


	public Log4JToLoggerAppender() {
	}
	
	/**
	 * Activates the options set for the appender.
	 */
	public void activateOptions() {
	
	}
	
	/**
	 * Indicates whether the appender requires a layout.
	 *
	 * @return  Boolean to indicate if the appender requires a layout.
	 */
	public boolean requiresLayout() {
		return true;
	}
	
	/**
	 * Closes the appender.
	 */
	public void close() {
	}

	
}
