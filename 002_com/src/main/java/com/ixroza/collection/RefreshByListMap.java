package com.ixroza.collection;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Map facade whose values are wrapped in Entry objects with timestamps and an access count.
 * Subclasses supply refreshEachEntry and must store refreshed values through put(). containsValue,
 * entrySet, putAll and values throw.
 */
public abstract class RefreshByListMap  implements Map {

	private static Log log = Log.getLog(RefreshByListMap.class);

	private Map data= Collections.synchronizedMap(new HashMap());

	/**
	 * 0 disables expiration. A negative value clears the cache on every refresh and makes put()
	 * store nothing.
	 */
	private int entryExpirationMillis= 0;

	private boolean expireEntryOnlyWhenNotAccessed= true;

	/**
	 * An entry is due once more than this many ms have passed since its last refresh attempt. For
	 * example, with 60000 an entry put at t=0 is first due at t=60001.
	 */
	private int entryRefreshMillis= DEFAULT_ENTRY_REFRESH_INTERVAL_MILLIS;

	private static final int DEFAULT_ENTRY_REFRESH_INTERVAL_MILLIS= 60000;

	private String name= null;

	/**
	 * Name is used to uniquely identify the cache configuration in the logs
	 * @param name
	 */
	public void setName(String name) {
		this.name= name;
	}

	/**
	 * Set the interval after which cached objects are expired and
	 * removed from cache. This task is executed by <refresh> before trying
	 * to refresh a stale entry.
	 * 
	 * If set to 0, cached objects will not be marked for expiration. 
	 * Setting this value as negative disables caching.
	 *  
	 * @param entryExpirationMillis the value in milli seconds.
	 */
	public void setEntryExpirationMillis(int entryExpirationMillis) {
		this.entryExpirationMillis= entryExpirationMillis;
		log.debug("Cache name ["+ name + "]: Expiration time set to [" + 
				this.entryExpirationMillis + " milli seconds]");
	}

	/**
	 * @param expireEntryOnlyWhenNotAccessed if set to true, cache entries will be expired 
	 * only if they are not accessed (by calling the get() method) during the expiration 
	 * interval. Every get will increment the entry count. If this property is set 
	 * to false, entries are expired once the expiration interval since their last
	 * access has passed. 
	 */
	public void setExpireEntryOnlyWhenNotAccessed(boolean expireEntryOnlyWhenNotAccessed) {
		this.expireEntryOnlyWhenNotAccessed= expireEntryOnlyWhenNotAccessed;
	}

	/**
	 * 
	 * @param entryRefreshMillis the value in milliseconds.  The default is one minute.
	 */
	public void setEntryRefreshMillis(int entryRefreshMillis) {
		this.entryRefreshMillis= entryRefreshMillis;
		log.debug("Cache name ["+ name + "]: Refresh time set to [" + 
				this.entryRefreshMillis + " milli seconds]");
	}

	public void init() throws GException {
	}

	public void destroy() throws GException {
		// Every method uses data, so nothing may be called on this map after destroy.
		data= null;
	}

