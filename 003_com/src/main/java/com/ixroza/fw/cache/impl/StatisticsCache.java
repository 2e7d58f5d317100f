package com.ixroza.fw.cache.impl;

import EDU.oswego.cs.dl.util.concurrent.ConcurrentReaderHashMap;

import com.pelvovex.fw.exception.GException;
import com.ixroza.fw.cache.Cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * <code>StatisticsCache</code> decorates an underlying <code>Cache</code>
 * implementation and provides statistical information about access to the
 * Cache. Primarily, <i>hits</i> and <i>misses</i>. A <i>hit</i> is a
 * successfull request for an entry in the cache that is found. Access by
 * not found is considered a <i>miss</i>.</p>
 *
 * @see com.ixroza.fw.cache.Cache
 */
public class StatisticsCache<K,V> extends DelegatingCache<K,V> {

    /**
     * <p>Holds statistics for each item in the cache.</p>
     */
    private Map<K,EntryStatistics<K>> statistics =
            new ConcurrentReaderHashMap();

    /**
     * <p>Provides a convenient way to locate the oldest or most recent object.</p>
     * <p>Items are appended to the end of the list when their statistics
     * are created, so the list is ordered from oldest to youngest.</p>
     */
    @SuppressWarnings("unchecked")
    private List<EntryStatistics<K>> statsByAge =
            Collections.synchronizedList(new ArrayList<EntryStatistics<K>>());

    /**
     * <p>Entry statistics ordered by the time of the last access.</p>
     */
    @SuppressWarnings("unchecked")
    private TreeSet<EntryStatistics<K>>
            statsByActivitySet =
            new TreeSet( new Comparator<EntryStatistics<K>>() {
                // Entries compare by last access time, oldest first, so first() is the least
                // recently accessed and last() the most recent. Ties go by order of access.
                public int compare( EntryStatistics<K> o1, EntryStatistics<K> o2 ) {
                    long access1 = o1.accessed;
                    long access2 = o2.accessed;

                    if (access1 > access2) return 1;
                    if (access2 > access1) return -1;
                    return Long.compare(o1.order, o2.order);
                }
            });


    /**
     * <p>Entry statistics ordered by the number of accesses.</p>
     */
    @SuppressWarnings("unchecked")
    private TreeSet<EntryStatistics<K>>
            statsByAccessesSet =
            new TreeSet( new Comparator<EntryStatistics<K>>() {
                // Entries compare by access count, ascending, so first() is the least accessed and
                // last() the most accessed. Ties go by order of access.
                public int compare( EntryStatistics<K> o1, EntryStatistics<K> o2 ) {
                    long access1 = o1.accessCount;
                    long access2 = o2.accessCount;

                    if (access1 > access2) return 1;
                    if (access2 > access1) return -1;
                    return Long.compare(o1.order, o2.order);
                }
            });

    /**
     * <p>Keeps track of the number of requests for an entry that was found.</p>
     */
    private int hits = 0;

    /**
     * <p>Counts the recorded accesses, to order entries accessed in the same
     * millisecond.</p>
     */
    private long accessOrder = 0;

    /**
     * <p>Keeps track of the number of requests for an entry that was not
     * found.</p>
     */
    private int misses = 0;

    public StatisticsCache() {}

    public StatisticsCache(Cache<K,V> cache) {
        setCache(cache);
    }

    /**
     * <p>Retrieves statistical information for a given key.</p>
     *
     *
     * @param key the entry for which information is being retrived
     * @param create whether to create the statistics if none exist yet
     * @return entry statistics
     */
    @SuppressWarnings("unchecked")
    protected EntryStatistics<K> getStatistics(K key, boolean create) {
        // This method takes no lock itself. updateStatistics and clearStatistics call it while
        // holding this cache's lock; the plain getters only read.
        EntryStatistics<K> stats = statistics.get(key);
        if (stats == null && create) {
            // A new entry starts with accessed equal to created and an access count of 0.
            stats = new EntryStatistics<K>(
                    key,
                    System.currentTimeMillis());
            statistics.put(key, stats);
            // Appending on creation keeps statsByAge ordered oldest to youngest. getOldest and
            // getYoungest rely on that order.
            statsByAge.add(stats);
        }

        return stats;
    }

    /**
     * <p>Synchronous update of statistics to ensure that all fields are
     * updated as a single <i>transaction</i>.</p>
     *
     * @param key        the entry being accessed
     * @param timestamp  time of access
     */
    @SuppressWarnings("unchecked")
    protected synchronized void updateStatistics(K key, long timestamp) {
        // The first update creates the statistics, so a key's first recorded access leaves
        // accessCount at 1.
        EntryStatistics<K> stats = getStatistics(key, true);

        // The sets are sorted on the fields changed here, so the entry leaves them first.
        statsByActivitySet.remove(stats);
        statsByAccessesSet.remove(stats);
        stats.accessed = timestamp;
        stats.accessCount++;
        stats.order = ++accessOrder;
        statsByActivitySet.add(stats);
        statsByAccessesSet.add(stats);
    }

