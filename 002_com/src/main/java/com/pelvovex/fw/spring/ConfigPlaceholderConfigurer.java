/*
 * Builds the placeholder values for Spring XML by layering three sources into one Properties
 * object: whatever the base configurer loads from its locations, then every Config property with a
 * non-null string value, then the map given to setAdditionalProperties. Later puts replace earlier
 * ones, so a key in the additional map wins over Config, and Config wins over file-loaded values.
 * A GException from Config is rethrown as an IOException carrying it as cause, to fit the
 * signature of the overridden method.
 */
package com.pelvovex.fw.spring;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.exception.GException;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

/**
 * Supports additionalProperties placeholder support for translating placeholders within the xml configuration.
 * 
 */
public class ConfigPlaceholderConfigurer extends PropertyPlaceholderConfigurer {

    /**
     * Stays null until set, and null skips the last merge step.
     */
    private Map additionalProperties = null;

    /* (non-Javadoc)
     * @see org.springframework.beans.factory.config.PropertyPlaceholderConfigurer#loadProperties(java.util.Properties)
     */
    @Override
    protected void loadProperties(Properties props) throws IOException {
        super.loadProperties(props);
        Config config = Config.getInstance();
        try {
            final Set names = config.getPropertyNames();
            if (names != null && names.size() > 0) {
                final Iterator it = names.iterator();
                while (it.hasNext()) {
                    final String name = (String) it.next();
                    final String value = Config.getString(name);
                    if (value != null) {
                        props.put(name, value);
                    }
                }
            }
            if (additionalProperties != null) {
                for (Iterator it = additionalProperties.keySet().iterator(); it.hasNext();) {
                    // Keys are cast to String, so a map with any other key type fails here with
                    // ClassCastException.
                    String key = (String) it.next();
                    props.put(key, additionalProperties.get(key));
                }
            }
        } catch (GException e) {
            final IOException ioe = new IOException();
            ioe.initCause(e);
            throw ioe;
        }
    }

    /**
     * additionalProperties has additional properties that defined within spring context
     * 
     * @param additionalProperties
     *            the additionalProperties to set
     */
    public void setAdditionalProperties(Map additionalProperties) {
        this.additionalProperties = additionalProperties;
    }
}
