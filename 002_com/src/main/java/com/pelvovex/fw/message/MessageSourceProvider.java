/*
 * One locale's store of message patterns, looked up by key and filled with arguments.
 */
package com.pelvovex.fw.message;

import java.util.Locale;

public interface MessageSourceProvider {

	public String getFormattedMessage(String key, Object[] arguments);
	
	public String getPattern(String key);
	
	public String substitute(String pattern, Object[] arguments);
	
	public Locale getLocale();
}
