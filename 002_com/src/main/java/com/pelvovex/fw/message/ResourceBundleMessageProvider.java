/*
 * Message provider backed by a Java ResourceBundle, either passed in or loaded by base name, with
 * patterns filled in through MessageFormat.
 */
package com.pelvovex.fw.message;

import com.pelvovex.fw.exception.FrameworkException;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceBundleMessageProvider extends AbstractMessageSourceProvider {

    private ResourceBundle resources;
    private Locale locale;

    public ResourceBundleMessageProvider() throws FrameworkException {
    }
    
    public void setLocaleName(String locale) {
    	this.locale = new Locale(locale);
    }
    
    public void setLocale(Locale locale) {
    	this.locale = locale;
    }

    public ResourceBundleMessageProvider(String baseName) throws FrameworkException {
        setBaseName(baseName);
    }

    public ResourceBundleMessageProvider(ResourceBundle resources) {
        this.resources = resources;
    }

	/**
	 * Null and missing keys both give null, which the composite source treats as not found and
	 * moves to the next provider.
	 */
	public String getPattern(String key) {
		if ( key == null)
			return null;
		try {
			return resources.getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	public String substitute(String pattern, Object[] arguments) {
		// MessageFormat rules apply: "Hello {0}" with {"Bob"} gives "Hello Bob", and single quotes
		// act as escapes.
		return MessageFormat.format(pattern, arguments);
	}
	
	public Locale getLocale() {
		// The bundle's own locale wins; the locale set here is used only when the bundle reports
		// none.
		Locale result = resources.getLocale();
		if (result == null)
			result = this.locale;
		return result;
	}

    public void setBaseName(String basename) throws FrameworkException {
        // Loads for the JVM default locale through the context class loader, rethrowing any
        // failure as FrameworkException.
        try {
			resources = ResourceBundle.getBundle(basename, Locale.getDefault(),
			        Thread.currentThread().getContextClassLoader());
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
    }

    public void setResourceBundle(ResourceBundle bundle) {
        resources = bundle;
    }

}
