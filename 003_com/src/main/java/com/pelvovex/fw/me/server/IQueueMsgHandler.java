package com.pelvovex.fw.me.server;

/**
 * Interface for the class whose objects are to be stored in the 
 * AggQueue which are executed by engines worker threads
 */
public interface IQueueMsgHandler  {
	
	/**
	 * Called on a pool worker thread with one message taken from a queue.
	 */
	public void execute(Object obj);
}
