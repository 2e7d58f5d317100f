/*
 * Looks up a message by locale and key, formatting it with arguments.
 */
package com.pelvovex.fw.message;

import java.util.Locale;

public interface MessageSource {
	String getFormattedMessage(Locale locale, String key, Object[] arguments);
}
