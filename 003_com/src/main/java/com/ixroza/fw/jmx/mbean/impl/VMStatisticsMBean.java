/*
 * Reports JVM memory through MemoryStatisticsMBean by querying Runtime on each call; forceGC only
 * requests a collection.
 */
package com.ixroza.fw.jmx.mbean.impl;

import com.ixroza.fw.jmx.mbean.MemoryStatisticsMBean;

public class VMStatisticsMBean implements MemoryStatisticsMBean {

  private Runtime runtime = Runtime.getRuntime();
  
  public long getTotalMemory() {
    
    return runtime.totalMemory();
  }
  
  public long getFreeMemory() {
    
    return runtime.freeMemory();
  }
  
  public long getUsedMemory() {
    
    // Example: 256 MB total and 100 MB free reports 156 MB used.
    return runtime.totalMemory() - runtime.freeMemory();
  }
  
  public void forceGC() {
    
    runtime.gc();
    
  }

  
}
