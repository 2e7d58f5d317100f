/*
 * Storage contract Scheduler uses to load, add, update and remove jobs and to save job status; the
 * implementation is chosen by class name from configuration and built with a no-argument
 * constructor.
 */
package com.pelvovex.fw.sched;

import java.util.Hashtable;

public interface ISchedulerPersister
{

    public abstract void saveJobStatus(SchedulerJobStatus schedulerjobstatus)
        throws SchedulerException;

    public abstract Hashtable loadJobs()
        throws SchedulerException;

    public abstract void removeJob(String jobId)
        throws SchedulerException;

    public abstract SchedulerJob loadJob(String jobId)
        throws SchedulerException;

    public abstract void updateJob(SchedulerJob schedulerjob)
        throws SchedulerException;

    public abstract void addNewJob(SchedulerJob schedulerjob)
        throws SchedulerException;
}