	/**
	 * Refreshes data. Entries whose validity has 
	 * expired are removed from cache by calling handleExpiration(). Stale 
	 * entries are then refreshed. This method does not throw any errors
	 * while refreshing entries.
	 * 
	 * @throws GException General Server Error Exception.
	 */
	public void refresh() throws GException {
		/* Dont even call this if size is 0 */
		if (data.size()== 0) {
			return;
		}

		log.startTraceBlock(".refresh()");

		try {
			// Expiration runs first so that expired entries are dropped instead of being
			// refreshed.
			handleExpiration();

			/* Expiration may have removed all entries */
			if (data.size()== 0) {
				return;
			}

			Map keysDueToRefreshWithLastRefreshTime= getKeysDueToRefreshWithLastRefreshTime();
			if (keysDueToRefreshWithLastRefreshTime.size()== 0) {
				log.debug("All cache entries are up-to-date. No entry is due to refresh.");
				return;
			}

			/*
			 * 'saveMillisRefreshed' is the current time before the refresh
			 * operation. It is saved as the last refresh attempt for entries
			 * that are due to refresh but are not selected for refresh.
			 */
			long saveMillisRefreshed= System.currentTimeMillis();
			/* This method may throw GException */
			Collection refreshKeysOnly= getEntriesToRefresh(keysDueToRefreshWithLastRefreshTime);

			// Must run before refreshEntries. Due keys that were not selected get the
			// pre-selection time as their attempt time, so they are not offered again until a full
			// refresh interval passes. Selected keys keep their old attempt time until put()
			// resets it.
			saveLastAttemptedRefreshMillis(keysDueToRefreshWithLastRefreshTime, refreshKeysOnly, saveMillisRefreshed);

			if (refreshKeysOnly== null || refreshKeysOnly.size()== 0) {
				return;
			}

			Iterator iter= refreshKeysOnly.iterator();
			while (iter.hasNext()) {
				Object key= iter.next();
				log.debug("Cache entry ["+ key + "] requires refresh. " +
				"Will be refreshed.");
			}
			
			// A key whose refresh fails never reaches put(), so it keeps its old attempt time and
			// is due again on the next refresh.
			refreshEntries(refreshKeysOnly);

		}
		catch (GException ex) {
			log.error(ex);
			throw ex;
		}
		catch (Throwable t) {
			log.error(t);
			throw new GException(t);
		}
		finally {
			log.endTraceBlock();
		}

	}

	private void saveLastAttemptedRefreshMillis(
			Map keysDueToRefreshWithLastRefreshTime, Collection refreshKeysOnly,
			long saveMillisRefreshed) {
		// Equal sizes are taken to mean every due key was selected. A subclass returning the same
		// number of different keys therefore marks none.
		if (keysDueToRefreshWithLastRefreshTime.size()== refreshKeysOnly.size()) {
			return;
		}

		List keysDueToRefresh= new ArrayList(keysDueToRefreshWithLastRefreshTime.keySet());
		for (int i= 0;i< keysDueToRefresh.size();i++) {
			Object key= keysDueToRefresh.get(i);
			if (!refreshKeysOnly.contains(key)) {
				// The key may have been removed since the snapshot was taken; such keys are
				// skipped.
				Entry entry= (Entry)data.get(key);
				if (entry!= null) {
					entry.lastRefreshAttempted= saveMillisRefreshed;
				}
			}
		}
	}

	/**
	 * Entries whose last access is older than <entryExpirationMillis> 
	 * are expired, unless they are only to be expired when not accessed
	 * and have been accessed since the last check.
	 * @throws GException
	 */
	protected void handleExpiration() throws GException {
		/* 
		 * An expiration time of zero disables expiration.
		 * If expiration time is zero, then the method can return here itself.
		 */
		if (entryExpirationMillis== 0) {
			return;
		}

		/*
		 * If entry expiration is marked negative, expire all entries.
		 * Caching will be totally avoided since put does not add entries then.
		 */
		if (entryExpirationMillis< 0) {
			data.clear();
		}

		// Works on a copy of the keys so that expireEntry can remove entries from data during the
		// loop.
		List keys= new ArrayList(data.keySet());
		long millisNow= System.currentTimeMillis();

		for (int i= 0;i< keys.size();i++) {
			Object key= keys.get(i);
			Entry entry= (Entry)data.get(key);
			if (entry!= null) {
				/* 
				 * If an entry is fresh enough, continue. If expiration interval
				 * has passed, an entry is to be removed unless it has to be kept
				 * because it was accessed. In that case, clear the number of
				 * times accessed, so that next interval will pass
				 * only if its accessed in it.
				 */
				if (millisNow- entry.lastAccessedTime > entryExpirationMillis) {
					// An accessed entry survives one check with its count reset, and expires at
					// the next check unless it is read again. For example, with 10000 ms: read at
					// t=0, checked at t=15000, it is kept with count 0. It is then removed at the
					// following refresh if no get happened.
					if (expireEntryOnlyWhenNotAccessed && entry.numberOfTimesAccessed!= 0) {
						log.debug("Entry with key [" + key + "], Number of times accessed [" + 
								entry.numberOfTimesAccessed + "] is not to be expired. Setting number of times accessed to zero.");
						entry.numberOfTimesAccessed= 0;
					}
					else {
						log.debug("Entry with key [" + key + "], Number of times accessed [" + 
								entry.numberOfTimesAccessed + "] to be expired.");
						expireEntry(key);
					}
				}
			}
		}
	}

