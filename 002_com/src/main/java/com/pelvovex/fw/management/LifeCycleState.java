package com.pelvovex.fw.management;

/**
 * Implementations here handle a failed start differently. ReflectionLifeCycle and RetryLifeCycle
 * go back to NOTSTARTED, while CompositeLifeCycle ends STOPPED. A failed stop or shutdown gives
 * INCONSISTENT in all three.
 */
public interface LifeCycleState {

    /**
     * State value indicating that start has not been called.
     */
    public static final int NOTSTARTED = 0;
    /**
     * State value indicating that the object in in the process of starting.
     */
    public static final int STARTING = 1;
    /**
     * State value indicating that start has fully completed.
     */
    public static final int STARTED = 2;
    /**
     * State value indicating that the object has returned from start when it
     * called stop or is in the process of calling stop.
     */
    public static final int STOPPING = 3;
    /**
     * State value indicating that a stop has completed.
     */
    public static final int STOPPED = 4;
    /**
     * State value indicating that a shutdown process has been started.
     */
    public static final int SHUTTINGDOWN = 5;
    /**
     * State value indicating that a shutdown has completed.
     */
    public static final int SHUTDOWN = 6;
    /**
     * State value indicating that a component is not in a consistent state. It
     * generally indicates that a startup, startup callback or shutdown callback
     * method failed.
     */
    public static final int INCONSISTENT = 7;

    /**
     * Get the current lifecycle state.
     * 
     * @return An integer representing one of the lifecycle states on this
     *         interface.
     */
    public int getCurrentState();
}
