package com.ixroza.fw.cache.util;

import com.ixroza.fw.cache.CacheEntryEvictionStrategy;
import com.ixroza.fw.cache.impl.BoundedCache;
import com.ixroza.fw.cache.impl.DelegatingCache;
import com.ixroza.fw.cache.impl.LFUEvictionStrategy;
import com.ixroza.fw.cache.impl.MapCache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A cache which will remove the least-frequently-used cache entry upon
 * a put() call once the configured cache size has been exceeded.
 */
public class LFUCache<K,V> extends DelegatingCache<K,V> {
    /**
     * Field initializers run before the constructor body, so the strategy exists when it is handed
     * to BoundedCache.
     */
    private CacheEntryEvictionStrategy<K,V> strategy = new LFUEvictionStrategy<K,V>();

    public LFUCache() {
        this(100);
    }

    public LFUCache(int maxEntries) {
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
