package com.ixroza.fw.cache.util;

import com.ixroza.fw.cache.CacheEntryFactory;
import com.ixroza.fw.cache.impl.FactoryCache;
import com.ixroza.fw.cache.impl.MapCache;
import com.ixroza.fw.cache.impl.StatisticsCache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A cache which keeps track of when it was last accessed and removes
 * cache entries that have been idle for too long. Will also call a
 * given CacheEntryFactory to maintain the values in the cache.
 */
public class ExpiringFactoryCache<K,V> extends ExpiringCache<K,V> {
    private CacheEntryFactory<K,V> factory;
    private FactoryCache<K,V> cache;

    public void setCacheEntryFactory(CacheEntryFactory<K,V> factory) {
        this.factory = factory;
        if (cache != null) {
            cache.setFactory(factory);
        }
    }

    @Override
    protected StatisticsCache<K,V> createCache() {
        // This runs from ExpiringCache's field initializer, when factory is still null. The
        // factory is normally attached later through setCacheEntryFactory(). This field has no
        // initializer, so the assignment survives construction.
        cache = new FactoryCache<K,V>(new MapCache<K,V>(new ConcurrentHashMap<K,V>()));
        if (factory != null) {
            cache.setFactory(factory);
        }
        // The eviction job works on this StatisticsCache, which wraps the same FactoryCache that
        // setCacheEntryFactory() updates.
        return new StatisticsCache<K, V>(cache);
    }
}
