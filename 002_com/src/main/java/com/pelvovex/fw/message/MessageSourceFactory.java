/*
 * Holds the process-wide message source in static state. getDefault returns the source registered
 * by setDefault, or else a lazily built fallback backed by a Spring ResourceBundleMessageSource
 * over the configured basename.
 */
package com.pelvovex.fw.message;

import com.pelvovex.fw.exception.FrameworkException;

import java.util.Locale;

import org.springframework.context.support.ResourceBundleMessageSource;

public class MessageSourceFactory {
	private static final String DEFAULT_BASENAME = "soamessages";
	private static MessageSource gSource;
    private static MessageSource delegate;
	private static String basename = DEFAULT_BASENAME;
	

    public MessageSourceFactory() {
    }

	/**
	 * Instance setter for static state; it only affects the fallback when called before the first
	 * getDefault builds it.
	 */
	public void setBasename(String basename) {
		MessageSourceFactory.basename = basename;
	}

    public static MessageSource getDefault() throws FrameworkException {
		if (gSource == null) {
			if (delegate == null) {
				ResourceBundleMessageSource source = new ResourceBundleMessageSource();
				source.setBasename(basename);
				delegate = new DelegatingMessageSource(new SpringMessageSource(source));
			}
			return delegate;
		}
        return gSource;
    }
    
    public static void setDefault(MessageSource source) {
    	gSource = source;
    }
    
    /**
     * Checks the registered source on every call, so code that got the fallback before setDefault
     * still reaches the registered source afterwards.
     */
    private static class DelegatingMessageSource implements MessageSource {
    	private MessageSource defaults;
    	public DelegatingMessageSource(MessageSource defaults) {
    		this.defaults = defaults;
    	}
    	public String getFormattedMessage(Locale locale, String key,
    			Object[] arguments) {
    		if (gSource != null)
    			return gSource.getFormattedMessage(locale, key, arguments);
    		return defaults != null ? defaults.getFormattedMessage(locale, key, arguments) : null;
    	}     	
    }
 
}
