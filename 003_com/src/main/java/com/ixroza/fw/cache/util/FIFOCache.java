package com.ixroza.fw.cache.util;

import com.ixroza.fw.cache.CacheEntryEvictionStrategy;
import com.ixroza.fw.cache.impl.BoundedCache;
import com.ixroza.fw.cache.impl.DelegatingCache;
import com.ixroza.fw.cache.impl.FIFOEvictionStrategy;
import com.ixroza.fw.cache.impl.MapCache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A cache which will remove the oldest cache entry upon a put() call
 * once the configured cache size has been exceeded.
 */
public class FIFOCache<K,V> extends DelegatingCache<K,V> {
    /**
     * Field initializers run before the constructor body, so the strategy exists when it is passed
     * to BoundedCache.
     */
    private CacheEntryEvictionStrategy<K,V> strategy = new FIFOEvictionStrategy<K,V>();

    public FIFOCache() {
        this(100);
    }

    public FIFOCache(int maxEntries) {
        setCache(new BoundedCache<K,V>(new MapCache<K,V>(new ConcurrentHashMap<K,V>()),
                                       maxEntries, strategy));
    }

    /**
     * The cast holds only while the delegate is the BoundedCache set in the constructor.
     */
    public void setMaxEntries(int max) {
        ((BoundedCache)getDelegate()).setMaxSize(max);
    }
}