	/**
	 * @return a Map of the keys whose refresh interval has passed to a
	 * GMT Calendar holding the time they were last refreshed.
	 * @throws GException
	 */
	protected Map getKeysDueToRefreshWithLastRefreshTime() throws GException {
		Map keysDueToRefreshWithLastRefreshTime= new HashMap();

		List keys= new ArrayList(data.keySet());
		long millisNow= System.currentTimeMillis();

		for (int i= 0;i< keys.size();i++) {
			Object key= keys.get(i);
			Entry entry= (Entry)data.get(key);
			if (entry!= null) {
				/* If refresh interval has passed, then add key to list of keys to refresh */
				if (millisNow- entry.lastRefreshAttempted > entryRefreshMillis) {
					log.debug("Entry with key ["+ key + "] is due to refresh");
					/* Last refresh time as a GMT Calendar */
					Calendar cal= Calendar.getInstance(TimeZone.getTimeZone("GMT"));
					cal.setTimeInMillis(entry.lastRefreshed);
					keysDueToRefreshWithLastRefreshTime.put(key, cal);
				}
			}
		}

		return keysDueToRefreshWithLastRefreshTime;
	}

	/**
	 * @param refreshKeyWithCachedTime is Map of key/Calendar values. The Calendar values have 
	 * the time value at which data was last refreshed in GMT.
	 * @return a collection of keys to refresh. By default all keys of the map,
	 * or null if the map is null.
	 * @throws GException
	 */
	protected Collection getEntriesToRefresh(Map refreshKeyWithCachedTime) throws GException {
		if (refreshKeyWithCachedTime== null) {
			return null;
		}
		// Default selects every due key. Overrides may return a subset, and the rest are stamped
		// as attempted.
		return new ArrayList(refreshKeyWithCachedTime.keySet());
	}

	/**
	 * Override hook; the default removes the entry without calling refresh logic.
	 */
	protected void expireEntry(Object key) {
		log.debug("Entry with key ["+ key + "] expired and removed from cache");
		data.remove(key);
	}

	/**
	 * Call refreshEachEntry() for each key in parameter <keys>.
	 * If refresh errors out, call errorRefreshingEntry().
	 * Errors from refreshing an entry are not rethrown.
	 * 
	 * @param keys is a Collection of keys whose values have to be refreshed.
	 * @throws GException
	 */
	public void refreshEntries(Collection keys) throws GException {
		if (keys== null) {
			return;
		}

		Iterator iter= keys.iterator();
		while (iter.hasNext()) {
			Object key= iter.next();
			try {
				// Failures are handled per key so one bad entry does not stop the others from
				// refreshing.
				refreshEachEntry(key);
			}
			catch (Throwable t) {
				/* This gets the value without any side effect */
				Object value= getWithoutIncrementingAccessCount(key);
				errorRefreshingEntry(key, value, t);
			}
		}

	}

	/**
	 * Override this method to provide the necessary 
	 * implementation to refresh a single entry identified by parameter <key>
	 * in the cache. The refreshed value has to be put back 
	 * using the put() method.
	 * 
	 * @param key
	 * @throws GException
	 */
	public abstract void refreshEachEntry(Object key) throws GException;

	/**
	 * Logs the error. Override this method to handle refresh errors differently.
	 * 
	 * @param key
	 * @param value the current value in cache
	 * @param t 
	 */
	protected void errorRefreshingEntry(Object key, Object value, Throwable t) {
		log.error("Error in refreshing ["+ key + "] with current value [" + value + "]");
		log.error(t);
	}

	public void clear() {
		data.clear();
	}

	public boolean containsKey(Object key) {
		return data.containsKey(key);
	}

