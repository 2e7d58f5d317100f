package com.ixroza.fw.cache.job;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;
import com.ixroza.fw.cache.Cache;
import com.ixroza.fw.cache.CacheEntryEvictionStrategy;

/**
 * <p>This job will use a <code>CacheEntryEvictionStrategy</code> to clear entries from
 * a <code>Cache</code>.</p>
 */
public class CacheEvictionJob implements Runnable {
    private static final Log log = Log.getLog(CacheEvictionJob.class);

    private Cache cache;
    private CacheEntryEvictionStrategy strategy;
    private boolean enabled = true;

    public void setCache(Cache cache) {
        this.cache = cache;
    }

    public void setEvictionStrategy(CacheEntryEvictionStrategy strategy) {
        this.strategy = strategy;
    }

    /**
     * <p>Used to set or disable execution of the job when the job runner
     * is executed.</p>
     * @param enable <code>true</code> to enable, <code>false</code> to disable
     */
    public void setEnable(boolean enable) {
        enabled = enable;
    }

    public void run() {
        // A missing cache or strategy makes the run a silent no-op.
        if (cache != null && strategy != null && enabled) {
            try {
                Object key = strategy.selectEntry(cache);
                // Removal repeats until the strategy returns null. The strategy must stop
                // selecting a key once it is removed, or this loop never ends. A GException stops
                // the whole pass.
                while (key != null) {
                    cache.remove(key);
                    key = strategy.selectEntry(cache);
                }
            } catch (GException e) {
                log.error(e);
            }
        }
    }
}
