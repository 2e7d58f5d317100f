package com.pelvovex.fw.sched;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedInt;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;
import com.pelvovex.fw.management.ILifeCycle;
import com.pelvovex.fw.management.ManagementException;

import java.util.ArrayList;
import java.util.List;

/**
 * Lifecycle bean that holds a list of scheduled jobs.
 * 
 */
public class SchedulerBean implements ILifeCycle
{
    /**
     * Lifecycle methods here only log. Nothing in this class hands the job list to a Scheduler.
     */
    private static Log log = Log.getLog(SchedulerBean.class);
    
    // The list of scheduled jobs
    private List          jobList = null;
	private List          jobIds = new ArrayList();
	
    private static SynchronizedInt index = new SynchronizedInt(0);

    /**
     * @return always false
     * @throws GException
     */
    public boolean isStarted() throws GException
    {
        return false;
    }
    
    /**
     * Sets the job list.
     * 
     * @param jobs The list of jobs
     * @throws GException
     */
    public void setScheduledJobs(List jobs) throws GException
    {
        // The list is kept by reference, not copied.
        jobList = jobs;
    }


    /**
     * Does nothing.
     * 
     * @throws ManagementException
     */
    public void start() throws ManagementException
    {
        
    }

    /**
     * Delegates to shutdown()
     * 
     * @throws ManagementException
     */
    public void stop() throws ManagementException
    {
        shutdown();
    }

    /**
     * Logs the shutdown
     * 
     * @throws ManagementException
     */
    public void shutdown() throws ManagementException
    {
    	// Shutting down only writes a trace message.
    	log.trace("Shutting down scheduler");
    	       
    }


}
