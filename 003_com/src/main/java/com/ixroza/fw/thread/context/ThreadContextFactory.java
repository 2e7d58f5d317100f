package com.ixroza.fw.thread.context;

/** 
 *	Factory for creating the <code>ThreadContext</code> instance.
 */
public class ThreadContextFactory 
{
    // The one and only instance of ThreadContext for this VM. 
    private static ThreadContext instance = new ThreadContextImpl();

    /**
     * Provides access to the singleton instance of <code>ThreadContext</code>.
     *
     * @return the <code>ThreadContext</code> instance
     */
    public static ThreadContext getInstance() 
   {
        // Every caller gets this same object, yet the data inside it is still kept separately per
        // thread.
        return instance;
    }
    
}
