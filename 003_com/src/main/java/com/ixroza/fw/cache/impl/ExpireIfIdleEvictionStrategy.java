package com.ixroza.fw.cache.impl;

import com.ixroza.fw.cache.Cache;
import com.ixroza.fw.cache.CacheEntryEvictionStrategy;

/**
 * <p>Selects an entry that has not been accessed for longer than the idle
 * time and was created longer ago than the expiration time, as recorded by
 * the <code>StatisticsCache</code> it is given. An idle time of 0 or less
 * selects nothing, an expiration of 0 or less makes idleness enough. Any
 * other cache gives no entry.</p>
 */
public class ExpireIfIdleEvictionStrategy<K,V> implements CacheEntryEvictionStrategy<K,V> {
    private long idleTime;
    private long expiration;

    public void setIdleTime(long idleTime) {
        this.idleTime = idleTime;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    @SuppressWarnings("unchecked")
    public K selectEntry(Cache<K,V> cache) {
        if (idleTime <= 0 || ! (cache instanceof StatisticsCache)) {
            return null;
        }
        final long now = System.currentTimeMillis();
        final Object[] selected = new Object[1];
        // Least recently accessed first: the walk ends at the first entry still in use.
        ((StatisticsCache<K,V>)cache).traverseByActivity(new StatisticsCache.CacheTraversal() {
            public boolean traverse(StatisticsCache.EntryStatistics stats) {
                if (now - stats.getAccessed() <= idleTime) {
                    return false;
                }
                if (expiration <= 0 || now - stats.getCreated() > expiration) {
                    selected[0] = stats.getKey();
                    return false;
                }
                return true;
            }
        });
        return (K)selected[0];
    }
}
