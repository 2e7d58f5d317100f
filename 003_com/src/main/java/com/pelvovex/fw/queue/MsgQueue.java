package com.pelvovex.fw.queue;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Logger;

import java.util.LinkedList;
import java.util.List;

/**
 * A queue whose single daemon worker thread, started in the constructor, hands each added message
 * to the handler in arrival order.
 */
public class MsgQueue {
	private static final int SLEEP_TIME = 1000;
	private MsgQueueHandler handler = null;
	private List messages = null;
	private MsgQueueThread msgQueueThread = null;
	private boolean log = true;

	public MsgQueue(String name, MsgQueueHandler _handler, boolean log) {
		handler = _handler;
		messages = new LinkedList();
		this.log = log;
		msgQueueThread = new MsgQueueThread(name);
		msgQueueThread.start();
	}

	public MsgQueue(String name, MsgQueueHandler _handler) {
		this(name, _handler, true);
	}

	/**
	 * Appending and waking the worker both happen under the queue lock, the same lock pop uses.
	 */
	public synchronized void add(Object msg) {
		messages.add(msg);
		// resume execution of the thread -- this will check to see if the
		// thread is suspended and, if so, resume it.
		msgQueueThread.newData();
	}

	/**
	 * removes the top message from the queue (FIFO) and returns it
	 */
	protected synchronized Object pop() {
		Object msg = null;
		// An empty queue yields null, which the worker takes as the signal to suspend.
		if (messages.size() > 0) {
			msg = messages.remove(0);
		}
		return msg;
	}

	/**
	 * Only sets a flag. The worker exits after its current message or once its current 1000 ms
	 * sleep ends.
	 */
	public void stopTestThread() {
		msgQueueThread.stopTestThread();
	}

	/**
	 * Worker thread that hands queued messages to the handler
	 * 
	 */
	class MsgQueueThread extends Thread {
		private boolean terminate;
		private boolean blockedFlag;
		private boolean isSuspended;

		public MsgQueueThread(String name) {
			setDaemon(true);
			setName(name);
			terminate = false;
			blockedFlag = true;
			isSuspended = false;
		}

		public void newData() {
			blockedFlag = false;
			if (isSuspended) {
				// interrupt the thread - since the sleep will exit the thread
				// we
				// just need to exit, the thread handling will be done for us
				interrupt();
			}
		}

		public void stopTestThread() {
			terminate = true;
		}

		private void suspendThread() {
			isSuspended = true;
			// Sleeps in 1000 ms steps until newData clears the flag or a stop is requested. An
			// interrupt only cuts the current sleep short.
			while (blockedFlag && !terminate) {
				try {
					this.sleep(SLEEP_TIME);
				} catch (InterruptedException ie) {
					// either an interrupt (when blocked flag has been set to
					// false) or
					// a timeout.
				}
			}

			// if it is getting here then, it was probably interrupted
			// OR the thread has stopped
			isSuspended = false;
		}

		public void run() {
			Object msg = null;
			while (!terminate) {
				msg = pop();
				if (msg != null) {
					try {
						handler.execute(msg);
					} catch (Throwable e) {
						if (log) {
							Logger.warning(e, "MsgQueueHandler = "
									+ handler.getClass().getName());
						} else {
							StringBuffer sb = new StringBuffer();
							sb.append(GException.getInfoFromThrowable(e));
							sb.append("\nMsgQueueHandler = "
									+ handler.getClass().getName());
							System.err.println(sb.toString());
						}
					} finally {
						msg = null;
					}
				} else {
					// no msgs to process - suspend thread
					synchronized (MsgQueue.this) {
						if (messages.isEmpty()) {
							blockedFlag = true;
						}
					}
					suspendThread();
				}
			}
		}
	}

}
