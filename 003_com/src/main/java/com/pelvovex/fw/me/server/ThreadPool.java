/*
 * Runs message handlers on reused worker threads. Workers start at construction and wait in an
 * idle ObjectFIFO. execute takes one of them and hands it a handler and data, and the worker
 * re-enters the FIFO through releaseWorkerThread when it finishes. When no worker is idle, the
 * pool grows by one at a time up to the maximum. Shutdown stops idle workers first and then, after
 * a pause, every live worker.
 */
package com.pelvovex.fw.me.server;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Logger;

/**
 * Thread Pool
 *
 */
public class ThreadPool {
	private int minThreadPoolSize = 0;
	private int maxThreadPoolSize = 0;
	private ObjectFIFO idleWorkers = null;
	private ThreadPoolWorker[] workerList = null;
	private boolean daemonFlag=false;

	public ThreadPool(int numberOfThreads) {
		try {
			initializeThreadPool(numberOfThreads, numberOfThreads, true);
		}
		catch (Exception e) {
			Logger.log(300, e, "Err in Intializing ThreadPool", 100);
		}
	}

	public ThreadPool(int minNumberOfThreads, int maxNumberOfThreads) {
		try {
			Logger.log(100,"Inside ThreadPool:ThreadPool(int,int)");
		// make sure we have at least one thread
			initializeThreadPool(minNumberOfThreads, maxNumberOfThreads, true);
		}
		catch (Exception e) {
			Logger.log(300, e, "Err in Intializing ThreadPool",100);
		}
	}

	public ThreadPool(int minNumberOfThreads, int maxNumberOfThreads, boolean daemonFlag) {
		try {
			Logger.log(100,"Inside ThreadPool:ThreadPool(int,int)");
		// make sure we have at least one thread
			initializeThreadPool(minNumberOfThreads, maxNumberOfThreads, daemonFlag);
		}
		catch (Exception e) {
			Logger.log(300, e, "Err in Intializing ThreadPool",100);
		}
	}

	private void initializeThreadPool(int minNumberOfThreads, int maxNumberOfThreads, boolean daemon) throws GException {
		try {
			Logger.log(100,"Inside ThreadPool:initializeThreadPool(int,int)");
			// Both bounds are raised to at least 1, so (0, 3) starts one worker and can grow to
			// three.
			minNumberOfThreads = Math.max(1, minNumberOfThreads);
			maxNumberOfThreads = Math.max(1, maxNumberOfThreads);

			minThreadPoolSize = minNumberOfThreads;
			maxThreadPoolSize = maxNumberOfThreads;
			daemonFlag = daemon;

		// create the list of workers
			idleWorkers = new ObjectFIFO(maxNumberOfThreads);
			// workerList holds every worker created, whether busy or idle. Its length is the
			// current pool size, used for growth and for the shutdown sweep.
			workerList = new ThreadPoolWorker[minNumberOfThreads];

		// create each and every worker
			ThreadPoolWorker worker = null;
			for(int i=0; i<minNumberOfThreads; i++) {
				worker = new ThreadPoolWorker(this, daemon);
				idleWorkers.add(worker);
				workerList[i] = worker;
			}
		} catch (Exception e) {
			throw GException.packageException(e, "Error in Initializing ThreadPool");
		}
	}


	/**
	 * Reports whether a worker is available, growing the pool by one if none is idle. It returns
	 * false once the maximum is reached or growth fails.
	 */
	public boolean isAvailable() {
		if(idleWorkers.isEmpty()==true) { 
			return increaseThreadPoolSize();
		}
		return true;
	}

	/**
	 * Increase the capacity of the thread pool
	 */
	private boolean increaseThreadPoolSize()
	{
		ThreadPoolWorker worker = null;
		int currlength = workerList.length;

		// grow only while below the maximum pool size
		if(currlength < maxThreadPoolSize) {
			try {
				Logger.log(100,"Inside ThreadPool:increaseThreadPoolSize()");
				worker = new ThreadPoolWorker(this, daemonFlag);
				idleWorkers.add(worker);
				workerList = increaseWorkerListArraySize(workerList);
				workerList[workerList.length-1] = worker;
			}
			catch ( Exception e ) {
				Logger.log(300, e, "Err in Adding a Thread to ThreadPool2",100);
				return false;
			}
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Increase the ThreadPool worker list by one
	 */
	private ThreadPoolWorker[] increaseWorkerListArraySize(ThreadPoolWorker[] workerList)
	{
		ThreadPoolWorker[] newWorkerList = new ThreadPoolWorker[workerList.length+1];
		System.arraycopy(workerList,0,newWorkerList,0,workerList.length);
		return newWorkerList;
	}


	public void execute(IQueueMsgHandler target, Object msgDataObject) throws InterruptedException {
		if(idleWorkers.isEmpty()==true) {
			increaseThreadPoolSize();
		}

		ThreadPoolWorker worker = (ThreadPoolWorker) idleWorkers.remove();
		// process stores the handler and data on the worker and wakes its thread from waitForTask.
		worker.process(target, msgDataObject);
	}


	public void releaseWorkerThread(ThreadPoolWorker worker) throws InterruptedException {
		try {
			idleWorkers.add(worker);
		}
		catch (InterruptedException x) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Request the ThreadPool to stop any Idle workers
	 *
	 */
	public void stopRequestIdleWorkers() {
		Logger.log(100,"Inside ThreadPool:stopRequestIdleWorkers()");
    try {
        // Taking every idle worker out of the FIFO first keeps execute from handing them work
        // while they are being stopped.
        Object[] idle = idleWorkers.removeAll();
        for(int i=0; i<idle.length; i++) {
            ((ThreadPoolWorker)idle[i]).stopRequest();
        }
    }
    catch (InterruptedException x) {
			Thread.currentThread().interrupt();
    }
	}

	/**
	 * Request the ThreadPool to stop all workers
	 *
	 */
	public void stopRequestAllWorkers() {
		Logger.log(100,"Inside ThreadPool:stopRequestAllWorkers()");
		stopRequestIdleWorkers();
		// After the pause, every worker still alive is asked to stop. A busy worker finishes its
		// current handler and then exits without returning to the pool.
		try {    Thread.sleep(250); } catch(InterruptedException x) {Logger.log(300, x, "Error in ThreadPool:stopRequestAllWorkers() ",100);}
		for(int i=0; i<workerList.length; i++) {
			if(workerList[i].isAlive()==true) { workerList[i].stopRequest(); }
		}
	}
}
