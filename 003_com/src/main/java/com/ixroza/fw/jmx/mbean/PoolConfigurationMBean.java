/*
 * Write-only management interface setting a pool's size bounds and maximum idle time; setters may
 * throw ManagementException.
 */
package com.ixroza.fw.jmx.mbean;

import com.pelvovex.fw.management.ManagementException;

public interface PoolConfigurationMBean {

  public void setMaxSize(int size) throws ManagementException;
  
  public void setMinSize(int size) throws ManagementException;
  
  public void setMaxIdleTime(int time) throws ManagementException;
}
