/*
 * Drives each cache class of the package, plus the StatisticsCache, MapCache and WriteThroughCache
 * wrappers, through short scripted puts and gets, then asserts which keys survive and what
 * factories, strategies and counters produce. Tests without a background thread check state right
 * after each call. The expiring and updating caches run their own thread, so those tests poll
 * through await and shut the cache down in a finally block, keeping a failed assertion from
 * leaving a thread running. Idle expiry is forced by backdating an entry's last access on the
 * StatisticsCache delegate instead of waiting out the idle time.
 */
package com.ixroza.fw.cache.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixroza.fw.cache.Cache;
import com.ixroza.fw.cache.CacheEntryFactory;
import com.ixroza.fw.cache.CacheEntryUpdateStrategy;
import com.ixroza.fw.cache.impl.MapCache;
import com.ixroza.fw.cache.impl.StatisticsCache;
import com.ixroza.fw.cache.impl.WriteThroughCache;
import com.pelvovex.fw.exception.GException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * Runs each kind of cache in com.ixroza.fw.cache on a few entries.
 */
public class CacheKindsTest {

    /**
     * Builds an unordered set so assertions compare membership whatever order getKeys returns;
     * duplicate keys collapse into one.
     */
    private static HashSet<Object> set(Object... keys) {
        return new HashSet<Object>(Arrays.asList(keys));
    }

