/*
 * Keeps generated strings in one static table keyed by name, each paired with a watcher on the
 * resource it came from. putCachedOutput wraps a file, classpath file or Watchable in a watcher
 * and stores a fresh row. getCachedOutput returns the data until the row's watcher reports a
 * change; then the row is dropped and null is returned, so the caller rebuilds the string and
 * stores it again.
 */
package com.pelvovex.fw.util.cache;

import java.util.Hashtable;

/*
 * This class is responsible for storing items in a cache and provide management of the cache.
 */
public class StringCache {

	private class CacheRow {
		
		String key;
		String data;
		CacheRefreshWatcher watcher;
		long lastTime;
		
		void setKey(String key) {
			this.key = key;
		}
		
		String getKey() {
			return(key);
		}
		
		void setData(String data) {
			this.data = data;
		}
		
		String getData() {
			return(data);
		}
	
		void setWatcher(CacheRefreshWatcher watcher) {
			this.watcher = watcher;
			// Resetting lastTime and calling refresh makes the resource's current state the
			// baseline, so only later changes count.
			lastTime = 0;
			if (watcher != null) {
				watcher.refresh();
			}
		}
		
		boolean hasChanged() {
			if (watcher != null) {
				long thisTime = System.currentTimeMillis();
				// the watcher is consulted at most once per second
				if (lastTime+1000l > thisTime) {
					return (false);
					} else {
					lastTime = thisTime;
					return(watcher.hasChanged());
				}
			}
			return(false);
		}
		
	}
	
	private static Hashtable theCache = new Hashtable();
	
	private static StringCache theInstance = new StringCache();
	
	public static String getCachedOutput(String cacheKey) {
		
		
		return(theInstance.cachePull(cacheKey));
		
	}
	
	public static void putCachedOutput(String key, String data, String fileToWatch, boolean fileFromClasspath) {
		CacheRefreshWatcher toWatch = null;
		if (fileFromClasspath) {
			toWatch = new ClasspathWatcher(fileToWatch);
		} else {
			toWatch = new FileWatcher(fileToWatch);
		}
		theInstance.cachePush(key, data, toWatch);
	}

	public static void putCachedOutput(String key, String data, Watchable toBeWatched) {

		theInstance.cachePush(key, data, new WatchableWatcher(toBeWatched));
		
	}

	private String cachePull(String cacheKey) {
		
		
		CacheRow aRow = (CacheRow)theCache.get(cacheKey);
		if (aRow == null) {
			return (null);
		}
		
		if (aRow.hasChanged()) {
			theCache.remove(cacheKey);
			return (null);
		}
		
		return(aRow.getData());
		
	}
	
	private void cachePush(String key, String data, CacheRefreshWatcher toBeWatched) {
		CacheRow aRow = (CacheRow)theCache.get(key);
		if (aRow != null) {
			theCache.remove(key);
		}
		aRow = new CacheRow();
		aRow.setKey(key);
		aRow.setData(data);
		aRow.setWatcher(toBeWatched);
		theCache.put(key, aRow);
		
	}
}
