package com.ixroza.fw.cache.impl;

import com.pelvovex.fw.exception.GException;
import com.ixroza.fw.cache.Cache;

import java.util.List;

/**
 * <p>A <code>Cache</code> that hands every call on to another cache.
 * Subclasses override the calls they decorate and reach the delegate
 * through <code>super</code>.</p>
 */
public class DelegatingCache<K,V> implements Cache<K,V> {
    private Cache<K,V> delegate;

    public DelegatingCache() {}

    public DelegatingCache(Cache<K,V> cache) {
        setCache(cache);
    }

    public void setCache(Cache<K,V> cache) {
        delegate = cache;
    }

    public Cache<K,V> getDelegate() {
        return delegate;
    }

    public V get(K key) throws GException {
        return delegate.get(key);
    }

    public V put(K key, V value) throws GException {
        return delegate.put(key, value);
    }

    public V remove(K key) throws GException {
        return delegate.remove(key);
    }

    public List<K> getKeys() throws GException {
        return delegate.getKeys();
    }
}
