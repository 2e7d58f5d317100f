/*
 * Checks the cache layers. CacheManager is a shared singleton whose contexts keep separate key
 * spaces, and one test relies on entries expiring. GenericCache tells a listener about explicit
 * removals, and GenericCacheAdmin reports totals and can be shut down. LRUCache keeps entries in
 * order of use. CacheRefreshJob walks the active keys of a RefreshableCache, clears idle keys and
 * refreshes the rest. The job keeps going when reading or refreshing one key throws a GException.
 */
package com.pelvovex.fw.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvovex.fw.cache.generic.GenericCache;
import com.pelvovex.fw.cache.generic.GenericCacheAdmin;
import com.pelvovex.fw.exception.GException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Runs the ehcache-backed caches, the map-based LRU cache and the refresh job.
 */
public class CacheManagerTest {

    @Test
    public void contextsKeepTheirObjectsUntilTheyExpire() throws Exception {
        // getInstance returns one shared manager, so other tests' contexts may exist. The test
        // relies on entries in this context having expired after 1.1 seconds while entries in the
        // default context have not.
        CacheManager manager = CacheManager.getInstance();
        CacheContext shortLived = manager.createContext(CacheManager.CACHE_CLEANUP_POLICY_LRU_OUT, 60, 10, 1);
        CacheContext other = manager.createContext();

        // When a key is given, the token returned takes that key as its id.
        CacheToken token = manager.put(shortLived, "one", "uno");
        manager.put(shortLived, "two", "dos");
        // Without a key the manager makes its own token, and the token alone is enough to read the
        // value back.
        CacheToken generated = manager.put("default");
        manager.put(other, "one", "eins");

        assertEquals("one", token.getTokenId());
        assertEquals("uno", manager.get(shortLived, token));
        assertEquals("eins", manager.get(other, "one"));
        assertEquals("default", manager.get(generated));
        manager.remove(shortLived, "two");
        assertNull(manager.get(shortLived, "two"));
        // A new context does not see the entries of other contexts, even for the same key.
        assertNull(manager.get(new CacheContext(), "one"));

        // Sleeps just past the short context's lifetime. The default context's entry for the same
        // key must still be there.
        Thread.sleep(1100);
        assertNull(manager.get(shortLived, token));
        assertEquals("eins", manager.get(other, "one"));
    }

    @Test
    public void genericCacheTellsItsListenerOfRemovals() throws Exception {
        GenericCache<String,String> cache = new GenericCache<String,String>(60);
        final List<String> removed = new ArrayList<String>();
        // An explicit remove calls removeGetNotify. removeCleanupNotify is left empty, so the list
        // only records removals made by the caller.
        cache.setRemoveNotify(new GenericCache.CacheRemoveNotify<String,String>() {
            public void removeGetNotify(String key, String value, int hitCount, long lastAccess) {
                removed.add(key + "=" + value);
            }

            public void removeCleanupNotify(String key, String value, int hitCount, long lastAccess) {
            }
        });
        cache.put("x", "1");
        cache.put("y", "2");
        assertTrue(cache.exists("y"));
        assertEquals(2, cache.cacheSize());
        // The admin total covers every cache, so the test asks only for at least 2.
        assertTrue(new GenericCacheAdmin().getTotalCacheSize() >= 2);
        assertEquals("1", cache.remove("x"));
        // Removing a key that is gone returns null and does not notify the listener again, so the
        // list holds only x=1.
        assertNull(cache.remove("x"));
        assertEquals(Arrays.asList("x=1"), removed);
        assertEquals(Arrays.asList("y"), Collections.list(cache.cacheKeys()));
        cache.shutdown();
    }

    @Test
    public void genericCacheAdminCanBeShutDownTwice() {
        GenericCacheAdmin admin = new GenericCacheAdmin();
        admin.start();
        admin.shutdown();
        // A second shutdown must not throw.
        admin.shutdown();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void lruCacheDropsTheEntryUsedLeastRecently() {
        // Holds 2 entries. Reading a moves it after b, so adding c drops b, and the keys come out
        // from least to most recently used: a, then c.
        LRUCache cache = new LRUCache(2);
        cache.put("a", 1);
        cache.put("b", 2);
        cache.get("a");
        cache.put("c", 3);
        assertEquals(Arrays.asList("a", "c"), new ArrayList<Object>(cache.keySet()));
    }

    @Test
    public void refreshJobClearsIdleKeysAndRefreshesTheOthers() {
        final Map<Object,Long> lastAccess = new HashMap<Object,Long>();
        final List<Object> refreshed = new ArrayList<Object>();
        final List<Object> cleared = new ArrayList<Object>();
        final long now = System.currentTimeMillis();
        lastAccess.put("used", now);
        lastAccess.put("idle", now - 100000);
        lastAccess.put("broken", now - 10);
        CacheRefreshJob job = new CacheRefreshJob();
        job.setMaxIdle(50000);
        job.setCache(new RefreshableCache() {
            public List getActiveKeys() {
                return Arrays.asList("used", "idle", "broken");
            }

            public void refresh(Object key) throws GException {
                if (key.equals("broken")) {
                    throw new GException("no source for " + key);
                }
                refreshed.add(key);
            }

            public long getLastAccess(Object key) {
                return lastAccess.get(key);
            }

            public void setLastAccess(Object key, long time) {
                lastAccess.put(key, time);
            }

            public void clear(Object key) {
                cleared.add(key);
            }
        });
        job.refresh();
        assertEquals(Arrays.asList("used"), refreshed);
        assertEquals(Arrays.asList("idle"), cleared);
        assertFalse(lastAccess.get("broken") < now);
    }

    @Test
    public void refreshJobGoesOnPastAKeyItCannotRead() {
        final List<Object> refreshed = new ArrayList<Object>();
        CacheRefreshJob job = new CacheRefreshJob();
        job.setCache(new RefreshableCache() {
            public List getActiveKeys() {
                return Arrays.asList("gone", "used");
            }

            public void refresh(Object key) {
                refreshed.add(key);
            }

            public long getLastAccess(Object key) throws GException {
                if (key.equals("gone")) {
                    throw new GException("no entry for " + key);
                }
                return System.currentTimeMillis();
            }

            public void setLastAccess(Object key, long time) {
            }

            public void clear(Object key) {
            }
        });
        job.refresh();
        job.refresh();
        assertEquals(Arrays.asList("used", "used"), refreshed);
    }
}
