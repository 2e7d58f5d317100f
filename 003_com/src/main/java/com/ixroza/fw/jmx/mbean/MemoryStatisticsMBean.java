/*
 * Management interface for total, free and used memory as longs, each read may throw
 * ManagementException.
 */
package com.ixroza.fw.jmx.mbean;

import com.pelvovex.fw.management.ManagementException;

public interface MemoryStatisticsMBean {

  public long getTotalMemory() throws ManagementException;
  
  public long getFreeMemory() throws ManagementException;
  
  public long getUsedMemory() throws ManagementException;

}