    @SuppressWarnings("unchecked")
    protected synchronized void clearStatistics(K key) {
        // With create false, clearing a key that has no statistics does nothing.
        EntryStatistics<K> stats = getStatistics(key, false);

        if (stats != null) {
            statsByActivitySet.remove(stats);
            statsByAge.remove(stats);
            statsByAccessesSet.remove(stats);

            statistics.remove(key);
        }
    }


    /**
     * <p>Retrieves the key to the oldest entry in the cache.</p>
     *
     * @return key
     */
    @SuppressWarnings("unchecked")
    public synchronized K getOldest() {
        // Index 0 holds the entry whose statistics were created first.
        if (statsByAge.size() > 0) {
            EntryStatistics<K> stats = statsByAge.get(0);
            return stats.key;
        } else return null;
    }

    /**
     * <p>Retrieves the key to the youngest entry in the cache.</p>
     *
     * @return key
     */
    @SuppressWarnings("unchecked")
    public synchronized K getYoungest() {
        if (statsByAge.size() > 0) {
            EntryStatistics<K> stats =
                    statsByAge.get(statsByAge.size() - 1);
            return stats.key;
        } else return null;
    }

    /**
     * <p>Retrieves the key to the entry in the cache that is accessed,
     * either by <code>get</code> or <code>put</code>, the fewest number of
     * times.</p>
     *
     * @return key
     */
    @SuppressWarnings("unchecked")
    public synchronized K getLeastAccessed() {
        // Returns null when no entry has been accessed yet.
        if (statsByAccessesSet.size() > 0) {
            EntryStatistics<K> stats = statsByAccessesSet.first();
            return stats.key;
        } else return null;
    }

    @SuppressWarnings("unchecked")
    public synchronized K getMostAccessed() {
        if (statsByAccessesSet.size() > 0) {
            EntryStatistics<K> stats = statsByAccessesSet.last();
            return stats.key;
        } else return null;
    }

    @SuppressWarnings("unchecked")
    public synchronized K getMostRecentlyAccessed() {
        if (statsByActivitySet.size() > 0) {
            EntryStatistics<K> stats = statsByActivitySet.last();
            return stats.key;
        } else return null;
    }

    @SuppressWarnings("unchecked")
    public synchronized K getLeastRecentlyAccessed() {
        if (statsByActivitySet.size() > 0) {
            EntryStatistics<K> stats = statsByActivitySet.first();
            return stats.key;
        } else return null;
    }

    /**
     * <p>Retrieves the number of times the entry was accessed.
     * If the entry has no statistics, 0 is returned.</p>
     *
     * @param key
     * @return access count
     * @throws com.pelvovex.fw.exception.GException
     */
    @SuppressWarnings("unchecked")
    public long getAccessCount(K key) throws GException {
        // Returns 0 for an unknown key instead of creating statistics for it.
        EntryStatistics stats = getStatistics(key, false);

        return (stats == null)? 0 : stats.accessCount;
    }

    /**
     * <p>Retrieves the timestamp when the entry was placed in the cache.
     * If the entry has no statistics, 0 is returned.</p>
     *
     * @param key
     * @return timestamp
     * @throws com.pelvovex.fw.exception.GException
     */
    @SuppressWarnings("unchecked")
    public long getCreationTime(K key) throws GException {
        EntryStatistics stats = getStatistics(key, false);

        return (stats == null)? 0 : stats.created;
    }

    /**
     * <p>Retrieves the timestamp of when the entry was last accessed.
     * If the entry has no statistics, 0 is returned.</p>
     *
     * @param key
     * @return timestamp
     * @throws com.pelvovex.fw.exception.GException
     */
    @SuppressWarnings("unchecked")
    public long getLastAccess(K key) throws GException {
        EntryStatistics stats = getStatistics(key, false);

        return (stats == null)? 0 : stats.accessed;
    }

    /**
     * <p>Allows the last access timestamp to be updated without actually
     * accessing the object. This function should be used in preference to
     * executing a simple <code>get</code>.</p>
     *
     * @param key
     * @param timestamp
     * @throws GException
     */
    @SuppressWarnings("unchecked")
    public void setLastAccess(K key, long timestamp) throws GException {
        // Creates statistics for the key if none exist and increments its access count, just as a
        // hit does.
        updateStatistics(key, timestamp);
    }

    /**
     * <p>Retrieves the number of times the <code>get</code> method has
     * been called.</p>
     * 
     * @return number of accesses 
     */
    public int getAccesses() {
        // Only get calls are counted here. put and setLastAccess leave hits and misses unchanged.
        return hits + misses;
    }

