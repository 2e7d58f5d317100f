package com.pelvovex.fw.util.cache;

/*
 * This is the interface that needs to be implemented to check for changes 
 * in the resource (object, file, etc) that has been used to generate list
 * of rules.
 */
public interface CacheRefreshWatcher {

	/*
	 * Return true if any change has been made on resource since
	 * last refresh() was called or if no refresh() has been called,
	 * last constructor...
	 */
	abstract public boolean hasChanged();
	
	/*
	 * Amend state so will return false on next call unless
	 * resource has been updated after this call.
	 */	
	abstract public void refresh();

	
	/*
	 * Types of Watchers
	 */
	static public int WATCH_WATCHABLE=0;
	static public int WATCH_FILE=1;
	static public int WATCH_CLASSPATH=2;
	static public int WATCH_STRING=3;
}
