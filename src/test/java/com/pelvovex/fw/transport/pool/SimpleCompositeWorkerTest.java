package com.pelvovex.fw.transport.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.pelvovex.fw.exception.ExceptionAction;
import com.pelvovex.fw.exception.ExceptionHandler;
import com.pelvovex.fw.exception.GException;

import org.junit.Test;

public class SimpleCompositeWorkerTest {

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
        assertEquals("x-a-b", chain.process("x"));
    }

    @Test
    public void throwActionOrNoHandlerStopsTheChainWithTheError() throws Exception {
        SimpleCompositeWorker chain = new SimpleCompositeWorker();
        chain.addWorker(FAILING);
        try {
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
    public void terminateOrNullResultEndsTheChainEarly() throws Exception {
        SimpleCompositeWorker chain = new SimpleCompositeWorker();
        chain.addWorker(append("-a"));
        chain.addWorker(FAILING);
        chain.addWorker(append("-b"));
        chain.setExceptionWorker(answering(ExceptionAction.TERMINATE));
        assertEquals("x-a", chain.process("x"));

        SimpleCompositeWorker stops = new SimpleCompositeWorker();
        stops.addWorker(new IWorker() {
            public Object process(Object work) {
                return null;
            }
        });
        stops.addWorker(FAILING);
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
        assertEquals("x", worker.process("x"));
        assertEquals("x-a", out.toString());
    }
}
