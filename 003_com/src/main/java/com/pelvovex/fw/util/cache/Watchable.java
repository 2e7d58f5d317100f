package com.pelvovex.fw.util.cache;

/*
 * This is the interface that needs to be implemented to check for changes 
 * in the resource (object, file, etc) that has been used to generate list
 * of rules.
 */
public interface Watchable {

	/*
	 * Return true if any change has been made on resource since
	 * last sync() was called or if no sync() has been called,
	 * last constructor...
	 */
	abstract public boolean hasChanged();
	
	/*
	 * Synchronize resource load with current state.
	 */
	abstract public void sync();

}
