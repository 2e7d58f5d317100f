package com.ixroza.fw.cache.util;

import com.ixroza.fw.cache.CacheEntryEvictionStrategy;
import com.ixroza.fw.cache.impl.BoundedCache;
import com.ixroza.fw.cache.impl.DelegatingCache;
import com.ixroza.fw.cache.impl.LRUEvictionStrategy;
import com.ixroza.fw.cache.impl.MapCache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A cache which keeps track of when a cache entry was last accessed and will
 * remove the LRU entries when a put() is called once the configured cache
 * size has been exceeded.
 */
public class LRUCache<K,V> extends DelegatingCache<K,V> {
    /**
     * Field initializers run before the constructor body, so the strategy is ready when it is
     * handed to BoundedCache.
     */
    private CacheEntryEvictionStrategy<K,V> strategy = new LRUEvictionStrategy<K,V>();

    public LRUCache() {
        this(100);
    }

    public LRUCache(int maxEntries) {
        setCache(new BoundedCache<K,V>(new MapCache<K,V>(new ConcurrentHashMap<K,V>()),
                                       maxEntries, strategy));
    }

    /**
     * The cast holds only while the delegate is still the BoundedCache set in the constructor.
     */
    public void setMaxEntries(int max) {
        ((BoundedCache)getDelegate()).setMaxSize(max);
    }
}
