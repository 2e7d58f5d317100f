package com.pelvovex.fw.me.server;

/**
 * This is the base class of all data handler classes
 * 
 */
public abstract class BaseDataHandler {

	/**
	 * @param sourceObj The object to be processed by the engine
	 */
	public abstract void execute(Object sourceObj);
}
