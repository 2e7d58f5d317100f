package com.ixroza.collection;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Cache map that uses a HashMap as backing store
 * Default expiry time set to 0 milli seconds
 * Default refresh time set to {@value #DEFAULT_ENTRY_REFRESH_INTERVAL_MILLIS} milli seconds
 */
public abstract class ConcurrentRefreshByListMap implements Map {
	private static Log log =
		Log.getLog(ConcurrentRefreshByListMap.class);

	/**
	 * Per-key bookkeeping, with all times from System.currentTimeMillis(). Locking an entry guards
	 * its fields during expiry and refresh scans and during put.
	 */
	private class Entry {
		long lastAccessedTime;
		long timeAddedToCache;
		long lastRefreshed;
		long lastRefreshAttempted;
		int numberOfTimesAccessed = 0;
		Object value = null;
	}

	private Map data = new HashMap();
	/**
	 * 0 means entries never expire. A negative value means put stores nothing and refresh empties
	 * the map.
	 */
	private int entryExpirationMillis = 0;
	/**
	 * When true, an expired entry that was read since the last scan survives one more scan, with
	 * its access count reset to zero.
	 */
	private boolean expireEntryOnlyWhenNotAccessed = true;
	private int entryRefreshMillis =
		ConcurrentRefreshByListMap.DEFAULT_ENTRY_REFRESH_INTERVAL_MILLIS;
	private final static int DEFAULT_ENTRY_REFRESH_INTERVAL_MILLIS = 60000;

	private String name = null;

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * A negative number indicates that no object can
	 * remain in cache. No object will
	 * be added to the cache.
	 */
	public void setEntryExpirationMillis(int entryExpirationMillis) {
		this.entryExpirationMillis = entryExpirationMillis;
		log.debug("Cache name [" + name +
			"]: Expiration time set to [" +
			this.entryExpirationMillis +
			" milli seconds]");
	}

	public void setExpireEntryOnlyWhenNotAccessed(boolean b) {
		this.expireEntryOnlyWhenNotAccessed = b;
	}

	public void setEntryRefreshMillis(int entryRefreshMillis) {
		this.entryRefreshMillis = entryRefreshMillis;
		log.debug("Cache name [" + name +
			"]: Refresh time set to [" +
			this.entryRefreshMillis +
			" milli seconds]");
	}

	public void init() throws GException {
		// nothing
	}

	public void destroy() throws GException {
		data = null;
	}

	/**
	 * One pass: expire entries, find the due keys, let the subclass pick from them, stamp the
	 * rest, then refresh the picked ones. Any non-GException is logged and wrapped in a
	 * GException.
	 */
	public void refresh() throws GException {
		// nothing to refresh if there are no entries
		if (data.size() == 0) {
			return;
		}

		log.startTraceBlock(".refresh()");

		try {
			this.handleExpiration();

			// expiring entries could make the size zero
			if (data.size() == 0) {
				return;
			}

			Map keysDueToRefreshWithLastRefreshTime =
				this.getKeysDueToRefreshWithLastRefreshTime();

			// if that size is zero, then nothing to refresh
			if (keysDueToRefreshWithLastRefreshTime.size() == 0) {
				log.debug("All cache entries are up-to-date." +
					" No entry is due to refresh.");
				return;
			}

			// Taken before the subclass picks keys, so skipped keys are stamped with the time the
			// pass started.
			long saveMillisRefreshed = System.currentTimeMillis();

			Collection refreshKeysOnly =
				this.getEntriesToRefresh(keysDueToRefreshWithLastRefreshTime);

			// save last refreshed attempted of all remaining entries
			this.saveLastAttemptedRefreshMillis(
				keysDueToRefreshWithLastRefreshTime,
				refreshKeysOnly,
				saveMillisRefreshed);

			if (refreshKeysOnly == null || refreshKeysOnly.size() == 0) {
				return;
			}

			if (log.isDebugEnabled()) {
				for (Iterator iter = refreshKeysOnly.iterator();
					iter.hasNext(); ) {
					Object key = iter.next();
					log.debug("Cache entry [" + key + "] requires refresh." +
						" Will be refreshed.");
				}
			}

			this.refreshEntries(refreshKeysOnly);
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

	// due keys that are not selected for refresh only get
	// their last attempted refresh time updated
	private void saveLastAttemptedRefreshMillis(
		final Map keysDueToRefreshWithLastRefreshTime,
		final Collection refreshKeysOnly,
		final long saveMillisRefreshed)
	{
		// Equal sizes are taken to mean every due key was picked, leaving nothing to stamp.
		if (keysDueToRefreshWithLastRefreshTime.size() ==
			refreshKeysOnly.size()) {
			return;
		}

		List keysDueToRefresh =
			new ArrayList(keysDueToRefreshWithLastRefreshTime.keySet());
		for (int i = 0; i < keysDueToRefresh.size(); i++) {
			Object key = keysDueToRefresh.get(i);
			if (!refreshKeysOnly.contains(key)) {
				ConcurrentRefreshByListMap.Entry entry =
					(ConcurrentRefreshByListMap.Entry) data.get(key);
				if (entry != null) {
					// Pushes this key's next due time out by a full entryRefreshMillis even though
					// it was not refreshed.
					entry.lastRefreshAttempted = saveMillisRefreshed;
				}
			}
		}
	}

	protected void handleExpiration() throws GException {
		// 0 indicates that expiration is never
		if (entryExpirationMillis == 0) {
			return;
		}

		// negative number indicates that no object
		// can be kept in cache
		if (entryExpirationMillis < 0) {
			synchronized (data) {
				data.clear();
			}
		}

		// Keys are copied, so entries removed during the loop, here or by another thread, do not
		// break iteration.
		List keys;
		synchronized (data) {
			keys = new ArrayList(data.keySet());
		}
		long millisNow = System.currentTimeMillis();
		for (int i = 0; i < keys.size(); i++) {
			Object key = keys.get(i);
			synchronized (data) {
			ConcurrentRefreshByListMap.Entry entry =
				(ConcurrentRefreshByListMap.Entry) data.get(key);
			// entry may get removed or added by another thread
			if (entry != null) {
				synchronized (entry) {
					// entry has expired
					if ((millisNow - entry.lastAccessedTime >
						entryExpirationMillis)) {
						// because explicit access occurred
						if (expireEntryOnlyWhenNotAccessed &&
							entry.numberOfTimesAccessed != 0) {
							log.debug("Entry with key [" + key +
								"], Number of times accessed [" +
								entry.numberOfTimesAccessed +
								"] is not to be expired." +
								" Setting number of times accessed to zero.");
							// simply reset the number of times accessed
							entry.numberOfTimesAccessed = 0;
						}
						else {
							log.debug("Entry with key [" + key +
								"], Number of times accessed [" +
								entry.numberOfTimesAccessed + "] to be expired.");
							this.expireEntry(key);
						}
					}
				}
			}
			}
		}
	}

	protected Map getKeysDueToRefreshWithLastRefreshTime() throws GException {
		Map keysDueToRefreshWithLastRefreshTime = new HashMap();

		List keys;
		synchronized (data) {
			keys = new ArrayList(data.keySet());
		}
		long millisNow = System.currentTimeMillis();
		for (int i = 0; i < keys.size(); i++) {
			Object key = keys.get(i);
			ConcurrentRefreshByListMap.Entry entry =
				(ConcurrentRefreshByListMap.Entry) data.get(key);
			// entry may get removed or added by another thread
			if (entry != null) {
				synchronized (entry) {
					// Measured from the last attempt, not the last success, so a failed or skipped
					// refresh waits a full interval. put sets both times to now.
					if (millisNow - entry.lastRefreshAttempted >
						entryRefreshMillis) {
						log.debug(
							"Entry with key [" + key + "] is due to refresh");
						// Each map value is the last successful refresh time as a GMT Calendar,
						// handed to getEntriesToRefresh.
						Calendar cal =
							Calendar.getInstance(TimeZone.getTimeZone("GMT"));
						cal.setTimeInMillis(entry.lastRefreshed);
						keysDueToRefreshWithLastRefreshTime.put(key, cal);
					}
				}
			}
		}

		return keysDueToRefreshWithLastRefreshTime;
	}

	// override this to choose which of the due keys get refreshed.
	// Called after handleExpiration and getKeysDueToRefreshWithLastRefreshTime,
	// only when some keys are due to refresh.
	protected Collection getEntriesToRefresh(Map refreshKeyWithCachedTime) throws GException {
		if (refreshKeyWithCachedTime == null) {
			return null;
		}
		else {
			// By default every due key is refreshed.
			return new ArrayList(refreshKeyWithCachedTime.keySet());
		}
	}

	protected void expireEntry(Object key) {
		// default - remove from map
		log.debug("Entry with key [" +
			key +
			"] expired and removed from cache");
		synchronized (data) {
			data.remove(key);
		}
	}

	public void refreshEntries(Collection keys) throws GException {
		if (keys == null) {
			return;
		}

		// A failure on one key goes to errorRefreshingEntry and does not stop the remaining keys.
		for (Iterator iter = keys.iterator(); iter.hasNext(); ) {
			Object key = iter.next();
			try {
				this.refreshEachEntry(key);
			}
			catch (Throwable t) {
				// Uses the non-counting read so that reporting an error does not count as an
				// access that shields the entry from expiry.
				Object value = this.getWithoutIncrementingAccessCount(key);
				this.errorRefreshingEntry(key, value, t);
			}
		}
	}

	/**
	 * Refreshes the cache entry with the given key.
	 */
	public abstract void refreshEachEntry(Object key) throws GException;

	protected void errorRefreshingEntry(Object key, Object value, Throwable t) {
		// default - log it
		log.error("Error in refreshing [" + key +
			"] with current value [" + value + "]");
		log.error(t);
	}

	public void clear() {
		synchronized (data) {
			data.clear();
		}
	}

	public boolean containsKey(Object key) {
		synchronized (data) {
			return data.containsKey(key);
		}
	}

	public boolean containsValue(Object object) {
		throw new RuntimeException("Not implemented");
	}

	public Set entrySet() {
		throw new RuntimeException("Not implemented");
	}

	public Object get(Object key) {
		ConcurrentRefreshByListMap.Entry entry;
		synchronized (data) {
			entry = (ConcurrentRefreshByListMap.Entry) data.get(key);
		}
		if (entry != null) {
			// Each hit counts as an access; this count is what keeps an expired entry alive when
			// expireEntryOnlyWhenNotAccessed is set.
			synchronized (entry) {
				entry.numberOfTimesAccessed++;
				entry.lastAccessedTime = System.currentTimeMillis();
				return entry.value;
			}
		}

		// in debug mode, log out all keys
		if (log.isDebugEnabled()) {
			log.debug("Cache entry not found with cache key [" + key + "]");

			// The debug listing copies the keys and skips those removed in the meantime.
			List keys;
			synchronized (data) {
				keys = new ArrayList(data.keySet());
			}
			log.debug("\tCache entries existing are:");
			int entriesInCache = 0;
			for (int i = 0; i < keys.size(); i++) {
				Object ikey = keys.get(i);
				ConcurrentRefreshByListMap.Entry ientry =
					(ConcurrentRefreshByListMap.Entry) data.get(ikey);
				if (ientry != null) {
					entriesInCache++;
					log.debug("\t\t" + ikey);
				}
			}

			if (entriesInCache == 0) {
				log.debug("\t\tNone exists in cache.");
			}
		}

		return null;
	}

	// occuring internally only
	private Object getWithoutIncrementingAccessCount(Object key) {
		ConcurrentRefreshByListMap.Entry entry;
		synchronized (data) {
			entry = (ConcurrentRefreshByListMap.Entry) data.get(key);
		}
		if (entry != null) {
			return entry.value;
		}

		return null;
	}

	public boolean isEmpty() {
		return data.isEmpty();
	}

	public Set keySet() {
		// Returns the backing map's own key set.
		return data.keySet();
	}

	public Object put(Object key, Object value) {
		Object oldValue = null;

		// a negative value foe entryExpirationMillis
		// indicates that no object is to be stored in cache
		if (entryExpirationMillis < 0) {
			log.debug("Cache entry with key [" + key + "] not added to cache" +
				" as expiration time is a negative number [" +
				entryExpirationMillis +
				" milli seconds]");
			return oldValue;
		}

		// Lookup and insert happen under the map lock so two puts of the same key share one Entry.
		synchronized (data) {
			ConcurrentRefreshByListMap.Entry entry =
				(ConcurrentRefreshByListMap.Entry) data.get(key);
			// not in map
			if (entry == null) {
				entry = new ConcurrentRefreshByListMap.Entry();
				entry.timeAddedToCache = System.currentTimeMillis();
				entry.lastAccessedTime = System.currentTimeMillis();
				entry.numberOfTimesAccessed = 0;
			}
			else {
				oldValue = entry.value;
			}

			synchronized (entry) {
				entry.value = value;
				// A put counts as a successful refresh and restarts the refresh interval. For an
				// existing key it leaves lastAccessedTime and the access count unchanged.
				entry.lastRefreshAttempted =
					entry.lastRefreshed = System.currentTimeMillis();
			}

			data.put(key, entry);
		}

		log.debug("Entry with key [" + key + "] added to cache");

		return oldValue;
	}

	public void putAll(Map map) {
		throw new RuntimeException("Not implemented");
	}

	public Object remove(Object key) {
		// Goes through get, so the entry's access count and time are updated before it is removed.
		Object value = this.get(key);
		synchronized (data) {
			data.remove(key);
		}
		return value;
	}

	public int size() {
		return data.size();
	}

	public Collection values() {
		throw new RuntimeException("Not implemented");
	}
	
}
