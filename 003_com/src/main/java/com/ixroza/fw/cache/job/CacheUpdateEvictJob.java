/*
 * Combines a batch update job and an eviction job over one cache and runs them in that order.
 * Strategies, times and the cache are stored in fields, and init copies them into newly built
 * jobs. So set them before calling init, and call init before run or any enable or disable method,
 * since those use the jobs.
 */
package com.ixroza.fw.cache.job;

import com.ixroza.fw.cache.Cache;
import com.ixroza.fw.cache.CacheEntryEvictionStrategy;
import com.ixroza.fw.cache.CacheEntryUpdateStrategy;
import com.ixroza.fw.cache.impl.ExpireIfIdleEvictionStrategy;

public class CacheUpdateEvictJob implements Runnable {
    private CacheBatchUpdateJob updateJob;
    private CacheEvictionJob evictionJob;

    private CacheEntryEvictionStrategy evictionStrategy;
    private CacheEntryUpdateStrategy updateStrategy;
    
    private long expirationTime;
    private long idleTime;
    private long refreshTime;

    private Cache cache;

    public CacheUpdateEvictJob() {}

    public CacheUpdateEvictJob(Cache cache) {
        this.cache = cache;
    }

    /**
     * Uses the field values as they are now. A later setCache or setUpdateStrategy does not reach
     * jobs already built.
     */
    public void init() {
        updateJob = new CacheBatchUpdateJob();
        updateJob.setCache(cache);
        updateJob.setUpdateStrategy(updateStrategy);
        updateJob.setMaxIdle(idleTime);
        updateJob.setMaxRefreshInterval(refreshTime);

        // An idle-based strategy is built from idleTime and expirationTime only when none was
        // supplied.
        if (evictionStrategy == null) {
            ExpireIfIdleEvictionStrategy idleStrategy =
                    new ExpireIfIdleEvictionStrategy();
            idleStrategy.setIdleTime(idleTime);
            idleStrategy.setExpiration(expirationTime);
            evictionStrategy =
                    (CacheEntryEvictionStrategy)idleStrategy;
        }

        evictionJob = new CacheEvictionJob();
        evictionJob.setCache(cache);
        evictionJob.setEvictionStrategy(evictionStrategy);
    }

    /**
     * Update runs first, then eviction, one after the other on the calling thread.
     */
    public void run() {
        updateJob.run();
        evictionJob.run();
    }

    public void enableEviction() {
        evictionJob.setEnable(true);
    }

    public void disableEviction() {
        evictionJob.setEnable(false);    
    }

    public void enableUpdate() {
        updateJob.setEnable(true);
    }

    public void disableUpdate() {
        updateJob.setEnable(false);
    }

    public void setEvictionStrategy(CacheEntryEvictionStrategy evictionStrategy) {
        this.evictionStrategy = evictionStrategy;
    }

    public void setUpdateStrategy(CacheEntryUpdateStrategy updateStrategy) {
        this.updateStrategy = updateStrategy;
    }

    public void setExpirationTime(int expirationTime) {
        this.expirationTime = expirationTime;
        // Forwarded only when the strategy is idle-based. Before init with no strategy set, the
        // field alone is kept and read by init.
        if (evictionStrategy instanceof ExpireIfIdleEvictionStrategy) {
            ((ExpireIfIdleEvictionStrategy)evictionStrategy).setExpiration(expirationTime);
        }
    }

    public void setMaxIdleTime(int idle) {
        this.idleTime = idle;
        // Only the idle-based eviction strategy gets the new value. The update job keeps the max
        // idle it was given in init.
        if (evictionStrategy instanceof ExpireIfIdleEvictionStrategy) {
            ((ExpireIfIdleEvictionStrategy)evictionStrategy).setIdleTime(idle);
        }
    }

    public void setMaxRefreshInterval(int refreshTime) {
        this.refreshTime = refreshTime;
        // Before init the job does not exist yet, so only the field is kept, and init reads it
        // later.
        if (updateJob != null) {
            updateJob.setMaxRefreshInterval(refreshTime);
        }
    }

    public void setCache(Cache cache) {
        this.cache = cache;  
    }
}
