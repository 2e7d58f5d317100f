/*
 * Runs a list of ILifeCycle components as one unit. start calls them in list order and stop also
 * walks forward, while shutdown walks backward by default. Flags choose whether a failure aborts
 * the pass or is logged and skipped, and a failed start can first shut down the components already
 * started through errorShutdown. The current state, tracked with the LifeCycleState constants,
 * also guards the component list, which may only be replaced or extended while still NOTSTARTED.
 */
package com.pelvovex.fw.management;

import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.log.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class CompositeLifeCycle implements ILifeCycle, LifeCycleState {

    private static final Log log = Log.getLog(CompositeLifeCycle.class);

    /**
     * Raw list kept as given. Entries are checked to be ILifeCycle only when start reaches them.
     */
    private List components;

    private int state = NOTSTARTED;

    /**
     * By default a start failure aborts and rolls back, while stop and shutdown failures are
     * tolerated. continueStopOnError governs both stop and shutdown.
     */
    private boolean continueStartOnError = false;

    private boolean continueStopOnError = true;

    private boolean reverseShutdown = true;

    private boolean shutdownOnError = true;

    public CompositeLifeCycle(List components) {
        this.components = components;
    }

    public CompositeLifeCycle() {
    }

    public void setContinueStartOnError(boolean flag) {
        this.continueStartOnError = flag;
    }

    public void setContinueStopOnError(boolean flag) {
        this.continueStopOnError = flag;
    }

    public void setShutdownOnError(boolean flag) {
        this.shutdownOnError = flag;
    }

    public void setShutdownInReverse(boolean reverse) {
        this.reverseShutdown = reverse;
    }

    public void setComponents(List components) {
        if (state != NOTSTARTED) {
            throw new RuntimeException("Components cannot be changed after the lifecycle is used");
        }
        this.components = components;
    }

    public int getCurrentState() {
        return state;
    }

    public void addComponent(ILifeCycle component) {
        if (state != NOTSTARTED) {
            throw new RuntimeException("Components cannot be changed after the lifecycle is used");
        }
        if (components == null) {
            components = new ArrayList();
        }
        components.add(component);
    }

    public void start() throws ManagementException {
        log.startTraceBlock("Starting components...");
        try {
            state = STARTING;
            if (components != null && components.size() > 0) {
                for (int i = 0; i < components.size(); i++) {
                    Object obj = components.get(i);
                    // A non-ILifeCycle entry raises INVALID_TYPE with the expected and actual
                    // class names, and no rollback runs.
                    if (!(obj instanceof ILifeCycle)) {
                        throw new ManagementException(ErrorCode.INVALID_TYPE, new Object[] {
                                ILifeCycle.class.getName(), obj.getClass().getName() });
                    }
                    ILifeCycle component = (ILifeCycle) components.get(i);
                    log.trace("Starting " + component);
                    try {
                        component.start();
                    } catch (ManagementException me) {
                        // A ManagementException is rethrown as it is. When continueStartOnError is
                        // true, it is swallowed without being logged.
                        if (!continueStartOnError) {
                            // Rolls back before rethrowing, so the composite ends STOPPED rather
                            // than STARTING.
                            errorShutdown(i);
                            state = STOPPED;
                            throw me;
                        }
                    } catch (Throwable e) {
                        log.error(e);
                        if (!continueStartOnError) {
                            errorShutdown(i);
                            state = STOPPED;
                            throw new ManagementException(ErrorCode.ERR_LIFE_CYCLE_START, null, e);
                        }
                    }
                }
            }
            // Reached even when some components failed under continueStartOnError, so STARTED does
            // not mean every component started.
            state = STARTED;
        } finally {
            log.endTraceBlock();
        }
    }

    /**
     * Shuts down only the components before the failing index, newest first, and never the one
     * that failed. For example, a failure at index 2 shuts down index 1 and then index 0. Errors
     * are logged and do not end the loop, and nothing happens when shutdownOnError is false.
     */
    protected void errorShutdown(int index) {
        if (this.shutdownOnError) {
            index--;
            for (int i = index; i >= 0; i--) {
                ILifeCycle component = (ILifeCycle) components.get(i);
                try {
                    log.trace("Shutting down " + component);
                    component.shutdown();
                } catch (Throwable th) {
                    log.error(th);
                }
            }
        }
    }

    public void stop() throws ManagementException {
        log.startTraceBlock("Stopping components...");
        try {
            state = STOPPING;
            if (components != null && components.size() > 0) {
                // Stop always walks in list order; reverseShutdown affects only shutdown.
                Iterator componentIt = components.iterator();
                while (componentIt.hasNext()) {
                    ILifeCycle component = (ILifeCycle) componentIt.next();
                    log.trace("Stopping " + component);
                    try {
                        component.stop();
                    } catch (ManagementException me) {
                        if (!continueStopOnError) {
                            // An aborting failure marks the composite INCONSISTENT, since earlier
                            // components are already stopped and later ones are not.
                            state = INCONSISTENT;
                            throw me;
                        }
                    } catch (Throwable e) {
                        log.error(e);
                        if (!continueStopOnError) {
                            state = INCONSISTENT;
                            throw new ManagementException(ErrorCode.ERR_LIFE_CYCLE_STOP, null, e);
                        }
                    }
                }
            }
            state = STOPPED;
        } finally {
            log.endTraceBlock();
        }

    }

    public void shutdown() throws ManagementException {
        log.startTraceBlock("Shutting down components...");
        try {
            state = SHUTTINGDOWN;
            if (components != null && components.size() > 0) {
                // With reverseShutdown the iterator starts past the last element and walks with
                // previous, so for [a, b, c] the order is c, b, a.
                ListIterator componentIt = components.listIterator();
                if (reverseShutdown) {
                    componentIt = components.listIterator(components.size());
                }
                while (reverseShutdown ? componentIt.hasPrevious() : componentIt.hasNext()) {
                    ILifeCycle component = (ILifeCycle) (reverseShutdown ? componentIt.previous()
                            : componentIt.next());
                    log.trace("Shutting down " + component);
                    try {
                        component.shutdown();
                    } catch (ManagementException me) {
                        if (!continueStopOnError) {
                            state = INCONSISTENT;
                            throw me;
                        }
                    } catch (Throwable e) {
                        log.error(e);
                        if (!continueStopOnError) {
                            state = INCONSISTENT;
                            throw new ManagementException(ErrorCode.ERR_LIFE_CYCLE_SHUTDOWN, null, e);
                        }
                    }
                }
            }
            // As with stop, SHUTDOWN is set even when tolerated failures occurred.
            state = SHUTDOWN;
        } finally {
            log.endTraceBlock();
        }
    }
}
