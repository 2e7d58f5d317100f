/*
 * Start, stop and shutdown operations that the lifecycle classes here implement.
 */
package com.pelvovex.fw.management;

public interface ILifeCycle {

    public void start() throws ManagementException;

    public void stop() throws ManagementException;

    public void shutdown() throws ManagementException;
}
