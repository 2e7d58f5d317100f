package com.pelvovex.fw.sched;

import java.io.Serializable;

public interface IScheduledTask
{

    /**
     * Receives the job id and the job data. Any exception goes back to the caller.
     */
    public abstract void execute(String jobId, Serializable jobData)
        throws Exception;
}
