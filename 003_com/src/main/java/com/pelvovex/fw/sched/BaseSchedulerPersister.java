/*
 * Default persister that Scheduler instantiates when no persister class is configured: every write
 * is a no-op and both loads return null, so Scheduler starts with an empty job table and nothing
 * survives a restart.
 */
package com.pelvovex.fw.sched;

import java.util.Hashtable;

public class BaseSchedulerPersister
    implements ISchedulerPersister
{

    public BaseSchedulerPersister()
    {
    }

    public void saveJobStatus(SchedulerJobStatus _jobStatus)
        throws SchedulerException
    {
    }

    public Hashtable loadJobs()
        throws SchedulerException
    {
        return null;
    }

    public void removeJob(String jobid)
        throws SchedulerException
    {
    }

    public SchedulerJob loadJob(String jobid)
        throws SchedulerException
    {
        return null;
    }

    public void updateJob(SchedulerJob newJobInfo)
        throws SchedulerException
    {
    }

	public void addNewJob(SchedulerJob newJob) throws SchedulerException {
	}
}
