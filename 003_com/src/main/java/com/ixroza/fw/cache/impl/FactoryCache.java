package com.ixroza.fw.cache.impl;

import com.pelvovex.fw.exception.GException;
import com.ixroza.fw.cache.Cache;
import com.ixroza.fw.cache.CacheEntryFactory;

/**
 * <p>A <code>Cache</code> that asks its <code>CacheEntryFactory</code> for
 * a value that is not found, and keeps the value made.</p>
 */
public class FactoryCache<K,V> extends DelegatingCache<K,V> {
    private CacheEntryFactory<K,V> factory;

    public FactoryCache(Cache<K,V> cache) {
        super(cache);
    }

    public void setFactory(CacheEntryFactory<K,V> factory) {
        this.factory = factory;
    }

    public V get(K key) throws GException {
        V value = super.get(key);
        if (value == null && factory != null) {
            value = factory.createEntry(key);
            if (value != null) {
                super.put(key, value);
            }
        }
        return value;
    }
}
