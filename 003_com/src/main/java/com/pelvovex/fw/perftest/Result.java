package com.pelvovex.fw.perftest;

import com.pelvovex.fw.exception.GException;

/**
 * This class hold the results from an individual action being called by a TestThread. This data is usually saved by
 * a call to TestResults.saveResult(String,long,long,Throwable,long)
 */
public class Result
{
    //class data 
    private String    handlerName;   
    private long      startTime;
    private long      duration;
    private Throwable error;
    private long      errorId;

    /**
     * Any result with an error ends up with a non-zero errorId. It gets the GException's own id
     * when none was passed, and 1 otherwise. A non-zero errorId that is passed in is kept as
     * given.
     */
    public Result(String handlerName, long startTime,long duration,Throwable error, long errorId)
    {
        this.handlerName = handlerName;
        this.startTime   = startTime;
        this.duration    = duration;
        this.error       = error;
        this.errorId     = errorId;

        // when no error id was given, take it from a GException
        if((null != error) && (errorId == 0))
        {
            if(error instanceof GException)
            {
                GException ge = (GException) error;
                this.errorId  = ge.getErrorID();
            }
        }

        // any other error without an id is marked with 1
        if( (null != error) && (this.errorId == 0))
        {
            // Also reached when a GException reports id 0, so an errored result never keeps 0.
            this.errorId = 1;
        }
    }

    public long getDuration()
    {
        return duration;
    }

    public String getHandlerName()
    {
        return handlerName;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
    }

    public void setHandlerName(String handlerName)
    {
        this.handlerName = handlerName;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public Throwable getError()
    {
        return error;
    }

    public long getErrorId()
    {
        return errorId;
    }

    public void setError(Throwable error)
    {
        this.error = error;
    }

    public void setErrorId(long errorId)
    {
        this.errorId = errorId;
    }
}
