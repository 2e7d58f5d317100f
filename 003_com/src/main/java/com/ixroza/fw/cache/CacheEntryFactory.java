package com.ixroza.fw.cache;

import com.pelvovex.fw.exception.GException;

/**
 * <p>Creates the value of a cache entry that is asked for and not found.</p>
 */
public interface CacheEntryFactory<K,V> {
    /**
     * @param key the key that was not found
     * @return the new value, or null if none can be made for the key
     */
    V createEntry(K key) throws GException;
}
