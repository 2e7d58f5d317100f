/*
 * Creates threads for a pool executor, applying the configured daemon flag and priority and a name
 * built from the prefix and a shared counter. The settings are read on each newThread call, so
 * changes affect only threads made later.
 */
package com.pelvovex.fw.transport.pool;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedInt;
import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;

public class SimpleThreadFactory implements ThreadFactory {
    private boolean daemon = false;
    
    private int priority = 5;
    
    private String prefix = "Thread-";
    
    private SynchronizedInt number = new SynchronizedInt(0);
    
    public Thread newThread(Runnable runnable) {
        Thread result = new Thread(runnable);
        result.setDaemon(daemon);
        result.setPriority(priority);
        // SynchronizedInt.add returns the incremented value, so numbering starts at 1, as in
        // Thread-1.
        result.setName(prefix + number.add(1));
        return result;
    }
    
    public void setPriority(int priority) {
        this.priority = priority;
    }
    
    public void setDaemon(boolean daemon) {
        this.daemon = daemon;
    }
    
    public void setNamePrefix(String prefix) {
        this.prefix = prefix;
    }
}
