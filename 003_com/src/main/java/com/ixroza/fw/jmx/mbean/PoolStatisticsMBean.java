/*
 * Management interface reporting active and idle pool counts, which may throw ManagementException.
 */
package com.ixroza.fw.jmx.mbean;

import com.pelvovex.fw.management.ManagementException;

public interface PoolStatisticsMBean {

  public int getNumActive() throws ManagementException;

  public int getNumIdle() throws ManagementException;
  
}
