package com.pelvovex.fw.logging;

/**
 * Every method is a no-op. Messages built by concatenation at call sites are still evaluated
 * before being discarded.
 */
public class DELogger {

	/**
	 * Accepts a warning message. Logging is disabled, the message is discarded.
	 * @param logger	Name of the logger to log message
	 * @param warning	Warning message
	 */
	public static void logWarning(String logger, String warning)
	{
	}
	
	/**
	Accepts an error message. Logging is disabled, the message is discarded.
	@param logger	name of the logger to log message
	@param error	error message
	@param exp		exception of the error
	*/
	public static void logError(String logger, String error, Exception exp)
	{
	}

	/**
	Accepts an error message. Logging is disabled, the message is discarded.
	@param logger	name of the logger to log message
	@param error	error message
	*/
	public static void logError(String logger, String error)
	{
	}
	
	/**
	Accepts a debug message. Logging is disabled, the message is discarded.
	@param logger	name of the logger to log message
	@param message	debug message
	*/
	public static void logDebug(String logger, String message)
	{
	}

	/**
	Accepts an info message. Logging is disabled, the message is discarded.
	@param logger	name of the logger to log message
	@param infoString info string
	*/
	public static void logInfo(String logger, String infoString)
	{
	}
}
