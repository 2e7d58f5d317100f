/*
 * Keeps a statistics-counting cache and, after start(), runs a background thread that repeatedly
 * hands it to a batch update job driven by the configured update strategy, then sleeps for
 * updateInterval milliseconds. Any cache given to setCache() is wrapped in a StatisticsCache
 * unless it already is one, so the job always receives that type. The thread reads the strategy,
 * refresh limit and cache only when it starts. stop() and shutdown() both end the thread.
 */
package com.ixroza.fw.cache.util;

import EDU.oswego.cs.dl.util.concurrent.ConcurrentReaderHashMap;

import com.pelvovex.fw.log.Log;
import com.pelvovex.fw.management.ILifeCycle;
import com.pelvovex.fw.management.ManagementException;
import com.ixroza.fw.cache.Cache;
import com.ixroza.fw.cache.CacheEntryUpdateStrategy;
import com.ixroza.fw.cache.impl.DelegatingCache;
import com.ixroza.fw.cache.impl.MapCache;
import com.ixroza.fw.cache.impl.StatisticsCache;
import com.ixroza.fw.cache.job.CacheBatchUpdateJob;

/**
 * A Cache which will actively renew cached content based on its
 * underlying CacheEntryUpdateStrategy.
 */
public class UpdatingCache extends DelegatingCache implements ILifeCycle {
    private static final Log log = Log.getLog(UpdatingCache.class);
    private int updateInterval = 1000;
    private int maxRefreshTime = 10000;
    private JobRunner job;
    private StatisticsCache cache;
    private CacheEntryUpdateStrategy strategy;

    public UpdatingCache() {
        // getCache() can be overridden, and a subclass version runs here before the subclass
        // constructor body.
        setCache(getCache());
    }

    public UpdatingCache(Cache cache) {
        setCache(cache);
    }

    /**
     * Builds the default map-backed cache on the first call only; after that it returns whatever
     * the field holds, which setCache() may have replaced.
     */
    protected StatisticsCache getCache() {
        if (cache == null) {
            cache = new StatisticsCache(new MapCache(new ConcurrentReaderHashMap()));
        }
        return cache;
    }

    public void setCache(Cache cache) {
        if (cache instanceof StatisticsCache) {
            this.cache = (StatisticsCache)cache;
        } else {
            this.cache = new StatisticsCache(cache);
        }
        super.setCache(this.cache);
    }

    public void shutdown() throws ManagementException {
        if (job != null) {
            // close() does not interrupt the thread, so it exits after its current update run or
            // sleep ends.
            job.close();
            job = null;
        }
    }

    public void start() throws ManagementException {
        if (job == null) {
            job = new JobRunner();
            job.start();
        }
    }

    public void stop() throws ManagementException {
        shutdown();
    }

    public void setUpdateInterval(int interval) {
        updateInterval = interval;
    }

    public void setMaxRefreshInterval(int millis) {
        maxRefreshTime = millis;
    }

    public void setUpdateStrategy(CacheEntryUpdateStrategy strategy) {
        this.strategy = strategy;
    }

    protected CacheEntryUpdateStrategy getUpdateStrategy() {
        return strategy;
    }

    private class JobRunner extends Thread {
        private volatile boolean active = true;

        public synchronized void close() {
            active = false;
            notify();
        }

        public void run() {
            CacheBatchUpdateJob job = new CacheBatchUpdateJob();
            // These values are copied into the job once, so setters called after start() apply
            // only after shutdown() and a new start().
            job.setUpdateStrategy(getUpdateStrategy());
            job.setMaxRefreshInterval(maxRefreshTime);
            job.setRetainFailures(true);
            job.setCache(cache);

            long lastErrorLog = 0;
            while (active) {
                try {
                    job.run();
                } catch (Exception e) {
                    // Prevents error log from being swamped
                    if (System.currentTimeMillis() - lastErrorLog > 60000) {
                        lastErrorLog = System.currentTimeMillis();
                        log.error(e);
                    }
                }
                try {
                    Thread.sleep(updateInterval);
                } catch (Exception e) {
                }
            }
        }
    }
}
