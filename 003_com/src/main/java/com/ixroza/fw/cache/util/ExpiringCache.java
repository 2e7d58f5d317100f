/*
 * Wraps a statistics-counting map cache and, after start(), runs a background thread that
 * repeatedly applies an idle-time eviction job to it and then sleeps. start() and shutdown()
 * create and end that thread.
 */
package com.ixroza.fw.cache.util;

import com.pelvovex.fw.management.ManagementException;
import com.ixroza.fw.cache.impl.DelegatingCache;
import com.ixroza.fw.cache.impl.IdleEvictionStrategy;
import com.ixroza.fw.cache.impl.MapCache;
import com.ixroza.fw.cache.impl.StatisticsCache;
import com.ixroza.fw.cache.job.CacheEvictionJob;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A cache which keeps track of when it was last accessed and removes
 * cache entries that have been idle for too long.
 */
public class ExpiringCache<K,V> extends DelegatingCache<K,V> {
    private int evictionInterval = 1000;
    private int  maxIdle = 60000;
    private JobRunner job;
    private StatisticsCache<K,V> cache = createCache();

    public ExpiringCache() {
        setCache(cache);
    }

    protected StatisticsCache<K,V> createCache() {
        return new StatisticsCache<K,V>(
                new MapCache<K,V>(new ConcurrentHashMap<K,V>()));
    }

    public void shutdown() throws ManagementException {
        if (job != null) {
            // close() only clears the flag, so the thread exits once its current job run or sleep
            // ends.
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

    public void setEvictionInterval(int interval) {
        // Read on each loop pass and given to Thread.sleep, so it is in milliseconds; the default
        // 1000 is one second.
        evictionInterval = interval;
    }

    public void setMaxIdleTime(int maxIdle) {
        this.maxIdle = maxIdle;
    }

    protected CacheEvictionJob getEvictionJob() {
        CacheEvictionJob job = new CacheEvictionJob();
        // maxIdle is captured once when the runner thread starts, so setMaxIdleTime() after
        // start() takes effect only after a restart.
        job.setEvictionStrategy(new IdleEvictionStrategy<K, V>(maxIdle));
        job.setCache(cache);
        return job;
    }

    private class JobRunner extends Thread {
        private volatile boolean active = true;

        public synchronized void close() {
            active = false;
            notify();
        }

        public void run() {
            CacheEvictionJob job = getEvictionJob();
            while (active) {
                try {
                    // Exceptions are ignored so that one failed pass does not end the eviction
                    // loop.
                    job.run();
                } catch (Exception e) {
                }
                try {
                    Thread.sleep(evictionInterval);
                } catch (Exception e) {
                }
            }
        }
    }
}
