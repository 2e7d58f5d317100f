package com.pelvovex.fw.config;

import com.pelvovex.fw.exception.GException;

import java.util.Map;

/**
 * Listens for changes to the properties contained by a IConfig object. If the
 * underlying IConfig changes the contents of its properties this listener needs
 * to be notified in order to properly update any other underlying services that
 * may be caching properties.
 */
public interface ConfigReloadListener {
    /**
     * Called with the property map as it stands after a reload; may fail with GException.
     */
    public void configReloaded(Map properties) throws GException;

}
