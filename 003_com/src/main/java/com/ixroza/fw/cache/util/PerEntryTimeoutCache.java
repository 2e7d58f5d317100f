package com.ixroza.fw.cache.util;

import com.pelvovex.fw.exception.GException;
import com.ixroza.fw.cache.Cache;
import com.ixroza.fw.cache.impl.DelegatingCache;

import java.util.HashSet;
import java.util.Set;

/**
 * A cache which keeps track of when it was last accessed and removes
 * cache entries that have been idle for too long.
 */
public class PerEntryTimeoutCache extends DelegatingCache {
    /**
     * A value of -1 means no limit, both here and in each TimedEntry.
     */
    private long defaultIdleTime = -1;
    private long defaultLifetime = -1;

    /**
     * Creates a cache that keeps track of cache entries beyond their
     * maximum lifetime or idle time. Neither max time is to be used.
     */
    public PerEntryTimeoutCache(Cache cache) {
        // With both limits at -1, entries added by put(key, value) never expire.
        this(cache, -1, -1);
    }

    /**
     * Creates a cache that keeps track of cache entries beyond their
     * maximum lifetime or idle time. If no maximum timeout period is declared
     * then the specified value is used as default for both.
     */
    public PerEntryTimeoutCache(Cache cache, long defaultIdleTime) {
        this(cache, defaultIdleTime, defaultIdleTime);
    }

    /**
     * Creates a cache that keeps track of cache entries beyond their
     * maximum lifetime or idle time. If no maximum timeout period is declared
     * then the specified values are used as defaults.
     */
    public PerEntryTimeoutCache(Cache cache, long defaultIdleTime, long defaultLifetime) {
        super(cache);
        this.defaultIdleTime = defaultIdleTime;
        this.defaultLifetime = defaultLifetime;
    }

    public synchronized Object get(Object key) throws GException {
        TimedEntry entry = (TimedEntry)super.get(key);
        if (entry != null) {
            long now = System.currentTimeMillis();
            // Expiry is checked lazily and uses a strict comparison. For an entry created at 1000
            // with maxLifetime 500, a get at 1500 returns the value and a get at 1501 removes it.
            if ((entry.maxLifetime != -1 && now - entry.created > entry.maxLifetime) ||
                    (entry.maxIdleTime != -1 && now - entry.lastAccess > entry.maxIdleTime)) {
                super.remove(key);
                return null;
            } else {
                // Only get() refreshes the idle clock. getLastAccess() and the exceeded checks
                // leave it unchanged.
                entry.lastAccess = now;
                return entry.value;
            }
        } else {
            return null;
        }
    }

    public synchronized Set<Object> removeExpiredEntries() throws GException {
        Set<Object> result = new HashSet<Object>();
        long now = System.currentTimeMillis();
        for (Object key : getDelegate().getKeys()) {
            if (isIdleTimeExceeded(key, now) || isLifetimeExceeded(key, now)) {
                // This goes through the overridden remove(). The removed keys are collected so the
                // caller learns what expired.
                remove(key);
                result.add(key);
            }
        }

        return result;
    }

    public boolean isIdleTimeExceeded(Object key, long now) throws GException {
        // The key must be present, because a missing entry is dereferenced here.
        TimedEntry entry = (TimedEntry)super.get(key);
        return entry.maxIdleTime != -1 && now - entry.lastAccess > entry.maxIdleTime;
    }

    public boolean isLifetimeExceeded(Object key, long now) throws GException {
        // The key must be present, because a missing entry is dereferenced here.
        TimedEntry entry = (TimedEntry)super.get(key);
        return entry.maxLifetime != -1 && now - entry.created > entry.maxLifetime;
    }

    /**
     * Removes any previous mapping for the specified key from the cache and
     * returns the previous value, if any, or null if no previous value existed.
     */
    public synchronized Object remove(Object key) throws GException {
        TimedEntry entry = (TimedEntry)super.remove(key);
        if (entry != null) {
            return entry.value;
        } else {
            return null;
        }
    }

    /**
     * Puts an entry into the cache.
     */
    public Object put(Object key, Object value) throws GException {
        TimedEntry previous = (TimedEntry)super.put(key, new TimedEntry(value));
        return previous != null ? previous.value : null;
    }

    /**
     * Puts an entry into the cache with the specified maximum idle time.
     * For instance, if the given maximumIdleTime is 40 minutes after the
     * last access then the Entry will expire.
     */
    public Object put(Object key, Object value, int maxIdleTime) throws GException {
        // The single limit sets both idle time and lifetime. With 40 minutes, the entry also ends
        // 40 minutes after creation, however often it is read.
        TimedEntry previous = (TimedEntry)super.put(key, new TimedEntry(value, maxIdleTime));
        return previous != null ? previous.value : null;
    }

    /**
     * Puts an entry into the cache with the specified maximum idle time and
     * maximum lifetime in milliseconds. For instance, if the given maximumIdleTime
     * is 40 minutes after the last access then the Entry will expire. If the
     * entry has a life greater than maxLifetime the entry will also be removed.
     */
    public Object put(Object key, Object value, int maxIdleTime, int maxLifetime) throws GException {
        TimedEntry previous = (TimedEntry)super.put(key, new TimedEntry(value, maxIdleTime, maxLifetime));
        return previous != null ? previous.value : null;
    }

    /**
     * Returns the last access time in miliseconds since January 1970 for
     * the entry in the cache under the specified key. If there is no entry,
     * the result will be 0.
     */
    public long getLastAccess(Object key) throws GException {
        TimedEntry entry = (TimedEntry)super.get(key);
        if (entry != null) {
            return entry.lastAccess;
        } else {
            // A missing key returns 0 rather than a timestamp.
            return 0;
        }
    }

    /**
     * Returns the time in miliseconds that the given item has left of its
     * maximum lifetime. If the item never existed or has no maximum lifetime,
     * the result will be 0.
     */
    public long getRemainingLifetime(Object key) throws GException {
        // This reads the delegate directly, so an expired entry is neither removed nor refreshed.
        TimedEntry entry = (TimedEntry)getDelegate().get(key);
        // Both -1 and 0 give 0. An entry past its lifetime that has not yet been removed gives a
        // negative result. For example, maxLifetime 5000 with 3000 ms elapsed gives 2000.
        if (entry != null && entry.maxLifetime > 0) {
            return entry.maxLifetime - (System.currentTimeMillis() - entry.created);
        } else {
            return 0;
        }
    }

    public class TimedEntry {
        /**
         * The defaults are copied from the enclosing cache when the entry is created, and the
         * constructor arguments override them.
         */
        private long maxIdleTime = defaultIdleTime;
        private long maxLifetime = defaultLifetime;
        private long lastAccess = System.currentTimeMillis();
        private long created = System.currentTimeMillis();
        private Object value;

        protected TimedEntry(Object value) {
            this.value = value;
        }

        protected TimedEntry(Object value, int maxIdleTime) {
            this.value = value;
            this.maxIdleTime = maxIdleTime;
            this.maxLifetime = maxIdleTime;
        }

        protected TimedEntry(Object value, int maxIdleTime, int maxLifetime) {
            this.value = value;
            this.maxIdleTime = maxIdleTime;
            this.maxLifetime = maxLifetime;
        }
    }
}
