package com.pelvovex.fw.sched;

import java.io.Serializable;

public interface IScheduledTask
{

    /**
     * Receives a string and the job data. Any exception goes back to the caller.
     */
    public abstract void execute(String s, Serializable jobData)
        throws Exception;
}
