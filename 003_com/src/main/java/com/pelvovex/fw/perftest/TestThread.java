package com.pelvovex.fw.perftest;

/**
 * TestThread holds a single TestHandler and, when the handler is set using execute(), executes the the test
 * after which the results are given to the TestResults manager
 */
public class TestThread extends Thread 
{
    //constants
    private final static int     SLEEP_TIME            = 1 * 1000; //one second
    
    private static int           allThreadNum          = 0;
    private static int           activeThreadNum       = 0;
    
    //class data
    private TestManager          manager;
    private TestHandler          handler;
    private String               handlerName;
    private TestResults          results;
    private boolean              terminate;
    /**
     * True while the thread has no work. execute clears it and the run loop sets it again after
     * each request.
     */
    private boolean              blockedFlag;
    private boolean              debugFlag;
    /**
     * True while waiting in suspendThread. execute interrupts only then.
     */
    private boolean              isSuspended;

    public TestThread(TestManager manager,boolean debugFlag) 
    {
        this.manager       = manager;
        this.debugFlag     = debugFlag;
        setName("TestThread");
        
        handler            = null;
        results            = null;
        terminate          = false;
        blockedFlag        = true;
        isSuspended        = false;
        
        // The thread starts here and waits in suspendThread until execute gives it work.
        start();
    }

    public void execute(TestHandler handler, String handlerName, TestResults results)
    {
        // A handler still set here means the previous request has not finished.
        if (null != this.handler)
        {
        	//used for debug - logic error
        	System.out.println(" err ");
        }
        
        // set the "work" for this thread to do
        this.handler     = handler;
        this.handlerName = handlerName;
        this.results     = results;

        // unblock the thread
        this.blockedFlag = false;
        
        //if the thread is waiting for work, wake it up
        synchronized (this)
        {
            if( this.isSuspended )
                interrupt();
        }
    }
    
    /**
     * Polls once a second. An interrupt from execute ends the wait early, and stopTestThread takes
     * effect within about a second.
     */
    public void suspendThread()
    {
        isSuspended = true;
        
        //suspend if no work was given or a termination call has been made
        while (blockedFlag && !terminate)
        {
            try 
            {
                sleep(SLEEP_TIME);
            }
            catch (InterruptedException e)
            {
            }
        }
        
        synchronized (this)
        {
            isSuspended = false;
            // drop an interrupt that execute sent while the wait was already ending
            Thread.interrupted();
        }
    }

    public void stopTestThread() 
    {
        terminate = true;
    }

    public void run() 
    {
		 allThreadNum++;
		 while(!terminate)
		 {
			 // wait until work has been assigned (if this is the 1st time it will be before assigned)
		     suspendThread();
		
		     // this is tested after suspendThread so that terminate can be set when in suspended state
		     // this has the disagreeable side affect that execute() does no return the handler if we are shutting down
		     // - BUT - it really does not matter for at termination
		     if( terminate )
		         break;
		     
	         activeThreadNum++;
	         long  start = System.currentTimeMillis();
	         Throwable error = null;
	         long errorId = 0;
	         try 
	         {
	        	// A positive return is counted as an error by TestResults.
	        	errorId = handler.execute();
	         }
	         catch (Exception e) 
	         {
	    		 error = e;
	    		 if( debugFlag)
	    		 {
	    		     e.printStackTrace();
	    		 }
	    	 }
	         // Times only the execute call, not the wait for work.
	         long duration = System.currentTimeMillis() - start;
	         
	         // return handler to the manager so it can be used by other threads or closed at the end of test
	         manager.returnHandler(handlerName, handler);
	         results.saveResult(handlerName, start, duration,error,errorId);
	         
	         //clean up - just in case the test was shutdown instead of completing
	         activeThreadNum--;
	         // Must be cleared before threadCompleate. If blockedFlag were set after the manager
	         // had reused this thread, the new work would be lost.
	         handler        = null;
	         handlerName    = null;
	         results        = null;
	         blockedFlag    = true;
	         
	         //tell the manager - if it was waiting for a thread
	         manager.threadCompleate(this);
	     }
		 
		 allThreadNum--;
	}

}
