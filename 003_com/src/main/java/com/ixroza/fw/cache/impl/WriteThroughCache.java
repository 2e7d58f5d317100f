/*
 * Passes each put to the wrapped cache, then, if a write strategy is set, calls its updateEntry
 * with the key and the wrapped cache. With no strategy set, it is plain delegation.
 */
package com.ixroza.fw.cache.impl;

import com.pelvovex.fw.exception.GException;
import com.ixroza.fw.cache.Cache;
import com.ixroza.fw.cache.CacheEntryUpdateStrategy;

public class WriteThroughCache extends DelegatingCache {
    private CacheEntryUpdateStrategy strategy;

    public WriteThroughCache() {}

    public WriteThroughCache(Cache cache) {
        setCache(cache);
    }

    @SuppressWarnings("unchecked")
    public Object put(Object key, Object value) throws GException {
        // The delegate is written before the strategy runs, so the strategy sees the new value.
        Object result = super.put(key, value);
        
        if (strategy != null) {
            strategy.updateEntry(key, this.getDelegate());
        }

        return result;
    }

    public void setWriteStrategy(CacheEntryUpdateStrategy strategy) {
        this.strategy = strategy;
    }
}
