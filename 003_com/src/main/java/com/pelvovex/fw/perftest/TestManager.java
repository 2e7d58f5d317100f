package com.pelvovex.fw.perftest;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Logger;
import com.pelvovex.fw.util.Utility;

import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Runs a load test: issues requests to the configured handlers at the configured rate using a pool of TestThreads.
 */
public class TestManager extends Thread
{

    private static final String P_HANDER = "LoadTest.handlers.";
    private static final int THREAD_COUNT_INIT = 10;
    /**
     * Pause after init before the first request. dtsStart is set to now plus this value so the
     * recorded start matches.
     */
    private static long SLEEP_POST_INIT = 5000;

    //class data
    private boolean       debug;
    private TestData      data;
    private long          sleepTimeBtwRequests;   // how long to wait between successive start requests of TestThreads
    private String        resultFileRoot;

    private Vector        allThreads;       // contains all threads
    private Vector        availableThreads; // threads that are in the "idle" state
    private TestResults   results;
    private Map           handlers;
    private String        handlerNotes;

    private boolean       testCompleted;
    /**
     * Set only while getThread sleeps. threadCompleate interrupts the manager only when this is
     * true.
     */
    private boolean       waitingForThread;
    private boolean       errorRunningTest;
    
    
    /**
     * Starts the test on its own thread and returns at once. Check isErrorRunningTest or the
     * thread state for the outcome.
     */
    public static TestManager runTest(TestData data, boolean debug)
    {
        TestManager test = new TestManager(data,debug);
        test.start();
        return test;
    }

    /**
     * The gap between bursts comes from burstSize and ratePerSec. For example, burst 5 at 20 per
     * second gives 1000 * 5 / 20 = 250 ms.
     */
    private TestManager(TestData data, boolean debug)
    {
        setName("TestManager");
        this.debug             = debug;
        this.data              = data;
        this.resultFileRoot    = data.getResultFileRoot();
        this.allThreads        = new Vector();
        this.availableThreads  = new Vector();
        this.handlers          = new HashMap();
        this.testCompleted     = false;
        this.waitingForThread  = false;
        this.errorRunningTest  = false;
        
        // in milliseconds
        this.sleepTimeBtwRequests = (long) (1000.0 * data.getBurstSize() / data.getRatePerSec());
    }

    /**
     * This method pre-allocates a few threads, if needed will allocate more
     * threads (up to max num of threads that were specified), and then issues
     * requests as close to the scheduled times as possible.
     */
    public void run()
    {
        // Starts at 1 so the rate below never divides by zero when the loop does not run.
        long     duration      = 1;
        int      count         = 0;
        try {
            initalizeTest();
            
            if(debug)
            {
                System.out.println("Preinitialized threads: " + availableThreads.size());
                System.out.println("Starting Test " + data.getName() + handlerNotes );
            }

            long     start         = System.currentTimeMillis();
            long     stop          = start + data.getDurrationSec() * 1000;
            long     target        = start;
            int      index         = 0;
            int      reported      = 0;        
            int      lastReport    = 0;

            String[] handlerNames   = data.getHandlerNames();            
            
            // A maxTransactions of 0 or less means only the duration limits the loop.
            while( (System.currentTimeMillis() < stop) &&
                   ((0 >= data.getMaxTransactions()) || (count < data.getMaxTransactions())))
            {
                for ( int i=0; i<data.getBurstSize(); i++)
                {
                   // get the handler being tested on
                   index = (index + 1) % handlerNames.length;
                   // The index is advanced before use, so handlers rotate round robin across and
                   // within bursts. An empty handler list makes the modulo throw, which ends the
                   // test as an error.
                   String handlerName = handlerNames[index];
                   
                   try 
                   {
                	    // if we cant get a handler, then this will generate an exception
                	   
                        TestHandler handler = getHandler(handlerName);
                        // Blocks until a thread is free, so the real rate falls below the target
                        // when every allowed thread is busy.
                        TestThread thread = getThread();
                        
                        // getThread may have waited past the stop time. In that case the request
                        // is not issued and not counted.
                        if (System.currentTimeMillis() < stop)
                        {
                            thread.execute(handler,handlerName,results);
                            count++;
                        }
                        else
                            threadCompleate(thread);
                   }
                   catch (Exception e) 
                   {
                	   // create a dummy result for this result since we were not able to issue the request
                	   results.saveResult(handlerName, System.currentTimeMillis(), 0, e, 0);
                	   // A request that could not be issued still counts as a transaction and as
                	   // an error.
                	   count++;
                   }
                }
                
                // Prints progress about once per ratePerSec requests. Every 10th report starts a
                // new line showing the outstanding count.
                if ((debug) && ((count - lastReport) >= data.getRatePerSec()))
                {
                    lastReport = count;
                    if (reported++%10 == 0)
                    {
                        System.out.print("\n\t\t Outstanding requests: " + (allThreads.size() - availableThreads.size()));
                        System.out.println("");
                        System.out.print("Execution count: " + count);
                    }
                    else
                        System.out.print(", " + count);
                }

                // Targets are absolute times from start, so a late burst sleeps less or not at all
                // and delays do not add up.
                target += sleepTimeBtwRequests;
                long sleepTime = target - System.currentTimeMillis();
                if( sleepTime > 0)
                {
                    try 
                    {
                        sleep(sleepTime);
                    }
                    catch(InterruptedException ex)
                    {
                    }
                }
                
                duration = System.currentTimeMillis() - start;
            }
            
            // Read before shutdownTest removes finished threads from allThreads.
            int peakThreads = allThreads.size();
            shutdownTest(count, duration);

            if(debug)
            {
                double rate = (((double) count ) * 1000.0) / duration;
                NumberFormat nf = NumberFormat.getInstance();
                nf.setMaximumFractionDigits(3);
                System.out.println("");
                System.out.println("Compleated test " + data.getName());
                System.out.println("Total execution count: " + count);
                System.out.println("Actual request rate: " + nf.format(rate) + " request/second");
                System.out.println("Total threads created: " + peakThreads);
                System.out.println(results.getStats());
                System.out.println("Results saved to " + results.getFilename());
            }
        } 
        catch (Exception e) 
        {
        	System.out.println("Error while trying to run test " + data.getName());
            Logger.error(e);
            errorRunningTest = true;
            for (int i=0; i < allThreads.size(); i++)
                ((TestThread) allThreads.get(i)).stopTestThread();
            if (null != results)
                results.shutdown(count, duration, allThreads.size(), allThreads.size(), handlerNotes);
		}

    }
            
