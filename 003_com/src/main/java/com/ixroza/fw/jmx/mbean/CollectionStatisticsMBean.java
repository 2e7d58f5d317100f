/*
 * Management interface exposing one entry count; reading it may throw ManagementException.
 */
package com.ixroza.fw.jmx.mbean;

import com.pelvovex.fw.management.ManagementException;

public interface CollectionStatisticsMBean {
  
  public int getNumEntries() throws ManagementException;

}
