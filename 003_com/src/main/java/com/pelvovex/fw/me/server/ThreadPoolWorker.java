/*
 * Wraps one thread that loops: it waits for a handler, runs it, clears the slots and returns
 * itself to its pool. process and waitForTask share this object's monitor. process fills the slots
 * and notifies, and the thread waits until a handler is set or a stop is requested.
 */
package com.pelvovex.fw.me.server;

import com.pelvovex.fw.log.Logger;

public class ThreadPoolWorker {
	/**
	 * The counter is shared by all workers, and the static synchronized getter keeps IDs unique,
	 * giving names ThreadPoolWorker0, ThreadPoolWorker1 and so on.
	 */
	private static int nextWorkerID = 0;
	private ObjectFIFO idleWorkers = null;
	private int workerID = 0;
	private IQueueMsgHandler queueMsgHandler=null;
	private Object msgDataObject = null;
	private ThreadPool pool;
	private Thread internalThread = null;
	private volatile boolean stopRequested = true;

	public ThreadPoolWorker(ThreadPool pool, boolean daemon) {
		this.pool = pool;
		workerID = getNextWorkerID();
		stopRequested = false;
		Runnable r = new Runnable() {
                public void run()
                {
                    try
                    {
                        runWork();
                    }
                    catch(Throwable x)
                    {
                        Logger.log(300, x, "Err in ThreadPoolWorker:run()",100);
                    }
                }
            };
            internalThread = new Thread(r);
			internalThread.setDaemon(daemon);
            internalThread.setName("ThreadPoolWorker"+workerID);
            internalThread.start();
	}

	public synchronized static int getNextWorkerID() {
		int id = nextWorkerID;
		nextWorkerID++;
		return id;
	}


	public synchronized void process(IQueueMsgHandler target, Object msgDataObject) throws InterruptedException {
		this.msgDataObject = msgDataObject;
		queueMsgHandler=target;
		notifyAll();
	}


	
	private void runWork() {
		boolean debug = false;
		while(stopRequested == false) {
			try {
				if(debug) { Logger.log(100,"ThreadPoolWorker:runWork() workerID="+workerID); }
				waitForTask();
				if(debug) { Logger.log(100,"ThreadPoolWorker:runWork() Running"); }
				// Checked again after waking, because stopRequest also wakes the thread. A stopped
				// worker neither runs the task nor goes back to the pool.
				if(stopRequested == false) { runIt(); }
				queueMsgHandler=null;
				msgDataObject = null;
				if(stopRequested == false) { pool.releaseWorkerThread(this); }
			} catch (InterruptedException x) {
			    Thread.currentThread().interrupt();
			}
		}
	}


	private void runIt() {
		try {
			queueMsgHandler.execute(msgDataObject);
		} catch (Throwable runex) {
			Logger.log(300, runex, "Error in ThreadPoolWorker:runIt() ",100);
		} finally {
			// Clears any interrupt the handler left on this thread, so the next wait in
			// waitForTask is not cut short.
			Thread.interrupted();
		}
		return;
	}


	/**
	 * Setting the flag before notifying, under the same monitor waitForTask uses, ensures a
	 * waiting thread sees the stop when it wakes.
	 */
	public void stopRequest() {
		boolean debug = false;
		if(debug) { Logger.log(100,"ThreadPoolWorker:runIt(Runnable) stop request for workerID="+workerID); }
		stopRequested = true;
		synchronized (this) {
			notifyAll();
		}
	}

	public boolean isAlive() {
		return ( internalThread.isAlive() );
	}

	public synchronized void waitForTask() throws InterruptedException
	{
		while((queueMsgHandler == null) && (stopRequested == false)) { wait(); }
	}
}