	public boolean containsValue(Object value) {
		throw new RuntimeException("Not implemented");
	}

	public Set entrySet() {
		throw new RuntimeException("Not implemented");
	}

	public Object get(Object key) {
		Entry entry= (Entry)data.get(key);
		if (entry!= null) {
			// Every hit counts as an access for expiration. A value stored as null is returned
			// just like a miss.
			entry.numberOfTimesAccessed++;
			entry.lastAccessedTime= System.currentTimeMillis();
			return entry.value;
		}

		/* Useful to see the keys in cache at any time */
		if (log.isDebugEnabled()) {
			log.debug("Cache entry not found with cache key [" + key + "]");
			List keys= new ArrayList(data.keySet());
			log.debug("\tCache entries existing are:");
			int entriesInCache= 0;
			for (int i= 0;i< keys.size();i++) {
				Object cacheKey= keys.get(i);
				Entry cacheEntry= (Entry)data.get(cacheKey);
				if (cacheEntry!= null) {
					entriesInCache++;
					log.debug("\t\t" + cacheKey);
				}
			}
			if (entriesInCache== 0) {
				log.debug("\t\tNone exists in cache.");
			}
		}
		return null;
	}

	/**
	 * Returns the cached value for the given key without updating the
	 * access statistics, or null if the key is not in cache. This method
	 * is used to get the current value in cache while reporting errors.
	 * 
	 * @param key
	 * @return The value bound to the specified key.
	 */
	private Object getWithoutIncrementingAccessCount(Object key) {
		Entry entry= (Entry)data.get(key);
		if (entry!= null) {
			return entry.value;
		}
		return null;
	}

	public boolean isEmpty() {
		return data.isEmpty();
	}

	public Set keySet() {
		return data.keySet();
	}

	/**
	 * Stores the value and sets its last refresh time to the current time.
	 * Nothing is stored if the expiration time is negative.
	 */
	public Object put(Object key, Object value) {
		Object oldValue= null;

		// With negative expiration nothing is stored, and null is returned even if the key was
		// present.
		if (entryExpirationMillis< 0) {
			log.debug("Cache entry with key [" + key + "] not added to cache as expiration " + 
					"time is a negative number ["+ entryExpirationMillis + " milli seconds]");
			return oldValue;
		}

		Entry entry= (Entry)data.get(key);
		if (entry== null) {
			entry= new Entry();
			// A new entry counts as just accessed, so it cannot expire before one expiration
			// interval has passed. Replacing an existing value leaves its access time and count
			// unchanged.
			entry.timeAddedToCache= System.currentTimeMillis();
			entry.lastAccessedTime= System.currentTimeMillis();
			entry.numberOfTimesAccessed= 0;
		}
		else {
			oldValue= entry.value;
		}
		entry.value= value;
		/* Set last refresh attempted and successfully refreshed to current time */
		entry.lastRefreshAttempted= entry.lastRefreshed= System.currentTimeMillis();
		data.put(key, entry);

		log.debug("Entry with key ["+ key + "] added to cache");

		return oldValue;
	}

	public void putAll(Map map) {
		throw new RuntimeException("Not implemented");
	}

	public Object remove(Object key) {
		// The value is read through get(), so removal also updates the access statistics; null is
		// returned for an absent key.
		Object value= get(key);
		data.remove(key);
		return value;
	}

	public int size() {
		return data.size();
	}

	public Collection values() {
		throw new RuntimeException("Not implemented");
	}

	private class Entry {
		/* The time at which this entry was last accessed */
		long lastAccessedTime;
		/* The time at which this entry is added to cache */
		long timeAddedToCache;
		/* The time at which this entry is last refreshed */
		long lastRefreshed;
		/*  
		 * The time at which this entry is last attempted for refresh. 
		 * This may be different from lastRefreshed if the entry was
		 * due to refresh but not refreshed.
		 */
		long lastRefreshAttempted; 
		/* Number of gets since the count was last reset by expiration handling */
		int numberOfTimesAccessed= 0;
		Object value= null;
	}
}
