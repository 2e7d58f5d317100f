/*
 * Carries the four settings for one cache: cleanup policy name, cleanup interval, maximum size and
 * time to live, set through the full constructor or one at a time through setters, and printed one
 * per line by toString. CacheManager uses each instance as the key that finds its backing cache.
 * No equals or hashCode is defined, so that lookup matches only the exact object, never a copy
 * holding the same values.
 */
package com.pelvovex.fw.cache;

import java.io.Serializable;

/******************************************************************************
 * File CacheContext.java
 *    Represent a context of a cache, each created cache object will be identified by one 
 * cache context.
 *****************************************************************************/
public class CacheContext implements Serializable {
	private static final long serialVersionUID = -1911386232322762418L;

	private String cleanupPolicy = null;
	
	private long cleanupIntervalSeconds;
	
	private long maxSize;
	
	private int  timeToLiveSeconds;

    public CacheContext(){
    }

    public CacheContext(String _cleanupPolicy, long _cleanupIntervalSeconds, 
    		long _maxSize, int _timeToLiveSeconds ) {
    	super();
    	cleanupPolicy = _cleanupPolicy;
    	cleanupIntervalSeconds = _cleanupIntervalSeconds;
    	maxSize = _maxSize;
    	timeToLiveSeconds = _timeToLiveSeconds;
    }
    
    public String toString()
    {
    	return "cleanupPolicy = " + cleanupPolicy + 
    		   "\ncleanupIntervalSeconds = " + cleanupIntervalSeconds + 
    		   "\nmaxSize = " + maxSize + 
    		   "\ntimeToLiveSeconds = " + timeToLiveSeconds;
    }


	public String getCleanupPolicy() {
		return cleanupPolicy;
	}

	public void setCleanupPolicy(String cleanupPolicy) {
		this.cleanupPolicy = cleanupPolicy;
	}

	public long getCleanupIntervalSeconds() {
		return cleanupIntervalSeconds;
	}

	public void setCleanupIntervalSeconds(long cleanupIntervalSeconds) {
		this.cleanupIntervalSeconds = cleanupIntervalSeconds;
	}

	public long getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(long maxSize) {
		this.maxSize = maxSize;
	}

	public int getTimeToLiveSeconds() {
		return timeToLiveSeconds;
	}

	/**
	 * CacheManager reads this value on every put, so changing it alters the lifetime of entries
	 * stored afterwards, while the backing cache keeps the settings it was built with.
	 */
	public void setTimeToLiveSeconds(int timeToLiveSeconds) {
		this.timeToLiveSeconds = timeToLiveSeconds;
	}
    
}