    /** Waits up to two seconds for a background job to make the condition true. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls every 5 ms until the condition holds or the deadline passes, then asserts once
        // more, so a condition that never comes true fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 2000;
        while (! condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertTrue(condition.call());
    }

    // The puts and gets below fall in the same millisecond or not; either way the order holds.

    @Test
    public void fifoCacheEvictsTheEntryPutFirst() throws Exception {
        // With room for three entries, reading "a" does not save it: putting "d" evicts "a"
        // because it was put first, leaving b, c and d.
        FIFOCache<String,Integer> cache = new FIFOCache<String,Integer>(3);
        cache.put("a", 1);
        cache.put("b", 2);
        cache.put("c", 3);
        cache.get("a");
        cache.put("d", 4);
        assertEquals(set("b", "c", "d"), new HashSet<Object>(cache.getKeys()));
        // Putting an existing key replaces its value instead of adding a fourth entry.
        cache.put("b", 5);
        assertEquals(3, cache.getKeys().size());
        // Lowering the limit to two and adding "e" leaves only d and e, so re-putting "b" did not
        // move it behind "d" in the eviction order.
        cache.setMaxEntries(2);
        cache.put("e", 6);
        assertEquals(set("d", "e"), new HashSet<Object>(cache.getKeys()));
    }

    @Test
    public void lruCacheEvictsTheEntryUsedLeastRecently() throws Exception {
        // Reading "a" makes it the most recent, so "d" evicts "b"; then reading "c" leaves "a" as
        // the least recently used, and "e" evicts it, giving c, d, e.
        LRUCache<String,Integer> cache = new LRUCache<String,Integer>(3);
        cache.put("a", 1);
        cache.put("b", 2);
        cache.put("c", 3);
        cache.get("a");
        cache.put("d", 4);
        assertEquals(set("a", "c", "d"), new HashSet<Object>(cache.getKeys()));
        cache.get("c");
        cache.put("e", 5);
        assertEquals(set("c", "d", "e"), new HashSet<Object>(cache.getKeys()));
    }

    @Test
    public void lfuCacheEvictsTheEntryUsedLeastOften() throws Exception {
        // "a" is read twice, "c" once and "b" never, so "d" replaces "b"; then "d", with no reads,
        // has the lowest count, and "e" replaces it while a and c stay.
        LFUCache<String,Integer> cache = new LFUCache<String,Integer>(3);
        cache.put("a", 1);
        cache.put("b", 2);
        cache.put("c", 3);
        cache.get("a");
        cache.get("a");
        cache.get("c");
        cache.put("d", 4);
        assertEquals(set("a", "c", "d"), new HashSet<Object>(cache.getKeys()));
        cache.put("e", 5);
        assertEquals(set("a", "c", "e"), new HashSet<Object>(cache.getKeys()));
    }

    @Test
    public void expiringCacheDropsIdleEntriesOnItsThread() throws Exception {
        // One second of allowed idle time and a sweep every 5 ms; "idle" is backdated five seconds
        // so it is already past the limit, while "used" was just put and stays.
        final ExpiringCache<String,String> cache = new ExpiringCache<String,String>();
        cache.setMaxIdleTime(1000);
        cache.setEvictionInterval(5);
        cache.put("used", "1");
        cache.put("idle", "2");
        ((StatisticsCache<String,String>)cache.getDelegate())
                .setLastAccess("idle", System.currentTimeMillis() - 5000);
        // Started only after both entries exist and the backdating is done, so the first sweep
        // sees the intended state.
        cache.start();
        try {
            await(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    // Compared with a list, so exactly one key may remain.
                    return cache.getKeys().equals(Arrays.asList("used"));
                }
            });
        } finally {
            cache.shutdown();
        }
    }

    @Test
    public void expiringFactoryCacheMakesMissingEntriesAndDropsIdleOnes() throws Exception {
        final ExpiringFactoryCache<String,String> cache = new ExpiringFactoryCache<String,String>();
        // Records every key the factory is asked for; keys starting with "no" make the factory
        // return null.
        final List<String> asked = new ArrayList<String>();
        cache.setCacheEntryFactory(new CacheEntryFactory<String,String>() {
            public String createEntry(String key) {
                asked.add(key);
                return key.startsWith("no") ? null : "made " + key;
            }
        });
        assertEquals("made a", cache.get("a"));
        // Served from the cache, so the factory is not asked a second time for "a".
        assertEquals("made a", cache.get("a"));
        assertNull(cache.get("none"));
        assertEquals(Arrays.asList("a", "none"), asked);
        // Only "a" is stored: the null made for "none" leaves no entry.
        assertEquals(Arrays.asList("a"), cache.getKeys());

        cache.setMaxIdleTime(1000);
        cache.setEvictionInterval(5);
        ((StatisticsCache<String,String>)cache.getDelegate())
                .setLastAccess("a", System.currentTimeMillis() - 5000);
        cache.start();
        try {
            await(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return cache.getKeys().isEmpty();
                }
            });
        } finally {
            cache.shutdown();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void updatingCacheRefreshesEntriesAndKeepsThoseThatFail() throws Exception {
        // Every 5 ms the update thread passes each key to the strategy, which overwrites "a" and
        // "b" with fresh values and throws for "broken".
        final UpdatingCache cache = new UpdatingCache();
        cache.setUpdateInterval(5);
        cache.setUpdateStrategy(new CacheEntryUpdateStrategy() {
            public void updateEntry(Object key, Cache target) throws GException {
                if (key.equals("broken")) {
                    throw new GException("no source for " + key);
                }
                target.put(key, "fresh " + key);
            }
        });
        cache.put("a", "stale");
        cache.put("b", "stale");
        cache.put("broken", "stale");
        cache.start();
        try {
            await(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return "fresh a".equals(cache.get("a")) && "fresh b".equals(cache.get("b"));
                }
            });
        } finally {
            cache.shutdown();
        }
        // After shutdown "broken" still holds "stale": the thrown GException left its entry in
        // place and did not keep "a" and "b" from being refreshed.
        assertEquals("stale", cache.get("broken"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void updatingFactoryCacheMakesAndRefreshesEntries() throws Exception {
        final UpdatingFactoryCache cache = new UpdatingFactoryCache();
        cache.setCacheEntryFactory(new CacheEntryFactory() {
            public Object createEntry(Object key) {
                return "made " + key;
            }
        });
        cache.setUpdateInterval(5);
        cache.setUpdateStrategy(new CacheEntryUpdateStrategy() {
            public void updateEntry(Object key, Cache target) throws GException {
                target.put(key, "fresh " + key);
            }
        });
        // The cache is empty, so this first get goes to the factory; only after start does the
        // strategy overwrite "q" with "fresh q".
        assertEquals("made q", cache.get("q"));
        cache.start();
        try {
            await(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return "fresh q".equals(cache.get("q"));
                }
            });
        } finally {
            cache.shutdown();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void perEntryTimeoutCacheRemovesExpiredEntries() throws Exception {
        // "forever" gets no timeout, "idle" and "read-late" get 100, and "short-lived" gets 10000
        // and 100.
        PerEntryTimeoutCache cache = new PerEntryTimeoutCache(new MapCache(new HashMap()));
        cache.put("forever", "1");
        cache.put("idle", "2", 100);
        cache.put("short-lived", "3", 10000, 100);
        cache.put("read-late", "4", 100);
        // Reading "short-lived" right away does not keep it alive: 120 ms later it is among the
        // expired entries.
        assertEquals("3", cache.get("short-lived"));
        Thread.sleep(120);
        // Reading an expired entry returns null and takes it out, which is why "read-late" is
        // missing from the set removeExpiredEntries returns.
        assertNull(cache.get("read-late"));
        // Returns the keys it dropped; "forever", put without a timeout, is the only key left.
        assertEquals(set("idle", "short-lived"), cache.removeExpiredEntries());
        assertEquals(Arrays.asList("forever"), cache.getKeys());
        assertEquals("1", cache.get("forever"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void perEntryTimeoutCachePutReturnsThePreviousValue() throws Exception {
        PerEntryTimeoutCache cache = new PerEntryTimeoutCache(new MapCache(new HashMap()));
        // Every put overload returns the value it replaced, and null for a key not yet present.
        assertNull(cache.put("k", "1"));
        assertEquals("1", cache.put("k", "2"));
        assertEquals("2", cache.put("k", "3", 10000));
        assertEquals("3", cache.put("k", "4", 10000, 10000));
        assertEquals("4", cache.get("k"));
    }

    @Test
    public void statisticsCacheCountsHitsAndMisses() throws Exception {
        StatisticsCache<String,String> cache =
                new StatisticsCache<String,String>(new MapCache<String,String>(new HashMap<String,String>()));
        cache.put("x", "1");
        cache.get("x");
        cache.get("x");
        cache.get("x");
        cache.get("y");
        // Three gets of "x" are hits and the get of "y" is the one miss.
        assertEquals(3, cache.getHits());
        assertEquals(1, cache.getMisses());
        // getHitRatio gives 3.0 for 3 hits and 1 miss, that is hits over misses.
        assertEquals(3.0f, cache.getHitRatio(), 0.0f);
        // Four accesses for "x": the put plus the three gets.
        assertEquals(4, cache.getAccessCount("x"));
        cache.remove("x");
        // Removing "x" resets its access count to zero.
        assertEquals(0, cache.getAccessCount("x"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void writeThroughCacheHandsEachPutToItsStrategy() throws Exception {
        final List<String> written = new ArrayList<String>();
        WriteThroughCache cache = new WriteThroughCache(new MapCache(new HashMap()));
        cache.setWriteStrategy(new CacheEntryUpdateStrategy() {
            public void updateEntry(Object key, Cache target) throws GException {
                // The target passed in already holds "v" when the strategy runs, so the value is
                // stored before the strategy is called.
                written.add(key + "=" + target.get(key));
            }
        });
        cache.put("k", "v");
        assertEquals(Arrays.asList("k=v"), written);
    }
}
