package com.ixroza.fw.cache;

import com.pelvovex.fw.exception.GException;

/**
 * <p>Chooses the entry of a <code>Cache</code> that is to be removed.</p>
 */
public interface CacheEntryEvictionStrategy<K,V> {
    /**
     * @param cache the cache to choose from
     * @return the key of the entry to evict, or null when no entry qualifies
     */
    K selectEntry(Cache<K,V> cache) throws GException;
}