    private void initalizeTest() throws Exception
    {
        //pre-allocate a few threads which will be available for test use
        int preBuiltThreads = THREAD_COUNT_INIT;
        // Pre-builds min(10, max) threads when a cap is set, and 10 otherwise.
        if (data.getMaxConcurrentTransactions() > 0)
        	preBuiltThreads = Math.min(preBuiltThreads, data.getMaxConcurrentTransactions());
            
        for( int i=0; i < preBuiltThreads; i++)
        {
            availableThreads.add(createNewThread());
        }

       
        TestHandler handler = null;
        
        // initialize the handlers being used
        StringBuffer notes = new StringBuffer(); 
        
        // get the names of the handlers we will be using
        String[] handlerNames = data.getHandlerNames();
        
        // this is how many handlers we need to create
        int count = (data.isMultiThreadHandler()) ? 1 : preBuiltThreads + 1;
        
        // Creates one handler per name when shared, else pre-built threads + 1 per name, which is
        // 11 with the default.
        for (int i=0; i < handlerNames.length; i++)
        {
            //save the test set used
            Vector handlerList = new Vector();
            handlers.put(handlerNames[i],handlerList);
            
            // create handlers
            for (int j=0; j < count; j++)
            {
                handler = createHandler(handlerNames[i]);
                handlerList.add(handler);
            }
            
            // all handlerNotes
            notes.append("\n");
            notes.append(handlerNames[i]);
            notes.append(": ");
            // Uses the description of the last handler created for this name.
            notes.append(handler.getDescription());
        }
        
        handlerNotes = notes.toString();

        // add the data start time as a function of the time we start up
        Date start = new Date(System.currentTimeMillis() + SLEEP_POST_INIT);
        // Must come before new TestResults, which uses dtsStart in the file name.
        data.setDtsStart(start);
        
        //create results saver
        results = new TestResults(data);
        
        // sleep after initalization
        try {
            Thread.currentThread().sleep(SLEEP_POST_INIT);
        } 
        catch (InterruptedException e) {}
    }
    
