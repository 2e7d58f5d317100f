/*
 * Holds the settings of one load test together with the times it started and ended. TestManager
 * reads these values to pace requests, size its thread and handler pools, and decide when to stop.
 * TestManager also writes the start time before it builds TestResults, which uses it to name the
 * result file, and writes the end time during shutdown.
 */
package com.pelvovex.fw.perftest;

import java.util.Date;

/**
 * Settings of a single load test and its start and end times.
 */
public class TestData
{
    private String   key                             = null;
    private String   name                            = null;
    private String   resultFileRoot                  = null;
    
    /**
     * Test length in seconds; TestManager stops issuing requests once start plus durrationSec *
     * 1000 ms has passed.
     */
    private int      durrationSec                    = 0;
    /**
     * Zero or negative means no count limit; every issued request counts, including those that
     * failed before reaching a thread.
     */
    private int      maxTransactions                 = 0;
    /**
     * Together with burstSize, sets the gap between bursts as 1000 * burstSize / ratePerSec ms;
     * for example, a burst of 5 at 10 per second gives 500 ms.
     */
    private float    ratePerSec                      = 0;
    private String[] handlerNames                    = null;
    private int      burstSize                       = 1;
    /**
     * Zero or negative allows unlimited threads; a positive value also lowers the 10 threads built
     * up front, so 4 here pre-builds only 4.
     */
    private int      maxConcurrentTransactions       = 0;
    /**
     * Seconds to wait for threads to finish at shutdown, checked once per second.
     */
    private int      maxWaitAtEnd                    = 0;
    private int      pauseBetweenTestsSec            = 0; 
    /**
     * When true, each new handler runs execute once right after init, before any timing.
     */
    private boolean  executeAtInit                   = true;
    /**
     * True shares one handler instance per name among all threads; false keeps a pool per name
     * that threads take from and give back.
     */
    private boolean  multiThreadHandler              = true;
    
    /**
     * Set to 5000 ms after initialization, matching the pause before the first request.
     */
    private Date     dtsStart                        = null;
    private Date     dtsEnd                          = null;
    
    public int getDurrationSec()
    {
        return durrationSec;
    }

    public String[] getHandlerNames()
    {
        return handlerNames;
    }

    public String getName()
    {
        return name;
    }

    public float getRatePerSec()
    {
        return ratePerSec;
    }

    public String getResultFileRoot()
    {
        return resultFileRoot;
    }

    public void setDurrationSec(int durrationSec)
    {
        this.durrationSec = durrationSec;
    }

    public void setHandlerNames(String[] handlerNames)
    {
        this.handlerNames = handlerNames;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setRatePerSec(float ratePerSec)
    {
        this.ratePerSec = ratePerSec;
    }

    public void setResultFileRoot(String resultFileRoot)
    {
        this.resultFileRoot = resultFileRoot;
    }

    public int getBurstSize()
    {
        return burstSize;
    }

    public void setBurstSize(int burstSize)
    {
        this.burstSize = burstSize;
    }

    public int getMaxConcurrentTransactions()
    {
        return maxConcurrentTransactions;
    }

    public void setMaxConcurrentTransactions(int maxThreads)
    {
        this.maxConcurrentTransactions = maxThreads;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public int getMaxWaitAtEnd()
    {
        return maxWaitAtEnd;
    }

    public void setMaxWaitAtEnd(int maxWaitAtEnd)
    {
        this.maxWaitAtEnd = maxWaitAtEnd;
    }

    public int getPauseBetweenTestsSec()
    {
        return pauseBetweenTestsSec;
    }

    public void setPauseBetweenTestsSec(int pauseBetweenTestsSec)
    {
        this.pauseBetweenTestsSec = pauseBetweenTestsSec;
    }

    public int getMaxTransactions()
    {
        return maxTransactions;
    }

    public void setMaxTransactions(int maxTransactions)
    {
        this.maxTransactions = maxTransactions;
    }

    public boolean isExecuteAtInit()
    {
        return executeAtInit;
    }

    public void setExecuteAtInit(boolean executeAtInit)
    {
        this.executeAtInit = executeAtInit;
    }

    public boolean isMultiThreadHandler()
    {
        return multiThreadHandler;
    }

    public void setMultiThreadHandler(boolean multiThreadHandler)
    {
        this.multiThreadHandler = multiThreadHandler;
    }
    
    public Date getDtsEnd()
    {
        return dtsEnd;
    }

    public Date getDtsStart()
    {
        return dtsStart;
    }

    public void setDtsEnd(Date dtsEnd)
    {
        this.dtsEnd = dtsEnd;
    }

    public void setDtsStart(Date dtsStart)
    {
        this.dtsStart = dtsStart;
    }
}
