/*
 * Wraps another ILifeCycle and can repeat its start, stop or shutdown after failures. Each
 * operation with retry enabled is wrapped in a Callable and passed to execute, which loops until
 * the call succeeds or shouldRetry refuses. The limits are a retry count, a time budget measured
 * as retries times the pause interval, and the ExceptionHandler, which must answer RETRY. By
 * default only start is retried, and between start attempts the wrapper may run its own stop or
 * shutdown.
 */
package com.pelvovex.fw.management;

import EDU.oswego.cs.dl.util.concurrent.Callable;

import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.ExceptionAction;
import com.pelvovex.fw.exception.ExceptionHandler;
import com.pelvovex.fw.log.Log;
import com.pelvovex.fw.log.LogLevel;

public class RetryLifeCycle implements ILifeCycle, LifeCycleState {

    private static final Log log = Log.getLog(RetryLifeCycle.class);

    private ILifeCycle lifecycle;
    private int retryCount = 0;
    private long retryTime = 0;
    private long retryInterval = 0;
    /**
     * When true, retry progress is also printed to standard output alongside the logger.
     */
    private boolean debug = true;
    private boolean retryStart = true;
    private boolean retryStop = false;
    private boolean retryShutdown = false;
    private boolean stopOnRetry = false;
    private boolean shutdownOnRetry = false;
    private int state = NOTSTARTED;
    private ExceptionHandler exceptionHandler;

    public RetryLifeCycle() {
    }

    public void setLifeCycle(ILifeCycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setRetryTime(long retryTime) {
        this.retryTime = retryTime;
    }

    public void setRetryInterval(long retryInterval) {
        this.retryInterval = retryInterval;
    }

    public void setExceptionHandler(ExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }

    public void setRetryStart(boolean retryStart) {
        this.retryStart = retryStart;
    }

    public void setRetryStop(boolean retryStop) {
        this.retryStop = retryStop;
    }

    public void setRetryShutdown(boolean retryShutdown) {
        this.retryShutdown = retryShutdown;
    }

    public void setStopOnRetry(boolean stopOnRetry) {
        this.stopOnRetry = stopOnRetry;
    }

    public void setShutdownOnRetry(boolean shutdownOnRetry) {
        this.shutdownOnRetry = shutdownOnRetry;
    }

    public void shutdown() throws ManagementException {
        state = SHUTTINGDOWN;
        try {
            if (retryShutdown) {
                // Shutdown and stop retries pass no cleanup callback.
                execute(new Callable() {

                    public Object call() throws Exception {
                        lifecycle.shutdown();
                        return null;
                    }
                }, null);
            } else {
                lifecycle.shutdown();
            }
        } catch (Exception e) {
            state = INCONSISTENT;
            log.error(e);
            throw new ManagementException(ErrorCode.ERR_LIFE_CYCLE_SHUTDOWN, new Object[0], e);
        }
        state = SHUTDOWN;

    }

    public void start() throws ManagementException {
        state = STARTING;
        try {
            if (retryStart) {
                execute(new Callable() {

                    public Object call() throws Exception {
                        lifecycle.start();
                        return null;
                    }
                }, new Callable() {

                    // Cleanup run between start attempts, with stop taking precedence over
                    // shutdown. Both go through this wrapper, so they change its state and apply
                    // their own retry flags.
                    public Object call() throws Exception {
                        if (stopOnRetry) {
                            stop();
                        } else if (shutdownOnRetry) {
                            shutdown();
                        }
                        return null;
                    }
                });
            } else {
                lifecycle.start();
            }
        } catch (Exception e) {
            state = NOTSTARTED;
            log.error(e);
            throw new ManagementException(ErrorCode.ERR_LIFE_CYCLE_START, new Object[0], e);
        }
        state = STARTED;
    }

    public void stop() throws ManagementException {
        state = STOPPING;
        try {
            if (retryStop) {
                execute(new Callable() {

                    public Object call() throws Exception {
                        lifecycle.stop();
                        return null;
                    }
                }, null);
            } else {
                lifecycle.stop();
            }
        } catch (Exception e) {
            state = INCONSISTENT;
            log.error(e);
            throw new ManagementException(ErrorCode.ERR_LIFE_CYCLE_STOP, new Object[0], e);
        }
        state = STOPPED;

    }

    private boolean shouldRetry(Exception e, int count) {
        // A zero limit disables that check. With retryCount 3, the calls at count 0, 1 and 2 may
        // retry and count 3 gives up, so the operation runs at most four times.
        if (retryCount > 0 && count >= retryCount) {
            return false;
        }
        // The time budget counts only pauses, not how long each call takes. With retryInterval
        // 1000 and retryTime 5000, retries are allowed at counts 0 to 4, giving up to six calls.
        if (retryTime > 0 && count * retryInterval >= retryTime) {
            return false;
        }
        // The handler is consulted only after both limits pass. Any action other than RETRY ends
        // the loop.
        ExceptionAction action = exceptionHandler.handleException(e);
        if (action == ExceptionAction.RETRY) {
            return true;
        }
        return false;
    }

    private void execute(Callable executor, Callable retryable) throws Exception {

        int count = 0;
        boolean retry = true;
        while (retry) {
            try {
                executor.call();
                retry = false;
            } catch (Exception e) {
                if (!shouldRetry(e, count)) {
                    // Rethrows the last exception unchanged, leaving the caller to wrap it.
                    throw e;
                }
                if (retryInterval > 0) {
                    if (debug) {
                        System.out.println("Operation failed, pausing for [" + retryInterval
                                + "] milliseconds, total [" + (count * retryInterval)
                                + "] limit [" + retryTime + "]");
                    }
                    log.logText("Waiting for [" + retryInterval + "]", LogLevel.WARNING);
                    try {
                        // An interrupt during the pause is logged and the retry goes ahead anyway.
                        Thread.sleep(retryInterval);
                    } catch (InterruptedException iE) {
                        log.error(iE);
                    }
                }
                // The pause comes before the cleanup callback, and count rises only after both.
                if (retryable != null)
                    retryable.call();
                if (debug) {
                    System.out.println("Performing retry...");
                }
                count++;
            }

        }
    }

    public int getCurrentState() {
        return state;
    }

}