    private void shutdownTest(int requests, long duration)
    {
        // Taken before the wait loop removes threads that have ended.
        int totalThreads = allThreads.size();
        
        //tell threads to shutdown
        for (int i=0; i < allThreads.size(); i++)
        {
            TestThread thread = (TestThread) allThreads.get(i);
            thread.stopTestThread();
        }
        
        try 
        {
            int count = 0;
            // Threads still alive after maxWaitAtEnd seconds are reported as outstanding requests.
            while( (count < data.getMaxWaitAtEnd()) && (allThreads.size() > 0))
            {
                count++;
                Thread.currentThread().sleep(1000);
                // go through all used threads and check if they are still running
                for (int i=allThreads.size()-1; i >= 0; i--)
                {
                    TestThread thread = (TestThread) allThreads.get(i);
                    if( ! thread.isAlive() )
                    {
                        allThreads.remove(i);
                    }
                }
            }
        }
        catch (InterruptedException e) {}
        
        data.setDtsEnd(new Date());
        // Only sets the totals and the stop flag. The writer thread writes the summary and closes
        // the file on its own.
        results.shutdown(requests,duration,totalThreads,allThreads.size(),handlerNotes );
    }

    /**
     * run a loop until a thread is returned. If one is available it is returned immediately, otherwise
     * sleep 1 sec (or until a running thread reports completion) and try again.
     */
    private TestThread getThread()
    {
        TestThread thread = null;
        
        while (null == thread )
        {
            thread = tryToGetThread();
            // if a thread was not immediately available, then wait and try again
            if (null == thread)
            {
                try 
                {
                    waitingForThread = true;
                    sleep(1000);
                } 
                catch (InterruptedException e) 
                {} 
                finally
                {
                    synchronized (this)
                    {
                        waitingForThread = false;
                        Thread.interrupted();
                    }
                }
            }
        }
        return thread;
    }

    /**
     * Synchronized with threadCompleate so availableThreads is changed under the same monitor from
     * the manager and the TestThreads.
     */
    private synchronized TestThread tryToGetThread()
    {
        TestThread thread = null;
        if( availableThreads.size() > 0)
        {
            thread = (TestThread) availableThreads.remove(0);
        }
        // if we havent hit the max number of threads, create a new one
        else if (data.getMaxConcurrentTransactions() <= 0 || allThreads.size() < data.getMaxConcurrentTransactions() )
        {
            // Created only while below the cap. A cap of 0 or less means no cap.
            thread = createNewThread();
        }
        waitingForThread = (null == thread);
        return thread;
    }
    
    /**
     * Mark the thread as available for usage. If the TestManager is waiting for a thread, send a "wake up" (interupt)
     * message to the test manager.
     */
    public synchronized void threadCompleate(TestThread thread)
    {
        availableThreads.add(thread);
        if( waitingForThread ) 
        {
            // Interrupts the manager thread to end its wait in getThread early.
            interrupt();
        }
    }

    private TestThread createNewThread()
    {
        // TestThread starts itself in its constructor and waits for work.
        TestThread thread = new TestThread(this,debug);
        allThreads.add(thread);
        return thread;
    }
    
    private TestHandler getHandler(String handlerName) throws Exception
    {
        TestHandler handler = null;
        List handlerList = (List) handlers.get(handlerName);
        // Runs on the manager thread, so an empty pool that forces a new handler (init plus any
        // executeAtInit call) delays the schedule.
        if (data.isMultiThreadHandler()) 
        {
            // the same handler can be used by multiple threads
            handler = (TestHandler) handlerList.get(0); 
        }
        else // get a handler for this thread. If none is available then create on
        {
            synchronized(handlerList)
            {
                if( handlerList.size() > 0 )
                    handler = (TestHandler) handlerList.remove(0);
            }
            
            if (null == handler){
                handler = createHandler(handlerName);
            }
                
        }
        return handler;
    }
    
    /**
     * Return the handler to the list of available handlers.
     */
    public void returnHandler(String handlerName, TestHandler handler)
    {
        // Shared handlers are never removed from the list, so there is nothing to return.
        if (!data.isMultiThreadHandler())
        {
            List handlerList = (List) handlers.get(handlerName);
            synchronized(handlerList)
            {
                handlerList.add(handler);
            }
        }
    }
    
    private TestHandler createHandler(String handlerName) throws Exception
    {
        String className = Config.getString(P_HANDER + handlerName);
        // A missing handler class entry fails creation, which aborts init or marks the request as
        // an error.
        if (null == className)
        {
            throw new GException("Unable to find config entry for handler class name. Property: " +
                                  P_HANDER + handlerName);
        }
        
        TestHandler handler = (TestHandler) Utility.getNullArgConstClassInst(className);
        
        handler.init(data.getKey());
        if (data.isExecuteAtInit())
            handler.execute();
        
        return handler;        
    }
    
    public boolean isErrorRunningTest()
    {
        return errorRunningTest;
    }
}
