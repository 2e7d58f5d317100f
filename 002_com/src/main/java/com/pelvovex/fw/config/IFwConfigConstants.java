package com.pelvovex.fw.config;

/**
 * Property keys read through configuration; SimpleConfig matches them exactly.
 */
public interface IFwConfigConstants {
	/**
	 *  property name if continue on error functionality is enabled
	 */
	public static final String P_CONTINUE_ON_ERROR	= "System.ContinueOnError";
}
