/*
 * Keeps named queues in a Hashtable keyed by name and sends each add, pop and emptiness check to
 * the QueueImpl stored under that name. Reads and writes of the table happen under a lock on the
 * table. The queue operation itself runs after that lock is released and relies on QueueImpl's own
 * per-queue locking. Failures are logged and thrown as GException with a numeric code.
 */
package com.pelvovex.fw.me.server;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Logger;

import java.util.Hashtable;

public class QueueManagerImpl implements QueueManager {

	private Hashtable queueList = null;

	public QueueManagerImpl() {
		super();
		queueList = new Hashtable();
	}
	public void createQueue( String queueName, int qMaxSize, boolean persistanceFlag ) throws GException {

		Queue queue;
		if( queueName == null )	{
			String msg = "Error in createQueue(), empty queueName";
			GException gException = new GException(msg, 1000000L);
			Logger.log(300, gException, msg, 300);
			throw gException;
		}

		queue = (Queue) new QueueImpl( queueName, new Long(qMaxSize), new Boolean (persistanceFlag));
		synchronized (queueList) {
			// Creating a queue under a name already in use replaces the old queue, and its
			// contents become unreachable by name.
			queueList.put(queueName, queue);
		}
	}

	public void createQueue( String queueName, int qMaxSize) throws GException {

		Queue queue;
		if( queueName == null )	{
			String msg = "Error in createQueue(), empty queueName";
			GException gException = new GException(msg, 1000000L);
			Logger.log(300, gException, msg, 300);
			throw gException;
		}

		// Persistence is always off here, because new Boolean("FALSE") parses as false.
		queue = (Queue) new QueueImpl( queueName, new Long(qMaxSize), new Boolean("FALSE"));
		synchronized (queueList) {
			queueList.put(queueName, queue);
		}
	}

	public void createQueue( String queueName) throws GException {
		Queue queue;
		if( queueName == null || queueName.length() <= 0 )	{
			String msg = "Error in createQueue(), empty queueName";
			GException gException = new GException(msg, 1000000L);
			Logger.log(300, gException, msg, 300);
			throw gException;
		}

		// The one-argument QueueImpl constructor caps the queue at
		// ServerConstants.QUEUE_INIT_CAPACITY, so a queue made here holds at most 1024 items.
		queue = new QueueImpl( queueName );
		synchronized (queueList) {
			queueList.put(queueName, queue);
		}
	}

	public void addToQueue( String queueName, Object Obj ) throws GException {
		Queue modQueue = null;

		synchronized (queueList) {
			modQueue = (Queue)  queueList.get(queueName);
		}

		// An unknown queue and a null object get the same error. A full queue instead surfaces
		// from add as an unchecked RuntimeGException.
		if( modQueue == null || Obj == null ) {
			String msg = "Error in addToQueue(), null queueName or Object";
			GException gException = new GException(msg, 1000000L);
			Logger.log(300, gException, msg, 300);
			throw gException;
		}

		modQueue.add(Obj);
	}

	/**
	 * Removes an object from the specified queue
	 */
	public Object popFromQueue( String queueName ) throws GException {
		Queue getQueue = null;

		synchronized (queueList) {
			// The name is trimmed here and in popQueue but not in the other lookups, so "Q " finds
			// queue "Q" only on these two paths. A null name throws NullPointerException.
			getQueue = (Queue) queueList.get(queueName.trim());
		}

		if ( getQueue != null ) {
			// An empty queue yields null rather than an exception.
			return getQueue.remove();
		}
		else {
			String msg = "Error in popFromQueue(), invalid queueName ";
			GException gException = new GException(msg, 1000100L);
			Logger.log(300, gException, msg, 300);
			throw gException;
		}
	}
	
	/**
	 * Gets the queue from the queue list
	 * 
	 */
	public Object popQueue( String queueName ) throws GException {
		Queue getQueue = null;

		synchronized (queueList) {
			getQueue = (Queue) queueList.get(queueName.trim());
		}

		if ( getQueue != null ) {
			// Returns the Queue object itself rather than an element, so the caller can work on it
			// directly.
			return getQueue;
		}
		else {
			String msg = "Error in popQueue(), invalid queueName :" + queueName;
			GException gException = new GException(msg, 1000100L);
			Logger.log(300, gException, msg, 300);
			throw gException;
		}
	}

	public boolean isQueueEmpty(String queueName) throws GException {
		Queue getQueue = null;

		synchronized (queueList) {
			getQueue = (Queue) queueList.get(queueName);
		}

		if ( getQueue != null ) {
			if(!getQueue.isEmpty()) {
				return false;
			}
			return true;
		}
		else {
			String msg = "Error in isQueueEmpty(), invalid queueName ";
			GException gException = new GException(msg, 1000100L);
			Logger.log(300, gException, msg, 300);
			throw gException;
		}
	}
	
	public boolean remove(String queueName) throws GException {
		boolean status=false;
		Queue getQueue = null;

		synchronized (queueList) {
			getQueue = (Queue) queueList.remove(queueName);
		}

		if ( getQueue == null ) {
			status=false;
			String msg = "Error in remove(), invalid queueName ";
			GException gException = new GException(msg, 1000100L);
			Logger.log(300, gException, msg, 300);
			throw gException;	
		}
		else {
			status=true;
		}	
		return status;	
	}
}
