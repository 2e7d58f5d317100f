/*
 * Declares the named-queue operations that callers reach through an implementation picked at
 * runtime by QueueManagerFactory: creating a queue, adding to and taking from it by name, checking
 * emptiness and removing it.
 */
package com.pelvovex.fw.me.server;

import com.pelvovex.fw.exception.GException;

import java.util.Hashtable;

public interface QueueManager {
	static	Hashtable  queueList = null;

	/**
	 * The three createQueue variants differ only in how much of size and persistence the caller
	 * supplies.
	 */
	public void createQueue(String queueName, int qMaxSize, boolean persistanceFlag) throws GException;
	public void createQueue(String queueName, int qMaxSize ) throws GException;
	public void createQueue(String queueName) throws GException;
	public void addToQueue(String qName, Object Obj) throws GException;
	public Object popFromQueue(String qName) throws GException;

	/**
	 * Gets the queue from the queue list
	 * 
	 */
	public Object popQueue(String qName) throws GException;
	public boolean isQueueEmpty(String qName) throws GException;
	public boolean remove(String qName) throws GException;
}
