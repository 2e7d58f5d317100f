/*
 * Checks chains of IWorker steps in SimpleCompositeWorker and CompositeWorker, where each step
 * gets the previous step's result. When a step throws, the ExceptionHandler set on the chain
 * returns an action. That action makes the chain continue with the next step, rethrow the failure,
 * or stop with the last result, and a null result also ends the chain. CompositeWorker hands the
 * chain to an executor, returns its input and does not pass errors back. The last test runs it on
 * a PooledExecutor whose threads come from SimpleThreadFactory.
 */
package com.pelvovex.fw.transport.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import EDU.oswego.cs.dl.util.concurrent.LinkedQueue;
import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.pelvovex.fw.exception.ExceptionAction;
import com.pelvovex.fw.exception.ExceptionHandler;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.transport.TransportException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SimpleCompositeWorkerTest {

    /**
     * A step that appends its suffix, so the result string shows which steps ran and in what
     * order.
     */
    private static IWorker append(final String suffix) {
        return new IWorker() {
            public Object process(Object work) {
                return work + suffix;
            }
        };
    }

    private static final IWorker FAILING = new IWorker() {
        public Object process(Object work) throws GException {
            throw new GException("step failed");
        }
    };

    /**
     * A handler that ignores the exception and always returns the given action.
     */
    private static ExceptionHandler answering(final ExceptionAction action) {
        return new ExceptionHandler() {
            public ExceptionAction handleException(Exception e) {
                return action;
            }
        };
    }

    @Test
    public void chainPassesEachResultOnAndContinuesPastAFailureWhenTold() throws Exception {
        SimpleCompositeWorker chain = new SimpleCompositeWorker();
        chain.addWorker(append("-a"));
        chain.addWorker(FAILING);
        chain.addWorker(append("-b"));
        chain.setExceptionWorker(answering(ExceptionAction.CONTINUE));
        // CONTINUE skips the failed step and passes its input on: "x" becomes "x-a", the failure
        // leaves "x-a", and the last step gives "x-a-b".
        assertEquals("x-a-b", chain.process("x"));
    }

    @Test
    public void throwActionOrNoHandlerStopsTheChainWithTheError() throws Exception {
        SimpleCompositeWorker chain = new SimpleCompositeWorker();
        chain.addWorker(FAILING);
        try {
            // With no handler set, the step's exception reaches the caller.
            chain.process("x");
            fail("no handler: the failure must be thrown");
        } catch (GException expected) {
        }
        chain.setExceptionWorker(answering(ExceptionAction.THROW));
        try {
            chain.process("x");
            fail("THROW: the failure must be thrown");
        } catch (GException expected) {
        }
    }

    @Test
    public void thrownFailureKeepsItsOwnType() throws Exception {
        final TransportException failure = new TransportException("no route");
        SimpleCompositeWorker chain = new SimpleCompositeWorker();
        chain.addWorker(new IWorker() {
            public Object process(Object work) throws GException {
                throw failure;
            }
        });
        for (ExceptionHandler handler : new ExceptionHandler[] {null, answering(ExceptionAction.THROW)}) {
            chain.setExceptionWorker(handler);
            try {
                chain.process("x");
                fail("the failure must be thrown");
            } catch (GException e) {
                // The very exception object thrown by the step comes back, not one wrapping it.
                assertSame(failure, e);
            }
        }
    }

    @Test
    public void terminateOrNullResultEndsTheChainEarly() throws Exception {
        SimpleCompositeWorker chain = new SimpleCompositeWorker();
        chain.addWorker(append("-a"));
        chain.addWorker(FAILING);
        chain.addWorker(append("-b"));
        chain.setExceptionWorker(answering(ExceptionAction.TERMINATE));
        // TERMINATE returns the result of the last step that succeeded, so the last step never
        // runs.
        assertEquals("x-a", chain.process("x"));

        SimpleCompositeWorker stops = new SimpleCompositeWorker();
        stops.addWorker(new IWorker() {
            public Object process(Object work) {
                return null;
            }
        });
        stops.addWorker(FAILING);
        // The null result stops the chain before the failing step, so no exception reaches the
        // caller.
        assertNull(stops.process("x"));
    }

    @Test
    public void compositeWorkerRunsTheChainOnItsExecutorAndSwallowsErrors() throws Exception {
        final StringBuilder out = new StringBuilder();
        CompositeWorker worker = new CompositeWorker();
        worker.addWorker(append("-a"));
        worker.addWorker(new IWorker() {
            public Object process(Object work) {
                out.append(work);
                return work;
            }
        });
        worker.addWorker(FAILING);
        // The input comes back unchanged and the failure is not thrown. out is read right after
        // process returns, so with no executor set the chain has finished by then, and that step
        // saw "x-a".
        assertEquals("x", worker.process("x"));
        assertEquals("x-a", out.toString());
    }

    @Test
    public void pooledChainsRunOnThreadsNamedAndSetByTheFactory() throws Exception {
        SimpleThreadFactory factory = new SimpleThreadFactory();
        factory.setNamePrefix("chain-");
        factory.setDaemon(true);
        // MIN_PRIORITY is 1, so the threads are expected at priority 2.
        factory.setPriority(Thread.MIN_PRIORITY + 1);
        PooledExecutor pool = new PooledExecutor(new LinkedQueue());
        // With a minimum of two, the pool starts a new thread for each of the two tasks instead of
        // queuing the second.
        pool.setMinimumPoolSize(2);
        pool.setThreadFactory(factory);

        final Set<String> seen = new HashSet<String>();
        final CountDownLatch started = new CountDownLatch(2);
        final CountDownLatch release = new CountDownLatch(1);
        CompositeWorker worker = new CompositeWorker();
        worker.setExecutor(pool);
        worker.addWorker(new IWorker() {
            public Object process(Object work) throws GException {
                Thread t = Thread.currentThread();
                synchronized (seen) {
                    seen.add(t.getName() + " " + t.isDaemon() + " " + t.getPriority());
                }
                started.countDown();
                try {
                    // Each task blocks here, so neither thread is free to take the other task and
                    // two threads must be seen.
                    release.await();
                } catch (InterruptedException e) {
                    throw new GException(e);
                }
                return work;
            }
        });
        try {
            worker.process("a");
            worker.process("b");
            assertTrue(started.await(5, TimeUnit.SECONDS));
            // Names are numbered from 1 after the prefix, and each thread is a daemon at priority
            // 2.
            assertEquals(new HashSet<String>(Arrays.asList("chain-1 true 2", "chain-2 true 2")), seen);
        } finally {
            // Releasing the blocked tasks and shutting the pool down ends its threads even when an
            // assertion fails.
            release.countDown();
            pool.shutdownNow();
        }
    }
}
