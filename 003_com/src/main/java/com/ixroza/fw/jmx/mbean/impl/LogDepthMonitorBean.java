/*
 * Publishes the current StackTrace depth as the entry count of a CollectionStatisticsMBean,
 * reading it afresh on each call.
 */
package com.ixroza.fw.jmx.mbean.impl;

import com.pelvovex.fw.log.StackTrace;
import com.pelvovex.fw.management.ManagementException;
import com.ixroza.fw.jmx.mbean.CollectionStatisticsMBean;

public class LogDepthMonitorBean implements CollectionStatisticsMBean {
  
  public int getNumEntries() throws ManagementException {
    
    return StackTrace.getDepth();                    
  }
}
