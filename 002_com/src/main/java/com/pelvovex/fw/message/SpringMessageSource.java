/*
 * Adapts a Spring MessageSource to this package's interface, turning a missing message into null
 * so callers can fall back.
 */
package com.pelvovex.fw.message;

import java.util.Locale;

import org.springframework.context.NoSuchMessageException;

public class SpringMessageSource implements MessageSource {
    private org.springframework.context.MessageSource source;

    public SpringMessageSource() {
    }

    public SpringMessageSource(org.springframework.context.MessageSource source) {
        this.source = source;
    }

    public String getFormattedMessage(Locale locale, String key, Object[] arguments) {
		try {
			// Spring resolves locale and formatting; the wrapped source must be set before this is
			// called.
			return source.getMessage(key, arguments, locale);
		} catch (NoSuchMessageException e) {
			return null;
		}
    }

    public void setSource(org.springframework.context.MessageSource source) {
        this.source = source;
    }

}
