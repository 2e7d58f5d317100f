/*
 * Runs a chain of IWorker steps on each work item through an Executor. process wraps the item in a
 * Worker runnable and hands it to the executor. When run, the Worker builds a fresh
 * SimpleCompositeWorker over the shared workers list and exception handler, runs the chain, and
 * logs any GException instead of passing it on. process returns the item it was given, not the
 * chain's output.
 */
package com.pelvovex.fw.transport.pool;

import EDU.oswego.cs.dl.util.concurrent.DirectExecutor;
import EDU.oswego.cs.dl.util.concurrent.Executor;

import com.pelvovex.fw.exception.ExceptionHandler;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class CompositeWorker implements IWorker {
	private List workers;
    private ExceptionHandler exceptions;
    
    /**
     * DirectExecutor runs each Worker in the calling thread before execute returns. A pooled
     * executor set through setExecutor makes process return before the chain has run.
     */
    private Executor executor = new DirectExecutor();

    private class Worker implements Runnable {
        private Object item = null;

        Worker(Object item) {
            this.item = item;
        }

        /**
         * Reads workers and exceptions when the Worker runs, not when it is queued, so later
         * setWorkers or addWorker calls reach items not yet run.
         */
        public void run() {
            SimpleCompositeWorker worker = new SimpleCompositeWorker();
            worker.setExceptionWorker(exceptions);
            worker.setWorkers(workers);
            try {
                worker.process(item);
            } catch (GException e) {
                Logger.error(e);
            }

        }
    }
    
    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public void setWorkers(List workers) {
        this.workers = workers;
    }

    public void addWorker(IWorker worker) {
        if ( workers == null ) {
            workers = new ArrayList();
        }
            
        workers.add(worker);
    }

    public void setExceptionWorker(ExceptionHandler handler) {
        this.exceptions = handler;    
    }


    public Object process(Object work) throws GException {
        try {
            executor.execute(new Worker(work));
            return work;
        } catch (InterruptedException e) {
            Logger.error(e);
            throw new GException(e);
        }
    }

}
