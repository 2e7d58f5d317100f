/*
 * Builds HashMap-backed StatisticsCache instances whose keys all start as "old", and backdates
 * last access to make entries idle. It then runs CacheBatchUpdateJob, CacheEvictionJob and
 * CacheUpdateEvictJob directly and checks which keys are renewed, evicted or kept. The last test
 * steps ExpireIfIdleEvictionStrategy through creation age, idleness and a zero idle time.
 */
package com.ixroza.fw.cache.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixroza.fw.cache.Cache;
import com.ixroza.fw.cache.CacheEntryUpdateStrategy;
import com.ixroza.fw.cache.impl.ExpireIfIdleEvictionStrategy;
import com.ixroza.fw.cache.impl.IdleEvictionStrategy;
import com.ixroza.fw.cache.impl.MapCache;
import com.ixroza.fw.cache.impl.StatisticsCache;
import com.pelvovex.fw.exception.GException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/**
 * Runs the cache update and eviction jobs once over a cache with statistics.
 */
public class CacheJobsTest {

    /**
     * The statistics wrapper is what records last access, which the idle helper and the eviction
     * strategies depend on.
     */
    private static StatisticsCache<String,String> cache(String... keys) throws GException {
        StatisticsCache<String,String> cache =
                new StatisticsCache<String,String>(new MapCache<String,String>(new HashMap<String,String>()));
        for (String key : keys) {
            cache.put(key, "old");
        }
        return cache;
    }

    private static void idle(StatisticsCache<String,String> cache, String key) throws GException {
        // Ten seconds back, which is past the 5000 ms idle limits these tests use.
        cache.setLastAccess(key, System.currentTimeMillis() - 10000);
    }

    private static HashSet<String> keys(StatisticsCache<String,String> cache) throws GException {
        return new HashSet<String>(cache.getKeys());
    }

    /** Renews each entry it is given and fails for the key "broken". */
    private static class Renewer implements CacheEntryUpdateStrategy<String,String> {
        /**
         * Keeps keys in renewal order, so batch order can be compared across runs.
         */
        private final List<String> renewed = new ArrayList<String>();

        public void updateEntry(String key, Cache<String,String> cache) throws GException {
            if (key.equals("broken")) {
                // Fails before renewing, so "broken" keeps its "old" value.
                throw new GException("no source for " + key);
            }
            renewed.add(key);
            cache.put(key, "new");
        }
    }

    @Test
    public void batchUpdateJobWorksThroughTheKeysInBatches() throws Exception {
        // Ten keys in batches of four: runs one and two renew four each, and run three renews the
        // last two. That makes ten, each key once.
        StatisticsCache<String,String> cache = cache("k0", "k1", "k2", "k3", "k4", "k5", "k6", "k7", "k8", "k9");
        Renewer renewer = new Renewer();
        CacheBatchUpdateJob job = new CacheBatchUpdateJob();
        job.setCache(cache);
        job.setUpdateStrategy(renewer);
        job.setBatchSize(4);
        job.run();
        assertEquals(4, renewer.renewed.size());
        job.run();
        job.run();
        assertEquals(keys(cache), new HashSet<String>(renewer.renewed));
        assertEquals(10, renewer.renewed.size());
        job.run();
        // A fourth run starts over, renewing the same first four keys in the same order as run
        // one.
        assertEquals(renewer.renewed.subList(0, 4), renewer.renewed.subList(10, 14));
    }

    @Test
    public void evictionJobRemovesEveryIdleEntry() throws Exception {
        StatisticsCache<String,String> cache = cache("a", "b", "c", "d");
        idle(cache, "b");
        idle(cache, "d");
        CacheEvictionJob job = new CacheEvictionJob();
        job.setCache(cache);
        // 5000 ms idle limit: "b" and "d", backdated 10 s, go, while "a" and "c", just put, stay.
        job.setEvictionStrategy(new IdleEvictionStrategy<String,String>(5000));
        job.run();
        assertEquals(new HashSet<String>(Arrays.asList("a", "c")), keys(cache));
        assertNull(cache.get("b"));
    }

    @Test
    public void updateEvictJobKeepsAnEntryWhoseUpdateFailed() throws Exception {
        StatisticsCache<String,String> cache = cache("used", "idle", "broken");
        idle(cache, "idle");
        idle(cache, "broken");
        Renewer renewer = new Renewer();
        CacheUpdateEvictJob job = new CacheUpdateEvictJob(cache);
        job.setUpdateStrategy(renewer);
        job.setMaxIdleTime(5000);
        job.setMaxRefreshInterval(5000);
        // init is called before run here.
        job.init();
        job.run();
        // "idle" is evicted, but "broken", also idle, is kept because its update threw.
        assertEquals(new HashSet<String>(Arrays.asList("used", "broken")), keys(cache));
        // Not idle, so it stays, and the job has renewed it to "new".
        assertEquals("new", cache.get("used"));
        assertEquals("old", cache.get("broken"));
    }

    @Test
    public void expireIfIdleSelectsOnlyEntriesBothIdleAndOlderThanTheExpiration() throws Exception {
        StatisticsCache<String,String> cache = cache("young");
        ExpireIfIdleEvictionStrategy<String,String> strategy = new ExpireIfIdleEvictionStrategy<String,String>();
        strategy.setIdleTime(5000);
        strategy.setExpiration(100);
        idle(cache, "young");
        // Idle for 10 s but only just created, so it is not selected.
        assertNull(strategy.selectEntry(cache));
        Thread.sleep(120);
        // After 120 ms it is past the expiration and still idle, so it is selected.
        assertEquals("young", strategy.selectEntry(cache));
        // Reading the entry resets its last access, so it is no longer idle.
        cache.get("young");
        assertNull(strategy.selectEntry(cache));
        strategy.setIdleTime(0);
        idle(cache, "young");
        // With an idle time of zero, nothing is selected, even though this entry is idle for 10 s
        // and past its expiration.
        assertNull(strategy.selectEntry(cache));
    }
}
