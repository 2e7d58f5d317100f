package com.ixroza.fw.cache.job;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedBoolean;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;
import com.ixroza.fw.cache.Cache;
import com.ixroza.fw.cache.CacheEntryUpdateStrategy;
import com.ixroza.fw.cache.impl.StatisticsCache;

import java.util.Iterator;
import java.util.List;

/**
 * <p>This class provides the logic necessary to manage cache periodic updates.
 * No constraint is placed on the type of objects, 
 * although all objects of a given <code>Cache</code> should be of 
 * the same type. For instance, the object could be as simple as a 
 * <code>String</code>, or as complex as a custom bean. The update of each
 * entry is delegated to a <code>CacheEntryUpdateStrategy</code>, so no
 * assumption is made about the logic necessary to populate the cache.</p>
 * <p><b>Dynamic Batch Size</b></p>
 * <p>In some cases, caches can have a relatively high number of entries. In 
 * order to maintain a somewhat constant pace of state transition, this class 
 * provides the concept of a <i>dynamic batch size</i>. This is a computed
 * value that is based on the assumption that all entries in the cache 
 * should be refreshed within a given maximum idle interval, 
 * and the total number of entries in the cache:
 * <ul>
 * <li>If a maximum idle time is set, the batch size is
 * (entries / (idle / refresh interval)) + 1.</li>
 * <li>Otherwise, the time since the previous run is used in place of the
 * refresh interval. If it exceeds the maximum refresh interval, the whole
 * cache is processed.</li>
 * </ul></p>
 */
public class CacheBatchUpdateJob implements Runnable {
    private static final Log log = Log.getLog(CacheBatchUpdateJob.class);

    private CacheEntryUpdateStrategy strategy;
    private long maxRefreshInterval;
    private long maxIdleTime = 0;

    private long lastRefresh = 0;
    private int batch = 0;
    private int index = 0;

    private boolean retainFailures = true;
    private boolean dynamic = true;
    private boolean enabled = true;

    private SynchronizedBoolean active = new SynchronizedBoolean(false);

    private StatisticsCache cache;

    public CacheBatchUpdateJob() {}

    public void setUpdateStrategy(CacheEntryUpdateStrategy strategy) {
        this.strategy = strategy;
    }

    public void setMaxRefreshInterval(long interval) {
        maxRefreshInterval = interval;
    }

    public void setEnable(boolean enable) {
        enabled = enable;
    }

    /**
     * <p>Sets the maximum idle time for cached entries. This should 
     * generally reflect the maximum idle time configured to
     * expire cache entries by the cache manager</p>
     *
     * @param maxIdleTime maximum idle time in ms
     */
    public void setMaxIdle(long maxIdleTime) {
        this.maxIdleTime = maxIdleTime;
    }

    public void setRetainFailures(boolean retain) {
        retainFailures = retain;
    }

    public void setCache(Cache cache) {
        // Any other cache is wrapped so that setLastAccess is available. The wrapper starts with
        // empty statistics of its own.
        if (cache instanceof StatisticsCache) {
            this.cache = (StatisticsCache)cache;
        } else {
            this.cache = new StatisticsCache<Object,Object>(cache);
        }
    }

    public void setBatchSize(int size) {
        batch = size;
    }

    public void setDynamicBatchSize(boolean dynamic) {
        this.dynamic = dynamic;
    }


    /**
     * <p>Returns a set of objects to be updated in the cache.</p>
     *
     * @param keys
     * @return batch of keys
     */
    protected List getBatch(List keys) {
        // note: maxIdleTime and maxRefreshInterval are expected to be in ms

        // set a default batch size
        int batchSize = batch;
        // A batch size of 0 means one key per run unless the dynamic size below replaces it.
        if (batch == 0) batchSize = 1;

        if (dynamic && maxRefreshInterval > 0 && keys.size() > 0) {
            // CASE: max idle is specified

            // Assumption: the criteria for eviction plus configured job
            // for execution will be set based on idle time, and developers
            // prefer that the cache be updated at least once before 
            // eviction. (Or if there's a reference to the entry, it should
            // be up to date).

            // e.g. if idle is 60 seconds and there are only 100 entries
            // max batch = 100 / (int) (60000 / refresh) + 1
            if (maxIdleTime > 0) {

                // Integer division. If idle time is shorter than the refresh interval, this is 0
                // and the configured size is kept. For example, idle 60000 with refresh 10000
                // gives 6 intervals, so 100 keys give 100 / 6 + 1 = 17 per run.
                int numberOfIntervals = (int) (maxIdleTime / maxRefreshInterval);
                if (numberOfIntervals > 0)
                    batchSize = (keys.size() / numberOfIntervals) + 1;

            } else if (lastRefresh > 0) {

                // CASE: max idle is not specified and this isn't the first run
                long interval = System.currentTimeMillis() - lastRefresh;

                // The gap since the last run exceeded the refresh interval, so the whole key list
                // is taken at once.
                if (interval > maxRefreshInterval) {
                    // the last run is longer ago than maxRefresh, take it all
                    batchSize = keys.size();
                } else {
                    int numberOfIntervals = (int) (maxRefreshInterval / Math.max(interval, 1));

                    // e.g. if refresh interval is 10 seconds, executions are every 5 sec
                    // and there are 100 entires
                    // batch size = (100 / int (10 / 5)) + 1 = 51
                    batchSize = (keys.size() / numberOfIntervals) + 1;
                }
            }

            // Only the dynamic path records the run time. The first run without an idle time
            // therefore uses the configured size.
            lastRefresh = System.currentTimeMillis();
        }

        // CASE: the item set is not an exact multiple of the batch size
        if (index >= keys.size()) index = 0;
        // The index wraps to 0 after the end and the last batch is trimmed. For example, 10 keys
        // in batches of 4 give 0-4, 4-8, 8-10, then 0-4 again.
        if (index + batchSize > keys.size()) batchSize = keys.size() - index;

        int start = index;
        int end   = index + batchSize;
        index = end;

        // subList returns a view backed by the list passed in, not a copy.
        return keys.subList(start, end);
    }



    public void run() {
        // set returns the previous value, so a run that starts while another is active does
        // nothing. The finally block clears the flag even after an exception.
        if (enabled && ! active.set(true)) {
            try {
                List keys = getBatch(cache.getKeys());
                
                Object key = null;
                for (Iterator it = keys.iterator(); it.hasNext(); ) {
                    key = it.next();
                    try {

                        strategy.updateEntry(key, cache);

                    } catch (GException e) {
                        log.error(e);

                        // be nice to the failure case here by keeping the entry
                        // around
                        if (retainFailures) {
                            // Renewing the last access keeps an idle-based eviction from removing
                            // an entry whose refresh failed. It also creates statistics for the
                            // key if none exist.
                            cache.setLastAccess(key, System.currentTimeMillis());
                        }
                    }
                }
            } catch (GException e) {
                log.error(e);
            } finally {
                active.set(false);       
            }
        }
    }
}
