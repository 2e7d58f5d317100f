/*
 * Forwards job-added and job-removed callbacks to the Scheduler given through setScheduler. The
 * props map is not used, and a GException from the scheduler, such as a duplicate id or a
 * persister failure, is logged instead of rethrown.
 */
package com.pelvovex.fw.sched;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;

import java.util.Map;

/**
 * Adds scheduler jobs to and removes them from the Scheduler.
 * 
 */
public class SchedulerJobActivator
{
    private final Log  log     = Log.getLog(SchedulerJobActivator.class);

    private Scheduler  scheduler;

    public void setScheduler(Scheduler scheduler)
    {
        this.scheduler = scheduler;
    }

    public void jobAdded(SchedulerJob job, Map props)
    {

        try
        {   
            scheduler.addSchedulerJob(job);
        }
        catch (GException e)
        {
            log.error(e);
        }
    }

    public void jobRemoved(SchedulerJob job, Map props)
    {
        try
        {

            // Only the id is passed, so any job object carrying the same id removes the stored
            // job.
            scheduler.removeSchedulerJob(job.getJobId());
        }
        catch (GException e)
        {
            log.error(e);
        }
    }

}
