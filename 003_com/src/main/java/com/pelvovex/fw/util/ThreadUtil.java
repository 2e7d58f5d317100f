package com.pelvovex.fw.util;

import com.pelvovex.fw.log.Log;

public class ThreadUtil
{

    public static void sleep(long milliSeconds)
    {
    		long millis = System.currentTimeMillis();
        
    		// If an interrupt ends Thread.sleep early, the interrupt flag is restored and the call
    		// returns at once. Otherwise it returns after at least milliSeconds have passed.
    		while (System.currentTimeMillis() - millis < milliSeconds)
        {
            try
            {
                Thread.sleep(milliSeconds);
            }
            
            catch (InterruptedException ex)
            {
                Thread.currentThread().interrupt();
                return;
            }
        }
    
    }
    
    public static void printThreads()
    {
        Log log = Log.getLog(ThreadUtil.class);
        // Walk up to the root thread group
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        while (group.getParent() != null) {
            group = group.getParent();
        }
        // activeCount is an estimate, so trailing entries can stay null, which is why each entry
        // is checked.
        Thread[] threads = new Thread[group.activeCount()];
        group.enumerate(threads, true);
        log.trace("Remaining threads:");
        for (int i = 0; i < threads.length; i++)
            if (threads[i] != null)
                log.trace("  " + threads[i].getName() + " (" + threads[i].getClass() + ")" + " daemon:" + threads[i].isDaemon());
    }

    public static void main(String[] args) 
    {
        System.out.println(System.currentTimeMillis());
        sleep(10000);
        System.out.println(System.currentTimeMillis());
    }
}
