/*
 * Swaps the default cache made by the no-argument constructor for a map-backed FactoryCache
 * wrapped in a StatisticsCache, and passes any CacheEntryFactory on to it.
 */
package com.ixroza.fw.cache.util;

import EDU.oswego.cs.dl.util.concurrent.ConcurrentReaderHashMap;

import com.ixroza.fw.cache.Cache;
import com.ixroza.fw.cache.CacheEntryFactory;
import com.ixroza.fw.cache.impl.FactoryCache;
import com.ixroza.fw.cache.impl.MapCache;
import com.ixroza.fw.cache.impl.StatisticsCache;

/**
 * A Cache which will actively renew cached content based on its
 * underlying CacheEntryUpdateStrategy.
 */
public class UpdatingFactoryCache extends UpdatingCache {
    private CacheEntryFactory factory;
    private FactoryCache cache;

    public UpdatingFactoryCache() {
    }

    public UpdatingFactoryCache(Cache cache) {
        super(cache);
    }

    public void setCacheEntryFactory(CacheEntryFactory factory) {
        this.factory = factory;
        // With the Cache-argument constructor, getCache() is never called, so this field stays
        // null and the factory is only stored.
        if (cache != null) {
            cache.setFactory(factory);
        }
    }

    @Override
    protected StatisticsCache getCache() {
        // Each call builds a new FactoryCache and replaces this field.
        cache = new FactoryCache(new MapCache(new ConcurrentReaderHashMap()));
        if (factory != null) {
            cache.setFactory(factory);
        }
        return new StatisticsCache(cache);
    }
}
