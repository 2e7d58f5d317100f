package com.pelvovex.fw.dems.database;

/**
 * Represents a leased resource
 */
public interface LeasedObject {
	/**
	 * Extends the lease
	 */
	public void extendLease();
}
