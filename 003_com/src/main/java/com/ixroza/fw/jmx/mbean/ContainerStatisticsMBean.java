/*
 * Management interface reporting a named container's up time; both getters may throw
 * ManagementException.
 */
package com.ixroza.fw.jmx.mbean;

import com.pelvovex.fw.management.ManagementException;

public interface ContainerStatisticsMBean {

  public long getUpTime() throws ManagementException;
  
  public String getName() throws ManagementException;  
}