    /**
     * <p>Retrieves the number of time the <code>get</code> method found
     * a value associated with the provided key.</p>
     *
     * @return number of hits
     */
    public int getHits() {
        return hits;
    }

    /**
     * <p>Retrieves the number of time the <code>get</code> method did
     * not find a value associated with the provided key.</p> 
     *
     * @return the number of misses
     */
    public int getMisses() {
        return misses;
    }

    /**
     * <p>Computes the <i>hit/miss</i> ratio.</p>
     * 
     * @return the hit/miss ratio
     */
    public float getHitRatio() {
        // This is hits divided by misses, not hits divided by all gets. For example, 30 hits and
        // 10 misses give 3.0. Float division does not throw: with no misses it yields Infinity, or
        // NaN when hits is also 0.
        return (float) hits / misses;
    }

    /**
     * <p>Retrieves the value from the underlying cache and records
     * a hit or a miss.</p>
     *
     * @param key
     * @return the value associated with <i>key</i>
     * @throws GException
     */
    @SuppressWarnings("unchecked")
    public synchronized V get(K key) throws GException {
        V result = super.get(key);

        // A null value counts as a miss. A miss records no per-entry statistics, so it never
        // creates an entry for an absent key.
        if (result != null) {
            updateStatistics(key, System.currentTimeMillis());
            hits++;
        } else {
            misses++;
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    public synchronized V put(K key, V value) throws GException {
        V result = super.put(key, value);

        // Only the first put of a key records an access. Later puts of the same key leave its
        // count and timestamp unchanged.
        if (! statistics.containsKey(key)) {
            updateStatistics(key, System.currentTimeMillis());
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    public synchronized V remove(K key) throws GException {
        // Statistics are dropped before the delegate is asked, so they go even when the delegate
        // held no value for the key.
        clearStatistics(key);

        return super.remove(key);
    }

    /**
     * <p>Resets statistics counters.</p>
     */
    public void reset() {
        // Per-entry statistics and the age and activity orderings are kept. Only the hit and miss
        // counters restart.
        hits = 0;
        misses = 0;
    }


    public void traverseByAge(CacheTraversal traversal) {
        traverse(traversal, statsByAge);
    }

    public void traverseByActivity(CacheTraversal traversal) {
        traverse(traversal, statsByActivitySet);
    }

    public void traverseByAccesses(CacheTraversal traversal) {
        traverse(traversal, statsByAccessesSet);
    }

    /**
     * <p>Traverses the given statistics while holding the lock of this
     * cache, so that the statistics are not modified during the
     * traversal.</p>
     */
    protected synchronized void traverse(CacheTraversal traversal,
                                         List<EntryStatistics<K>> list) {
        // The whole traversal runs under this cache's lock, so updates from get, put and remove
        // wait until it ends. Returning false from the callback ends it early.
        for (EntryStatistics<K> stats : list) {
            if (! traversal.traverse(stats)) return;
        }
    }

    protected synchronized void traverse(CacheTraversal traversal,
                                         Set<EntryStatistics<K>> set) {
        for (EntryStatistics<K> stats : set) {
            if (! traversal.traverse(stats)) return;
        }
    }



    /**
     * <code>CacheTraversal</code> provides a simple function to traverse
     * the statistics of a <code>Cache</code>.
     * If the method roturns <code>false</code>, the traversal stops. Not
     * only can the traversal be used to update values, but it can also be
     * used to accumulate information about objects in the cache.</p>
     */
    public static interface CacheTraversal {
        /**
         * <p>Called once for every entry's statistics in the order of
         * the traversal.
         * <b>DO NOT CHANGE THE KEY!</b></p>
         *
         * @param stats the statistics of the entry
         * @return true to continue, false to stop
         */
        boolean traverse(EntryStatistics stats);
    }



    /**
     * <p>Encapsulates statistical information about each cache entry.</p>
     */
    public static class EntryStatistics<K> {
        private long accessCount;
        private long accessed;
        private long order;
        private long created;
        private K key;
        
        @SuppressWarnings("unchecked")
        private EntryStatistics(K key, long created) {
            // accessed starts at the creation time, so an entry that has never been accessed still
            // orders by when it was created.
            this.accessed     = created;
            this.created      = created;
            this.accessCount  = 0;
            this.key          = key;
        }

        public long getAccessCount() {
            return accessCount;
        }

        public long getAccessed() {
            return accessed;
        }

        public long getCreated() {
            return created;
        }

        public K getKey() {
            return key;
        }
        
        @SuppressWarnings("unchecked")
        public boolean equals(Object obj) {
            // Equality and hash depend on the key alone. That lets statsByAge.remove find an entry
            // by key.
            return ((EntryStatistics)obj).key.equals(key);
        }
        public int hashCode() {
            return key.hashCode();
        }
    }
}
