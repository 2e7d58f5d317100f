/*
 * Adapts any object to ILifeCycle by calling public no-argument methods on it, chosen by name.
 * Each operation looks up its method by reflection on first use, caches the Method and invokes it
 * on the target. An operation whose name was never set does nothing and leaves the state
 * unchanged.
 */
package com.pelvovex.fw.management;

import java.lang.reflect.Method;

public class ReflectionLifeCycle implements ILifeCycle, LifeCycleState {

    private Object target;
    private String startMethodName;
    private String stopMethodName;
    private String shutdownMethodName;
    /**
     * Each Method is looked up on first use and then reused, so a name set after the first call of
     * that operation is not picked up.
     */
    private Method startMethod;
    private Method stopMethod;
    private Method shutdownMethod;
    private int state = NOTSTARTED;

    public ReflectionLifeCycle() {

    }

    public void setTargetObject(Object target) {
        this.target = target;
    }

    public void setStartMethod(String startMethodName) {
        this.startMethodName = startMethodName;

    }

    public void setStopMethod(String stopMethodName) {
        this.stopMethodName = stopMethodName;
    }

    public void setShutdownMethod(String shutdownMethodName) {
        this.shutdownMethodName = shutdownMethodName;
    }

    public void start() throws ManagementException {
        if (startMethodName != null) {
            state = STARTING;
            try {
                if (startMethod == null) {
                    // getMethod finds only public methods with no parameters, inherited ones
                    // included. A missing method, an exception thrown by the target (which invoke
                    // wraps in InvocationTargetException) or a null target all land in the catch.
                    startMethod = target.getClass().getMethod(startMethodName);
                }
                startMethod.invoke(target);
                state = STARTED;
            } catch (Exception e) {
                // A failed start returns to NOTSTARTED, while failed stop and shutdown below mark
                // the state INCONSISTENT.
                state = NOTSTARTED;
                throw new ManagementException(e);
            }
        }
    }

    public void stop() throws ManagementException {
        if (stopMethodName != null) {
            state = STOPPING;
            try {
                if (stopMethod == null) {
                    stopMethod = target.getClass().getMethod(stopMethodName);
                }
                stopMethod.invoke(target);
                state = STOPPED;
            } catch (Exception e) {
                state = INCONSISTENT;
                throw new ManagementException(e);
            }
        }
    }

    public void shutdown() throws ManagementException {
        if (shutdownMethodName != null) {
            state = SHUTTINGDOWN;
            try {
                if (shutdownMethod == null) {
                    shutdownMethod = target.getClass().getMethod(shutdownMethodName);
                }
                shutdownMethod.invoke(target);
                state = SHUTDOWN;
            } catch (Exception e) {
                state = INCONSISTENT;
                throw new ManagementException(e);
            }
        }
    }

    public String toString() {
        return "Method invoking lifecycle for " + target;
    }

    public int getCurrentState() {
        return state;
    }
}
