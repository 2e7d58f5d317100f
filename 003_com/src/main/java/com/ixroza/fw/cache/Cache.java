package com.ixroza.fw.cache;

import com.pelvovex.fw.exception.GException;

import java.util.List;

/**
 * <p>A store of values by key. Implementations either hold the entries
 * themselves or decorate another <code>Cache</code>.</p>
 */
public interface Cache<K,V> {
    /**
     * @return the value stored under <i>key</i>, or null if there is none
     */
    V get(K key) throws GException;

    /**
     * @return the value previously stored under <i>key</i>, or null
     */
    V put(K key, V value) throws GException;

    /**
     * @return the value that was stored under <i>key</i>, or null
     */
    V remove(K key) throws GException;

    /**
     * @return a copy of the keys in the cache
     */
    List<K> getKeys() throws GException;
}
