package com.ixroza.fw.cache.impl;

import com.ixroza.fw.cache.Cache;
import com.ixroza.fw.cache.CacheEntryEvictionStrategy;

/**
 * <p>Selects the entry put into the cache first, as recorded by the
 * <code>StatisticsCache</code> it is given. Any other cache gives no entry.</p>
 */
public class FIFOEvictionStrategy<K,V> implements CacheEntryEvictionStrategy<K,V> {
    public K selectEntry(Cache<K,V> cache) {
        return (cache instanceof StatisticsCache) ? ((StatisticsCache<K,V>)cache).getOldest() : null;
    }
}
