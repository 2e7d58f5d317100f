package com.ixroza.fw.cache.impl;

import com.pelvovex.fw.exception.GException;
import com.ixroza.fw.cache.Cache;
import com.ixroza.fw.cache.CacheEntryEvictionStrategy;

import java.util.List;

/**
 * <p>A <code>Cache</code> holding at most a given number of entries. A put
 * of a new key into a full cache first removes the entry chosen by the
 * <code>CacheEntryEvictionStrategy</code>. The cache is wrapped in a
 * <code>StatisticsCache</code>, whose records the strategy works from.</p>
 */
public class BoundedCache<K,V> extends DelegatingCache<K,V> {
    private int maxSize;
    private CacheEntryEvictionStrategy<K,V> strategy;

    public BoundedCache(Cache<K,V> cache, int maxSize, CacheEntryEvictionStrategy<K,V> strategy) {
        super(cache instanceof StatisticsCache ? cache : new StatisticsCache<K,V>(cache));
        this.maxSize = maxSize;
        this.strategy = strategy;
    }

    /**
     * A smaller size takes effect on the next put of a new key.
     */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized V put(K key, V value) throws GException {
        List<K> keys = getKeys();
        if (! keys.contains(key)) {
            for (int size = keys.size(); size >= maxSize; size--) {
                K evicted = strategy.selectEntry(getDelegate());
                if (evicted == null) break;
                remove(evicted);
            }
        }
        return super.put(key, value);
    }
}
