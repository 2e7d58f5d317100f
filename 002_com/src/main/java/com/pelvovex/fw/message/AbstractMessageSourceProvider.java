/*
 * Looks up the key's pattern and fills in the arguments, or returns null when the key has no
 * pattern.
 */
package com.pelvovex.fw.message;

public abstract class AbstractMessageSourceProvider implements MessageSourceProvider {
	public String getFormattedMessage(String key, Object[] arguments) {
		String pattern = getPattern(key);
		if (pattern != null)
			return substitute(pattern, arguments);
		return null;
	}
}
