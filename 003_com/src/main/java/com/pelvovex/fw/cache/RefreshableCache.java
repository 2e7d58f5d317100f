package com.pelvovex.fw.cache;

import com.pelvovex.fw.exception.GException;

import java.util.List;

/**
 * Interface for a class that hosts data objects that can be refreshed
 * by a background process.
 */
public interface RefreshableCache {

	/**
	 * Retrieves a list of "active" keys to be refreshed by the
	 * <code>CacheRefreshJob</code>.
	 *
	 * @return A List of keys
	 * @throws com.pelvovex.fw.exception.GException
	 */
	public List getActiveKeys() throws GException;

	/**
	 * Refreshes the value for the key within the cache.  No lock information
	 * is passed, so the implementation should acquire a lock if needed.
	 *
	 * @param key The key to refresh
	 * @throws com.pelvovex.fw.exception.GException
	 */
	public void refresh(Object key) throws GException;

	/**
	 * Returns the timestamp that the key was last accessed.  No lock information
	 * is passed, so the implementation should acquire a lock if needed.
	 *
	 * @param key The key to look up
	 * @throws com.pelvovex.fw.exception.GException
	 */
	public long getLastAccess(Object key) throws GException;

	/**
	 * Sets the last access time of the key.  No lock information
	 * is passed, so the implementation should acquire a lock if needed.
	 *
	 * @param key The key to update
	 * @throws com.pelvovex.fw.exception.GException
	 */
	public void setLastAccess(Object key, long lastAccess)
			throws GException;

	/**
	 * Removes the key from the cache.  No lock information
	 * is passed, so the implementation should acquire a lock if needed.
	 *
	 * @param key The key to remove
	 * @throws com.pelvovex.fw.exception.GException
	 */
	public void clear(Object key) throws GException;

}
