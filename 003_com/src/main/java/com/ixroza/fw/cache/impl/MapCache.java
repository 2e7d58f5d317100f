/*
 * Adapts a Map to the Cache interface; reads and writes go to that map, and none of them throws
 * GException.
 */
package com.ixroza.fw.cache.impl;

import com.ixroza.fw.cache.Cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>A <code>Cache</code> that holds its entries in the given
 * <code>Map</code>.</p>
 */
public class MapCache<K,V> implements Cache<K,V> {
    private Map<K,V> map;

    public MapCache(Map<K,V> map) {
        this.map = map;
    }

    public V get(K key) {
        return map.get(key);
    }

    public V put(K key, V value) {
        return map.put(key, value);
    }

    public V remove(K key) {
        return map.remove(key);
    }

    public List<K> getKeys() {
        // A snapshot list, so a caller such as BoundedCache can remove entries while still holding
        // it.
        return new ArrayList<K>(map.keySet());
    }
}
