package com.ixroza.fw.cache;

import com.pelvovex.fw.exception.GException;

/**
 * <p>Renews the value of one cache entry, typically by loading it again
 * from its source and putting it into the given cache.</p>
 */
public interface CacheEntryUpdateStrategy<K,V> {
    /**
     * @param key   the entry to renew
     * @param cache the cache holding the entry
     * @throws GException if the entry could not be renewed
     */
    void updateEntry(K key, Cache<K,V> cache) throws GException;
}
