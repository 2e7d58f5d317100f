/*
 * Holds SchedulerJob objects keyed by job id, filled once from a persister on first use, and runs
 * them through a SchedulerThread that startScheduler creates. Adding, updating and removing jobs
 * reach the persister only when the job's persist flag allows. The scheduler registers itself as a
 * listener on each job it adds, so a property change wakes the thread through notify on the
 * thread's monitor. The enabled flag, default interval and persister class are read from Config
 * keys under the SCHEDULER. prefix, and the ILifeCycle methods map onto startScheduler and
 * stopScheduler.
 */
package com.pelvovex.fw.sched;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;
import com.pelvovex.fw.management.ILifeCycle;
import com.pelvovex.fw.management.ManagementException;
import com.pelvovex.fw.date.TimestampUtil;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class Scheduler implements ILifeCycle, SchedulerJobEventListener
{
    private static final Log   log                             = Log.getLog(Scheduler.class);

    /**
     * Job id to SchedulerJob; it stays null until loadJobsIfNotLoaded runs, which is why most
     * mutators call that method first.
     */
    private Hashtable          scheduledJobs                   = null;

    /**
     * Created on first use by getPersister and then reused.
     */
    private ISchedulerPersister persister                      = null;

    /**
     * A new thread is built on every startScheduler; it is null before the first start, so notify
     * is attempted only while isSchedulerRunning is true.
     */
    private SchedulerThread    schThread                       = null;

    /**
     * Never reset, so the persister's loadJobs runs at most once per Scheduler instance.
     */
    private boolean            jobsLoadedFromPersister         = false;

    private boolean            isSchedulerRunning              = false;

    private String             name                            = "Scheduler";

    /**
     * Combined with the names below, the keys read are SCHEDULER.INTERVAL_INSEC, SCHEDULER.ENABLED
     * and SCHEDULER.PERSISTER.
     */
    private static final String P_SCHEDULER_PREFIX             = "SCHEDULER.";

    private static final String P_INTERVAL_TIME_IN_SEC         = "INTERVAL_INSEC";

    private static final String P_ENABLED                      = "ENABLED";

    private static final String P_PERSISTER_CLASS_NAME         = "PERSISTER";

    private static final long   DEFAULT_INTERVAL_TIME_IN_SEC   = 60L;

    private static final String DEFAULT_PERSISTER_CLASSNAME    = "com.pelvovex.fw.sched.BaseSchedulerPersister";

    private static final boolean DEFAULT_ENABLED_FLAG          = true;

    /**
     * Adds, updates and status saves treat any flag other than 0 as persistent, whereas
     * removeSchedulerJob calls the persister only for exactly 1.
     */
    public static final int    SCHEDULER_JOB_DONOT_PERSIST_JOB = 0;

    public static final int    SCHEDULER_JOB_PERSIST_JOB       = 1;

    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour; the long cast keeps the product in long arithmetic.
     */
    public static final long   MAX_SCHEDULER_INTERVAL_IN_MILLIS = 60 * 60 * (long)1000;

    boolean                    shutDownOnJobCompletion         = false;
    
    boolean                    shutdownAfterJobCompletion      = false;                   // false by default
    // which means it will not
    // shutdown after all the jobs
    // are completed

    public void setShutdownAfterJobCompletion(boolean shutdownAfterJobCompletion)
    {
        // The value is copied into the thread only when startScheduler creates it, so set it
        // before starting.
        this.shutdownAfterJobCompletion = shutdownAfterJobCompletion;
    }

    public Scheduler()
    {
    }

    /**
     * Returns the SchedulerJob object for the given jobid.
     * 
     * @param jobId
     *            The id of the job
     * @return The SchedulerJob object for the given the jobid specified
     * @throws SchedulerException
     *             Thrown if an error occurs in the method
     */
    public SchedulerJob getSchedulerJob(String jobId) throws SchedulerException
    {
        // Returns null both for an unknown id and when the table has not been loaded yet, because
        // this method does not trigger the load.
        if (scheduledJobs != null)
            return (SchedulerJob) scheduledJobs.get(jobId);
        else
            return null;
    }

    /**
     * Adds a new Job to the Scheduler, based on job's persist flag the job will
     * be saved.
     * 
     * @param newJob
     *            SchedulerJob Object
     * @exception SchedulerException
     */
    public synchronized void addSchedulerJob(SchedulerJob newJob) throws SchedulerException, GException
    {
        // Loading first makes the duplicate check below also cover jobs that came from the
        // persister.
        loadJobsIfNotLoaded();
        // A Hashtable rejects null keys, so a job with a null id fails here with
        // NullPointerException.
        if (scheduledJobs.get(newJob.getJobId()) == null)
        {
            // The persister is called before the put, so if it throws, the job is not added to the
            // table.
            if (newJob.getPersistJob() != SCHEDULER_JOB_DONOT_PERSIST_JOB)
                getPersister().addNewJob(newJob);
            scheduledJobs.put(newJob.getJobId(), newJob);
            newJob.addListener(this);
            if (isSchedulerRunning)
            {
                // notify needs the monitor of schThread to be held, hence the block; it wakes one
                // thread waiting on that monitor.
                synchronized (schThread)
                {
                    schThread.notify();
                }
            }
        }
        else
        {
            throw new SchedulerException(
                    "job being added is already available. Choose another job id if you are creating a new job.");
        }
    }

    /**
     * Called by SchedulerJob.setProperty whenever a property value changes; it takes only the
     * thread's monitor and not the scheduler's lock.
     */
    public void jobUpdated(SchedulerJob job)
    {
        if (isSchedulerRunning)
        {
            synchronized (schThread)
            {
                schThread.notify();
            }
        }
    }

    /**
     * Upadting the existing Job in Scheduler, with a new SchedulerJob Object If
     * a job with same Id is not present then creates a new Job.
     * 
     * @param newJob
     *            SchedulerJob Object
     * @exception SchedulerException
     */
    protected synchronized void updateSchedulerJob(SchedulerJob newJob) throws SchedulerException, GException
    {
        loadJobsIfNotLoaded();
        // A job object not yet in the table gets the scheduler as listener, as in addSchedulerJob.
        if (scheduledJobs.get(newJob.getJobId()) != newJob)
            newJob.addListener(this);
        if (scheduledJobs.containsKey(newJob.getJobId()))
        {
            if (newJob.getPersistJob() != SCHEDULER_JOB_DONOT_PERSIST_JOB)
                getPersister().updateJob(newJob);
            scheduledJobs.put(newJob.getJobId(), newJob);
        }
        else
        {
            // A new id is handed to the persister only when its persist flag allows.
            if (newJob.getPersistJob() != SCHEDULER_JOB_DONOT_PERSIST_JOB)
                getPersister().addNewJob(newJob);
            scheduledJobs.put(newJob.getJobId(), newJob);
        }
        // The thread is woken in both branches, as well as for new ids.
        jobUpdated(newJob);
    }

    /**
     * Removes a Job from the Scheduler, based on job's persist flag the job will
     * be deleted from Persisted Store.
     * 
     * @param jobId
     *            job Id key
     * @exception SchedulerException
     */
    public synchronized void removeSchedulerJob(String jobId) throws GException
    {
        // Null, empty or whitespace-only ids return silently without loading or touching the
        // persister.
        if (jobId == null || jobId.trim().equals(""))
            return;

        loadJobsIfNotLoaded();
        SchedulerJob job = (SchedulerJob) scheduledJobs.get(jobId);
        if (job != null)
        {
            if (job.getPersistJob() == SCHEDULER_JOB_PERSIST_JOB)
                getPersister().removeJob(jobId);

            // The persister removal runs first, so if it throws, the job stays in the table.
            scheduledJobs.remove(jobId);
        }

    }

    /**
     * Each convenience overload builds a SchedulerJob marked active (1) and delegates to
     * addSchedulerJob(SchedulerJob), so duplicate ids still throw SchedulerException.
     */
    public void addSchedulerJob(String jobId,
                                Timestamp startTime,
                                Timestamp endTime,
                                long intervalTimeInSec,
                                int persistJob,
                                String taskClassName,
                                Serializable jobData) throws GException
    {
        SchedulerJob tmpJob = new SchedulerJob();
        tmpJob.setJobId(jobId);
        tmpJob.setJobStartTime(startTime);
        tmpJob.setJobStopTime(endTime);
        tmpJob.setIntervalTimeInSec(intervalTimeInSec);
        tmpJob.setPersistJob(persistJob);
        tmpJob.setTaskClassName(taskClassName);
        tmpJob.setJobData(jobData);
        tmpJob.setActive(1);
        addSchedulerJob(tmpJob);
    }


    /**
     * Add a one time job to be executed at the time specified.
     * 
     * @param jobId
     * @param startTime
     * @param taskClassName
     * @param jobData
     * @throws GException
     */
    public void addOneTimeScheduledJob(String jobId,
            Timestamp startTime,
            String taskClassName,
            Serializable jobData) throws GException
    {
        SchedulerJob tmpJob = new SchedulerJob();
        tmpJob.setJobId(jobId);
        tmpJob.setJobStartTime(startTime);
        // Interval 0 with one repetition makes a single run; the job is never sent to the
        // persister.
        tmpJob.setIntervalTimeInSec(0L);
        tmpJob.setTimesToBeRepeated(1);
        tmpJob.setPersistJob(SCHEDULER_JOB_DONOT_PERSIST_JOB);
        tmpJob.setTaskClassName(taskClassName);
        tmpJob.setJobData(jobData);
        tmpJob.setActive(1);
        addSchedulerJob(tmpJob);
    }

    /**
     * Add a one time job to be executed the given number of seconds from now.
     * If secondsFromNow is null, no start time is set.
     * 
     * @param jobId
     * @param secondsFromNow
     * @param taskClassName
     * @param jobData
     * @throws GException
     */
    public void addOneTimeScheduledJob(String jobId,
            Integer secondsFromNow,
            String taskClassName,
            Serializable jobData) throws GException
    {
        // With null the job has no start time; with 30 the start is the current time plus 30
        // seconds.
        Timestamp startTime = null;
        if (secondsFromNow != null)
        {
            startTime = TimestampUtil.getCurrentTime();
            startTime = TimestampUtil.addSecondsToTimestamp(startTime, secondsFromNow);
        }

        SchedulerJob tmpJob = new SchedulerJob();
        tmpJob.setJobId(jobId);
        tmpJob.setJobStartTime(startTime);
        tmpJob.setIntervalTimeInSec(0L);
        tmpJob.setTimesToBeRepeated(1);
        tmpJob.setPersistJob(SCHEDULER_JOB_DONOT_PERSIST_JOB);
        tmpJob.setTaskClassName(taskClassName);
        tmpJob.setJobData(jobData);
        tmpJob.setActive(1);
        addSchedulerJob(tmpJob);
    }

    public void addSchedulerJob(String jobId,
                                Timestamp startTime,
                                Timestamp endTime,
                                int persistJob,
                                String taskClassName,
                                Serializable jobData) throws GException
    {
        SchedulerJob tmpJob = new SchedulerJob();
        tmpJob.setJobId(jobId);
        tmpJob.setJobStartTime(startTime);
        tmpJob.setJobStopTime(endTime);
        // The interval comes from SCHEDULER.INTERVAL_INSEC, 60 seconds when the key is missing or
        // unreadable.
        tmpJob.setIntervalTimeInSec(getSchedulerInterval());
        tmpJob.setPersistJob(persistJob);
        tmpJob.setTaskClassName(taskClassName);
        tmpJob.setJobData(jobData);
        tmpJob.setActive(1);
        addSchedulerJob(tmpJob);
    }

    public void addSchedulerJob(String jobId,
                                Timestamp startTime,
                                long timesToBeRepeated,
                                long intervalTimeInSec,
                                int persistJob,
                                String taskClassName,
                                Serializable jobData) throws GException

    {
        // This overload sets a repetition count and no stop time.
        SchedulerJob tmpJob = new SchedulerJob();
        tmpJob.setJobId(jobId);
        tmpJob.setJobStartTime(startTime);
        tmpJob.setTimesToBeRepeated(timesToBeRepeated);
        tmpJob.setIntervalTimeInSec(intervalTimeInSec);
        tmpJob.setPersistJob(persistJob);
        tmpJob.setTaskClassName(taskClassName);
        tmpJob.setJobData(jobData);
        tmpJob.setActive(1);
        addSchedulerJob(tmpJob);
    }

    public void addSchedulerJob(String jobId,
                                Timestamp startTime,
                                long timesToBeRepeated,
                                int persistJob,
                                String taskClassName,
                                Serializable jobData) throws GException
    {
        SchedulerJob tmpJob = new SchedulerJob();
        tmpJob.setJobId(jobId);
        tmpJob.setJobStartTime(startTime);
        tmpJob.setTimesToBeRepeated(timesToBeRepeated);
        tmpJob.setIntervalTimeInSec(getSchedulerInterval());
        tmpJob.setPersistJob(persistJob);
        tmpJob.setTaskClassName(taskClassName);
        tmpJob.setJobData(jobData);
        tmpJob.setActive(1);
        addSchedulerJob(tmpJob);
    }

    /**
     * Starts the Scheduler
     * 
     * @exception SchedulerException
     * @throws GException
     */
    public synchronized void startScheduler() throws GException
    {
        // A second call while running returns at once, so only one thread is ever started per run.
        if (isSchedulerRunning)
            return;

        // SCHEDULER.ENABLED defaults to true; when it is false, no thread is created and isRunning
        // stays false.
        if (!isSchedulerEnabled())
        {
            log.warn("Scheduler is not enabled. So, not running.");
            return;
        }

        // Loading before the thread exists lets the thread see the persisted jobs on its first
        // pass.
        loadJobsIfNotLoaded();
        schThread = new SchedulerThread(name, this);
        schThread.setShutdownAfterJobCompletion(shutdownAfterJobCompletion);
        // A daemon thread does not keep the JVM alive after the other threads end.
        schThread.setDaemon(true);
        schThread.start();
        isSchedulerRunning = true;

    }

    /**
     * Stops the Scheduler
     */

    public void stopScheduler()
    {
        // This method is not synchronized; it asks the thread to stop and clears the flag, and a
        // later startScheduler builds a fresh thread.
        if (isSchedulerRunning)
        {
            if (schThread != null)
                schThread.stopThread();
            isSchedulerRunning = false;
        }
    }

    protected boolean isSchedulerEnabled() throws GException
    {
        return Config.getBoolean(P_SCHEDULER_PREFIX + P_ENABLED, DEFAULT_ENABLED_FLAG);
    }

    /**
     * load HashTable of jobs from persist store, and keep the flag informing
     * jobs are loaded or not.
     */
    protected synchronized void loadJobsIfNotLoaded() throws SchedulerException
    {
        if (!jobsLoadedFromPersister)
        {
            scheduledJobs = getPersister().loadJobs();
            // A persister returning null, as BaseSchedulerPersister does, leaves an empty table
            // instead.
            if (scheduledJobs == null)
                scheduledJobs = new Hashtable();
            jobsLoadedFromPersister = true;
        }
    }

    public boolean isRunning()
    {
        return isSchedulerRunning;
    }

    /**
     * Returns the field itself, so changes a caller makes to the table affect the scheduler
     * directly.
     */
    public Hashtable getJobs() throws SchedulerException, GException
    {
        loadJobsIfNotLoaded();
        return scheduledJobs;
    }

    protected void saveJobStatus(SchedulerJobStatus jobStatus) throws SchedulerException
    {
        try
        {
            // Status is saved only for jobs still in the table and not flagged SCHEDULER_JOB_DONOT_PERSIST_JOB.
            SchedulerJob job = (SchedulerJob) scheduledJobs.get(jobStatus.getJobId());
            if (job != null && job.getPersistJob() != SCHEDULER_JOB_DONOT_PERSIST_JOB)
                getPersister().saveJobStatus(jobStatus);
        }
        catch (GException ex)
        {
            // Any GException from the persister, including a SchedulerException, is wrapped again
            // with this message and a null error id.
            throw new SchedulerException(ex,	"Error in saveJobStatus method", null);
        }

    }

    /**
     * Synchronized so that concurrent first calls create a single persister instance.
     */
    protected synchronized ISchedulerPersister getPersister() throws SchedulerException
    {
        if (persister != null)
        {
        }
        else
        {
            // The class named by SCHEDULER.PERSISTER needs a public no-argument constructor; a
            // missing class, a failing constructor or a type that does not implement the interface
            // all end in the SchedulerException below.
            String persisterClassName = Config.getString(P_SCHEDULER_PREFIX + P_PERSISTER_CLASS_NAME, DEFAULT_PERSISTER_CLASSNAME);
            try
            {
                persister = (ISchedulerPersister) Class.forName(persisterClassName).newInstance();
            }
            catch (Exception ex)
            {
                throw new SchedulerException(ex, 	"Error in creating Scheduler Persister", null);
            }
        }
        return persister;
    }

    protected long getSchedulerInterval()
    {
        try
        {
            // Any exception from Config, such as a non-numeric value, falls back to 60 seconds.
            return Config.getLong(P_SCHEDULER_PREFIX + P_INTERVAL_TIME_IN_SEC, DEFAULT_INTERVAL_TIME_IN_SEC);
        }
        catch (Exception ex)
        {
            return DEFAULT_INTERVAL_TIME_IN_SEC;
        }
    }

    /**
     * Jobs without an id get one from their list position, so the third job in the list becomes
     * JOB-2. A duplicate id throws before startScheduler is reached, so the jobs added before it
     * remain registered and the scheduler is not started.
     */
    public void setScheduledJobs(List jobs) throws GException
    {
        for (int i = 0; i < jobs.size(); i++)
        {
            SchedulerJob job = (SchedulerJob) jobs.get(i);
            if (job.getJobId() == null)
            {
                job.setJobId("JOB-" + i);
            }
            addSchedulerJob(job);
        }
        startScheduler();
    }

    protected void finalize() throws Throwable
    {
        // Stops a running thread when this object is finalized.
        stopScheduler();
        super.finalize();
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Unlike setScheduledJobs, this assigns no ids and does not start the scheduler.
     */
    public void setJobList(List jobs) throws GException
    {
        Iterator it = jobs.iterator();
        while (it.hasNext())
        {
            SchedulerJob job = (SchedulerJob) it.next();
            addSchedulerJob(job);
        }
    }

    public void shutdown() throws ManagementException
    {
        stopScheduler();
    }

    public void start() throws ManagementException
    {
        try
        {
            startScheduler();
        }
        catch (GException e)
        {
            // The GException is wrapped so that callers see only the ManagementException declared
            // by ILifeCycle.
            throw new ManagementException(e);
        }
    }

    public void stop() throws ManagementException
    {
        stopScheduler();
    }

}
