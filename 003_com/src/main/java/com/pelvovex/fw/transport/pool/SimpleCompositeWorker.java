/*
 * Passes an item through a list of IWorker steps in order, giving each step the previous step's
 * result. The loop stops when the item becomes null, when the list ends, or when the exception
 * handler returns an action other than CONTINUE. A failure is rethrown as a GException unless a
 * handler chooses otherwise.
 */
package com.pelvovex.fw.transport.pool;

import com.pelvovex.fw.exception.ExceptionAction;
import com.pelvovex.fw.exception.ExceptionHandler;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;

import java.util.ArrayList;
import java.util.List;

public class SimpleCompositeWorker implements IWorker {
	private static Log log = Log.getLog(SimpleCompositeWorker.class);
	private List workers;
	private ExceptionHandler exceptions;

	public Object process(Object item) throws GException {
		try {
			ExceptionAction action = ExceptionAction.CONTINUE;
			// If workers is null, size() throws NullPointerException, which the outer catch wraps
			// in a GException. Null entries in the list are skipped.
			for (int i = 0; item != null && i < workers.size() && action == ExceptionAction.CONTINUE; i++) {
				IWorker worker = (IWorker) workers.get(i);
				if (worker != null) {
					try {
					item = worker.process(item);
					} catch (Exception e) {
						log.error(e);
						if (exceptions == null) {
							log.error(e);
							if ( e instanceof GException ) {
								throw ((GException)e);
							}
							throw new GException(e);
						} else {
							// With CONTINUE the failing step's result is lost and the next step
							// gets the earlier item. For example, A returns x, B throws, and C
							// receives x. THROW rethrows the exception, and any other action ends
							// the loop and returns the current item.
							action = exceptions.handleException(e);
							log.trace("SimpleCompositeWorker:Processed exception, " + e.getLocalizedMessage() + " action = " + action);

							if ( action == ExceptionAction.THROW ) {
								log.error(e);
								if ( e instanceof GException ) {
									throw ((GException)e);
								} else {
									throw new GException(e);
								}
							}
						}
					}
				}
			}
			return item;
		} catch (GException e) {
			throw e;
		} catch (Exception e) {
			log.error(e);
			throw new GException(e);
		}
	}

	public void setExceptionWorker(ExceptionHandler handler) {
		this.exceptions = handler;
	}

	public void setWorkers(List workers) {
		this.workers = workers;
	}

	public void addWorker(IWorker worker) {
		if (workers == null) {
			workers = new ArrayList();
		}

		workers.add(worker);

	}

}
