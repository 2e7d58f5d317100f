/*
 * Forwards every IConfig call to a wrapped config that can be set or replaced at any time. While
 * none is set, getString, getSystemProperty, getBoolean, getInt and getPropertyNames read the JVM
 * system properties directly, with no %name% substitution. getUrl and getRootConfigContext return
 * null, and initialize, refresh, setString, addConfigContext, addReloadListener and the verbose
 * switches do nothing.
 */
package com.pelvovex.fw.config;

import com.pelvovex.fw.exception.GException;

import java.net.URL;
import java.util.Set;

/**
 * Defers to the set config object.
 */
public class DelegatingConfig implements IConfig {
    /**
     * Null until set; the no-argument constructor leaves it that way.
     */
    private IConfig config;

    public DelegatingConfig() {
        super();
    }

    public DelegatingConfig(IConfig config) {
        super();
        this.setConfig(config);
    }

    /**
     * @param config
     *            The config to set.
     */
    public void setConfig(IConfig config) {
        this.config = config;
    }

    /**
     * @see com.pelvovex.fw.config.IConfig#addConfigContext(java.lang.String)
     */
    public void addConfigContext(String name) throws GException {
        if (config != null) {
            config.addConfigContext(name);
        }
    }

    /**
     * @see com.pelvovex.fw.config.IConfig#addReloadListener(com.pelvovex.fw.config.ConfigReloadListener)
     */
    public void addReloadListener(ConfigReloadListener listener) {
        if (config != null) {
            config.addReloadListener(listener);
        }
    }

    /**
     * @see com.pelvovex.fw.config.IConfig#getBoolean(java.lang.String,
     *      boolean)
     */
    public boolean getBoolean(String key, boolean defaultValue)
                    throws GException {
        if (config != null) {
            return config.getBoolean(key, defaultValue);
        } else {
            // Without a wrapped config, the raw system property is used. It is true only for
            // "true" in any case, so "yes" gives false, and a missing key gives the default.
            String value = getSystemProperty(key);
            if (value != null) {
                try {
                    return Boolean.parseBoolean(value);
                } catch (NumberFormatException e) {
                    return defaultValue;
                }
            } else {
                return defaultValue;
            }
        }
    }

    /**
     * @see com.pelvovex.fw.config.IConfig#getInt(java.lang.String, int)
     */
    public int getInt(String key, int defaultValue) throws GException {
        if (config != null) {
            return config.getInt(key, defaultValue);
        } else {
            // parseInt does not trim, so " 42" or "abc" fall back to the default, as does a
            // missing key.
            String value = getSystemProperty(key);
            if (value != null) {
                try {
                    return Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    return defaultValue;
                }
            } else {
                return defaultValue;
            }
        }
    }

    /**
     * @see com.pelvovex.fw.config.IConfig#getPropertyNames()
     */
    public Set getPropertyNames() throws GException {
        if (config != null) {
            return config.getPropertyNames();
        } else {
            // This returns the live key view of the JVM system properties, so it follows later
            // System.setProperty calls.
            return System.getProperties().keySet();
        }
    }

    /**
     * @see com.pelvovex.fw.config.IConfig#getRootConfigContext()
     */
    public String getRootConfigContext() throws GException {
        if (config != null) {
            return config.getRootConfigContext();
        } else {
            return null;
        }
    }

    /**
     * @see com.pelvovex.fw.config.IConfig#getString(java.lang.String)
     */
    public String getString(String property) throws GException {
        if (config != null) {
            return config.getString(property);
        } else {
            return getSystemProperty(property);
        }
    }

    /**
     * @see com.pelvovex.fw.config.IConfig#getSystemProperty(java.lang.String)
     */
    public String getSystemProperty(String name) throws GException {
        if (config != null) {
            return config.getSystemProperty(name);
        } else {
            return System.getProperty(name);
        }
    }

    /**
     * @see com.pelvovex.fw.config.IConfig#getUrl(java.lang.String)
     */
    public URL getUrl(String name) throws GException {
        if (config != null) {
            return config.getUrl(name);
        } else {
            return null;
        }
    }

    /**
     * @see com.pelvovex.fw.config.IConfig#initialize(java.lang.String)
     */
    public void initialize(String rootContext) {
        if (config != null) {
            config.initialize(rootContext);
        }
    }

    /**
     * @see com.pelvovex.fw.config.IConfig#refresh()
     */
    public void refresh() throws GException {
        if (config != null) {
            config.refresh();
        }
    }

    /**
     * @see com.pelvovex.fw.config.IConfig#setString(java.lang.String,
     *      java.lang.String)
     */
    public void setString(String key, String value) throws GException {
        // Without a wrapped config the value is dropped, and a later getString reads only the
        // system properties.
        if (config != null) {
            config.setString(key, value);
        }
    }

    /**
     * @see com.pelvovex.fw.config.IConfig#setVerboseOff()
     */
    public void setVerboseOff() {
        if (config != null) {
            config.setVerboseOff();
        }
    }

    /**
     * @see com.pelvovex.fw.config.IConfig#setVerboseOn()
     */
    public void setVerboseOn() {
        if (config != null) {
            config.setVerboseOn();
        }
    }
}
