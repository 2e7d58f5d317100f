package com.pelvovex.fw.config;

/**
 * Levels rise with verbosity from OFF (0) to VERY_HIGH (400); DEFAULT (-1) asks for the default
 * level rather than a point on that scale.
 */
public interface IDebug {
	/**
	 * the value specifies that debug will be set to default debug level
	 */
	public static final int DEBUG_LEVEL_DEFAULT	= -1;
	
	/**
	 * the value specifies that debug will be OFF
	 */
	public static final int DEBUG_LEVEL_OFF	= 0;

	/**
	 * the value specifies that debug will be LOW
	 */
	public static final int DEBUG_LEVEL_LOW	= 100;

	/**
	 * the value specifies that debug will be MEDIUM
	 */
	public static final int DEBUG_LEVEL_MED	= 200;
	
	/**
	 * the value specifies that debug will be HIGH
	 */
	public static final int DEBUG_LEVEL_HIGH = 300;

	/**
	 * the value specifies that debug will be VERY HIGH
	 */
	public static final int DEBUG_LEVEL_VERY_HIGH	= 400;
	
	/**
	 * To set the Debug mode
	 */
	public static final String P_DEBUG_LEVEL				= "DEBUG.LEVEL";
}
