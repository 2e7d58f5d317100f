package com.pelvovex.fw.me.server;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Logger;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Polling dispatcher. Each round takes at most one message from every process link and hands it to
 * the pool with a fresh handler instance.
 */
public class Dispatcher extends Thread {

	private static final int DEFAULT_THREAD_POOL_SIZE = 10;
	private Hashtable processLinks = null;
	private ThreadPool pool = null;
	private int threadPoolsize = DEFAULT_THREAD_POOL_SIZE;
	private volatile boolean stopFlag = false;
	
	/**
	 * Default constructer to be used to create dispatcher objects outside
	 * digework engine. Since this constructer does not take ThreadPool as
	 * a parameter, an internal thread pool will be created when needed.
	 * 
	 * @throws GException
	 */
	public Dispatcher() throws GException
	{
		// Only this constructor names the thread.
		setName("Dispatcher");
	}
	
	/**
	 * Dispacher constructor that takes ThreadPool to be used within
	 * Digework engine.
	 * 
	 * @param pool		A ThreadPool instance to be used within the engine.
	 * 
	 * @throws GException
	 */ 
	public Dispatcher(ThreadPool pool) throws GException
	{
		// At least one process link must be added before start(), because run() reads processLinks
		// without a null check.
		this.pool = pool;
	}


	/**
	 * The method may be used to add process link to the dispatcher. The queue
	 * is obtained from the QueueManager.
	 * 
	 * @param queueName					Name of the process link (usually queue name)
	 * @param dataHandlerClassname		Data handler to be loaded for the process link
	 * @param dataTypeClassname			Data type that will be processed by the handler
	 * 
	 * @throws GException
	 */
	public void addProcessLink(String queueName, String dataHandlerClassname, String dataTypeClassname)
		throws GException {

		QueueManager queueManager = QueueManagerFactory.getInstance();

		/*
		 * Create the queue when popQueue returns none for this name.
		 */
		if (queueManager.popQueue(queueName) == null) {
			queueManager.createQueue(queueName);
		}

		Queue queue = (Queue)queueManager.popQueue(queueName);
		addProcessLink(queueName, queue, dataHandlerClassname, dataTypeClassname);
	}
	
	/**
	 * The method may be used to add process link to the dispatcher using existing 
	 * Round Robin Queue. Internal link data structure will be updated with the new 
	 * ProcessLink entry. 
	 * 
	 * @param queueName					Name of the process link (usually queue name)
	 * @param queue						Queue of the process link
	 * @param dataHandlerClassname		Data handler to be loaded for the process link
	 * @param dataTypeClassname			Data type that will be processed by the handler
	 * 
	 * @throws GException
	 */
	public synchronized void addProcessLink(String queueName, Queue queue, String dataHandlerClassname, String dataTypeClassname)
	throws GException {
		ProcessLink pl = new ProcessLink(queueName, dataHandlerClassname, dataTypeClassname);
		pl.setDataQueue(queue);
		
		if (processLinks == null) {
			processLinks = new Hashtable();
		}
		// Adding a link under an existing name replaces the earlier link.
		processLinks.put(queueName, pl);
	}
	
	/**
	 * @param queueName
	 * @return					Returns the RR queue to be used by the adapters.  
	 */
	public Queue getProcessLinkQueue(String queueName) {
		// queueName must already be registered, since the link is dereferenced without a null
		// check.
		ProcessLink pl = (ProcessLink) processLinks.get(queueName);
		return pl.getDataQueue();
	}
	
	/**
	 * The method may be called to start the dispatcher thread to retrieve
	 * messages from the message queues and dispatch them to suitable data handlers
	 * for processing.
	 */
	public void run() 
	{
		ProcessLink p = null;
		Object obj = null;
		
		boolean allQueuesEmptyFlag = true;
		int emptyRoundNum = 0;
		
		do {
			Enumeration processes = processLinks.elements();
			
			// increase the count of how many times all queues are empty
			emptyRoundNum = emptyRoundNum + 1;
			
			allQueuesEmptyFlag = true;
			while (processes.hasMoreElements()) {
				p = (ProcessLink) processes.nextElement();
				IQueueMsgHandler queueMsgHandler = null;
				try {
					
					// Null from remove() means this queue is empty in this round.
					obj = p.getDataQueue().remove();
					if (obj == null) {
						continue;
					}
					
					allQueuesEmptyFlag = false;
					// a message is obtained reset emptyRoundNum
					emptyRoundNum = 0;
				
					// Builds a new handler per message, so the handler class needs an accessible
					// no-arg constructor. If it fails, the exception is logged and the removed
					// message is lost.
					queueMsgHandler =  (IQueueMsgHandler)p.getDataHandlerClass().newInstance();
					try {
						// Blocks the whole dispatcher until the pool has room, so a busy pool
						// stalls every queue.
						checkPoolAvailability();
						getPool().execute(queueMsgHandler, obj);
					}
					catch (Exception e) {
						Logger.log(300, e, "Error in Dispatcher:run()", 100);
					}
				}
				catch (Exception ex) {
					Logger.log(300, ex, "Error in Dispatcher:run()", 100);
				}
			}
			
			/*
			 * If all queues are empty, sleep before polling again
			 */
			if (allQueuesEmptyFlag) {
				try {
					/*
					 * if queues are empty for 500 rounds,
					 * sleep 100 milli sec
					 */
					if (emptyRoundNum >= 500) {
						emptyRoundNum = 0;
						
						sleep(100);
					}
					/*
					 * otherwise sleep 10 milli sec
					 */
					else {
						sleep(10);
					}
				} catch (InterruptedException ex) {
				}
			}
		} while(!stopFlag);
		
		try {
			/*
			 * A stop was requested, shut down the pool workers.
			 */
			this.getPool().stopRequestIdleWorkers();
			Thread.sleep(1000);

			this.getPool().stopRequestAllWorkers();
			Thread.sleep(1000);
		} catch (InterruptedException ex) {}
	}
	
	public int getThreadPoolsize() 
	{
		return threadPoolsize;
	}
	
	public void setThreadPoolsize(int threadPoolsize) 
	{
		this.threadPoolsize = threadPoolsize;
	}
	
	public void stopDispatcher() {
		stopFlag = true;
	}
	
	/**
	 * The pool is created lazily with the size set at that moment. setThreadPoolsize after first
	 * use has no effect.
	 */
	private synchronized ThreadPool getPool()
	{
		if (pool == null) {
			pool = new ThreadPool(threadPoolsize);
		}
		return pool;
	}
	
	/**
	 * Synchronized so that wait(30) can release this monitor while polling the pool every 30 ms.
	 */
	private synchronized void checkPoolAvailability() throws InterruptedException 
	{
		
		if (pool == null) {
			pool = new ThreadPool(threadPoolsize);
		}
		
		/*
		 * Wait until the thread pool is available
		 */
		try {
			while (!pool.isAvailable()) {
				this.wait(30);
			}
		}
		catch (InterruptedException ex) {
			throw ex;
		}
		notifyAll();
	}
}
