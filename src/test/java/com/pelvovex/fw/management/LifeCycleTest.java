/*
 * Checks the management life cycles by what they leave in a shared call list. Each Step, wrapped
 * by a ReflectionLifeCycle, appends its calls to one list, so the order of that list shows the
 * start and shutdown order. The composite tests expect components to start in list order and shut
 * down in reverse, and a failing start to unwind only what had already begun. The retry tests give
 * RetryLifeCycle a handler that always returns one fixed action, so that action and the retry
 * count alone decide how many begin calls happen.
 */
package com.pelvovex.fw.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.ExceptionAction;
import com.pelvovex.fw.exception.ExceptionHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LifeCycleTest {

    /** Writes each call into a shared list; fails in start until it has been called often enough. */
    public static class Step {
        private final String name;
        private final List calls;
        /**
         * Decremented on every begin call, successful or not, so a start value of 2 makes the
         * first two calls fail and the third succeed.
         */
        private int failures;

        Step(String name, List calls, int failures) {
            this.name = name;
            this.calls = calls;
            this.failures = failures;
        }

        public void begin() {
            // Recorded before the failure check, so a begin that throws still appears in the list.
            calls.add(name + ".begin");
            // Post-decrement compares the old value: with failures at 1, the first call sees 1 and
            // throws, the next sees 0 and passes, leaving -1.
            if (failures-- > 0) {
                throw new IllegalStateException(name + " is not ready");
            }
        }

        public void end() {
            calls.add(name + ".end");
        }
    }

    /**
     * Calls begin on start and end on shutdown, looking both methods up by name on a fresh Step.
     */
    private static ReflectionLifeCycle step(String name, List calls, int failures) {
        ReflectionLifeCycle lifeCycle = new ReflectionLifeCycle();
        lifeCycle.setTargetObject(new Step(name, calls, failures));
        lifeCycle.setStartMethod("begin");
        lifeCycle.setShutdownMethod("end");
        return lifeCycle;
    }

    @Test
    public void compositeStartsInOrderAndShutsDownInReverse() throws Exception {
        List calls = new ArrayList();
        CompositeLifeCycle composite = new CompositeLifeCycle(Arrays.asList(step("a", calls, 0), step("b", calls, 0)));
        composite.start();
        composite.shutdown();
        // b ends before a, because shutdown walks the components in reverse start order.
        assertEquals(Arrays.asList("a.begin", "b.begin", "b.end", "a.end"), calls);
        assertEquals(LifeCycleState.SHUTDOWN, composite.getCurrentState());
    }

    @Test
    public void aFailingStartShutsDownWhatStartedBeforeIt() throws Exception {
        List calls = new ArrayList();
        // Kept in a variable so its own state can be checked after the composite gives up; it
        // fails only on its first begin.
        ReflectionLifeCycle failing = step("c", calls, 1);
        CompositeLifeCycle composite = new CompositeLifeCycle(Arrays.asList(step("a", calls, 0), step("b", calls, 0),
                        failing, step("d", calls, 0)));
        try {
            composite.start();
            fail("the start of c fails");
        } catch (ManagementException e) {
            assertEquals(IllegalStateException.class, e.getRootCause().getClass());
        }
        // d never begins and c never ends: only a and b, which did start, are shut down, again in
        // reverse.
        assertEquals(Arrays.asList("a.begin", "b.begin", "c.begin", "b.end", "a.end"), calls);
        // The composite counts as STOPPED because part of it ran, while c, whose start threw,
        // stays NOTSTARTED.
        assertEquals(LifeCycleState.STOPPED, composite.getCurrentState());
        assertEquals(LifeCycleState.NOTSTARTED, failing.getCurrentState());
    }

    @Test
    public void aComponentThatIsNoLifeCycleIsRefusedWithAMessage() {
        try {
            // The non-life-cycle entry is expected to be rejected when start runs, with a message
            // naming both the expected interface and the actual class.
            new CompositeLifeCycle(Arrays.asList("text")).start();
            fail("a String is no life cycle");
        } catch (ManagementException e) {
            assertEquals("Invalid type: expected [" + ILifeCycle.class.getName() + "] but found [java.lang.String]",
                            e.getMessage());
        }
    }

    @Test
    public void retryLifeCycleRetriesWhileItsHandlerAnswersRetry() throws Exception {
        List calls = new ArrayList();
        // Two failures with five retries allowed: begin fails, fails again, then succeeds, which
        // gives three begin calls.
        RetryLifeCycle retry = retry(step("a", calls, 2), ExceptionAction.RETRY, 5);
        retry.start();
        assertEquals(Arrays.asList("a.begin", "a.begin", "a.begin"), calls);
        assertEquals(LifeCycleState.STARTED, retry.getCurrentState());

        calls.clear();
        // THROW stops at the first failure, so b begins once; RETRY with a count of 1 lets c try
        // once more, so c begins twice and still fails.
        assertStartFails(retry(step("b", calls, 2), ExceptionAction.THROW, 5));
        assertStartFails(retry(step("c", calls, 2), ExceptionAction.RETRY, 1));
        assertEquals(Arrays.asList("b.begin", "c.begin", "c.begin"), calls);
    }

    private static RetryLifeCycle retry(ILifeCycle target, final ExceptionAction action, int count) {
        RetryLifeCycle retry = new RetryLifeCycle();
        retry.setLifeCycle(target);
        retry.setDebug(false);
        retry.setRetryCount(count);
        // Ignores the exception and returns the fixed action, so the test itself decides each
        // retry.
        retry.setExceptionHandler(new ExceptionHandler() {
            public ExceptionAction handleException(Exception e) {
                return action;
            }
        });
        return retry;
    }

    private static void assertStartFails(RetryLifeCycle retry) {
        try {
            retry.start();
            fail("start must fail");
        } catch (ManagementException e) {
            // A failed retrying start is expected to report ERR_LIFE_CYCLE_START and leave the
            // wrapper NOTSTARTED.
            assertEquals(ErrorCode.ERR_LIFE_CYCLE_START, e.getErrorCode());
            assertEquals(LifeCycleState.NOTSTARTED, retry.getCurrentState());
        }
    }
}
