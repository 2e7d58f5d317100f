package com.pelvovex.fw.me.server;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Logger;
import com.pelvovex.fw.util.queue.IQueue;
import com.pelvovex.fw.util.queue.QueueNotifier;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Dispatcher that keeps one shared handler object per queue and blocks on a QueueNotifier instead
 * of polling with sleeps.
 */
public class Dispatcher2 extends Thread {

	private static final int DEFAULT_THREAD_POOL_SIZE = 10;
	private HashMap managedQueues = null;
	private ThreadPool pool = null;
	private volatile boolean stopFlag = false;
	private int threadPoolsize = DEFAULT_THREAD_POOL_SIZE;
	private QueueNotifier queueNotifier = null;

	/**
	 * Default constructer to be used to create dispatcher objects outside digework engine.  
	 */
	public Dispatcher2()
	{
		setName("MicroEngineDispatcherThread");
		managedQueues = new HashMap();
		queueNotifier = new QueueNotifier();
		// initialize the thread pool
		getPool();
	}
	
	/**
	 * Dispacher constructor that takes ThreadPool, which will be used to for executing
	 * work retrieved from the queues   
	 * 
	 * @param pool		A ThreadPool instance to be used within the engine.
	 */ 
	public Dispatcher2(ThreadPool pool)
	{
		setName("MicroEngineDispatcherThread");
		this.pool = pool;
		managedQueues = new HashMap();
		queueNotifier = new QueueNotifier();
	}

	/**
	 * The method may be used to add process link to the dispatcher. Internal
	 * link data structure will be used dynamically. 
	 * 
	 * @param queue		Queue for retrieving work
	 * @param queMsgHandlerObj	The object to be executed for each work
	 * 
	 * @throws GException
	 */
	public synchronized void addQueue(IQueue queue, IQueueMsgHandler queMsgHandlerObj)
		throws GException {

		// The notifier lets an add to this queue wake the wait in run().
		queue.setAddNotifier(queueNotifier);
		
		// Re-adding a queue replaces its handler. The same handler object receives every message
		// from this queue.
		managedQueues.put(queue, queMsgHandlerObj);
	}
	
	/**
	 * The method may be used to remove  a queue from the managedQueues. 
	 * @param queue
	 * @throws GException
	 */
	public synchronized void deleteQueue(IQueue queue)
	throws GException {
		managedQueues.remove(queue);
	}
	
	public void stopDispatcher() {
		stopFlag = true;
		
		//do notification to break thread if the dispatcher is 
		//waiting due to all queues are empty
		synchronized (queueNotifier) {
			// Notifies under the notifier's lock so a run() blocked in wait() returns and sees
			// stopFlag.
			queueNotifier.notifyAll();
		}
	}
	
	/**
	 * The method starts the dispatcher thread to retrieve
	 * messages from the message queues and dispatch them to suitable data handlers
	 * for processing.
	 */
	public void run() {

		if (this.isAlive()) {
		}

		boolean allQueuesEmptyFlag = true;
		while (true) {
        	try {
				allQueuesEmptyFlag = true;
				HashMap queues = snapshotQueues();
				Iterator i = queues.keySet().iterator();
				while (i.hasNext()) {
					IQueue queue = (IQueue)i.next();
					IQueueMsgHandler queueMsgHandler  = (IQueueMsgHandler)queues.get(queue);
					try {
						
						// One message per queue per round, so one busy queue cannot starve the
						// others.
						Object obj = queue.get();
						if (obj == null) {
							// no work for this queue. so, no need to execute
							// Let us proceed to next queue
							continue;
						}

						// something is there in one queue means we dont have to wait.
						// call to process this.
						allQueuesEmptyFlag = false;
						
						try {
							getPool().execute(queueMsgHandler, obj);
						}
						catch (Throwable th) {
							Logger.log(300, th, "Error in Dispatcher:run() getPool().execute()", 100);
						}
					}
					catch (Throwable t) {
						Logger.log(300, t, "Error in Dispatcher:run()", 100);
					}
				} // end of queue while loop
	        	
	        	// If all queue list are empty, wait for 
	        	// a notification is a message is added to a queue
				if (allQueuesEmptyFlag) {

					// first synchronize on notifier
					// check whether all queues are still empty, if so wait for notification.
					synchronized (queueNotifier) {

						
						// check whether any queue we've missed
						// added some object
						Iterator i1 = snapshotQueues().keySet().iterator();
						while (i1.hasNext()) {
							IQueue queue = (IQueue)i1.next();
							int msgCount = 0;
							try {
								// A queue whose count cannot be read is treated as empty.
								msgCount = queue.getCount();
							} catch (Throwable t) {
								// could not get the queue count
								// For instance the connector might have encountered some problem. 
								// ignore the exception. anyhow the queue will be taken care by the connector
							}
							// If message is found, we don't need to wait
							if (msgCount > 0) {
								allQueuesEmptyFlag = false;
								break;
							}
						}

						if (allQueuesEmptyFlag && !stopFlag) {
							
							try {
								// No timeout. Only a notify on queueNotifier, from a queue add or
								// stopDispatcher, wakes the thread.
								queueNotifier.wait();
							}
							catch (InterruptedException ex) {
							}							
						}
					}// end of synchronized clk
				} // end of if all queues empty clk
				// Stop is checked once per round. Messages still in the queues are left there.
				if (stopFlag) {
					try {
						/*
						 * A stop was requested, shut down the pool workers.
						 */
						this.getPool().stopRequestIdleWorkers();
						Thread.sleep(1000);

						this.getPool().stopRequestAllWorkers();
						Thread.sleep(1000);
					} catch (InterruptedException ex) {}
					return;
				}
        	}
        	catch (Throwable t) {
				// Catching Throwable keeps the dispatcher thread alive after any error.
				Logger.log(300, t, "Error in Dispatcher:run()", 100);
			}
		} // end of primary while loop
	}
	
	public int getThreadPoolsize() 
	{
		return threadPoolsize;
	}
	
	public void setThreadPoolsize(int threadPoolsize) 
	{
		this.threadPoolsize = threadPoolsize;
	}
	
	private synchronized HashMap snapshotQueues() {
		return new HashMap(managedQueues);
	}
	
	private ThreadPool getPool() {
		if (pool == null) {
			pool = new ThreadPool(threadPoolsize);
		}
		return pool;
	}
	
	private ThreadPool getPool(int minThreadPoolSize, int maxThreadPoolSize) {
		
		if (pool == null) {
			pool = new ThreadPool(minThreadPoolSize, maxThreadPoolSize);
		}
		
		return pool;
	}
	
	private void checkPoolAvailability() throws InterruptedException {
		
		if (pool == null) {
			pool = new ThreadPool(threadPoolsize);
		}
		
		/*
		 * Wait until the thread pool is available
		 */
		try {
			while (!pool.isAvailable()) {
				this.sleep(30);
			}
		}
		catch (InterruptedException ex) {
			throw ex;
		}
	}
}
