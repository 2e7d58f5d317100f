/*
 * Management interface reporting maximum and average processing time and totals processed and
 * failed, as ints that may throw ManagementException.
 */
package com.ixroza.fw.jmx.mbean;

import com.pelvovex.fw.management.ManagementException;

public interface ProcessingStatisticsMBean {
  
  public int getMaximumProcessingTime() throws ManagementException;
  
  public int getAverageProcessingTime() throws ManagementException;
  
  public int getTotalProcessed() throws ManagementException;
  
  public int getTotalErrors() throws ManagementException;
  
}
