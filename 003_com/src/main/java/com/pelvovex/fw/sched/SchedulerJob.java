package com.pelvovex.fw.sched;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.sched.reserved.BaseSchedulerJob;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class extends the reserved class BaseSchedulerJob and hence it inherits
 * the Property functionality.
 * 
 */
public class SchedulerJob extends BaseSchedulerJob
{

    /**
     * Runtime state kept beside the inherited properties. Setting these fields never notifies
     * listeners; only setProperty does.
     */
    private IScheduledTask scheduledTask    = null;

    private boolean        isRunning = false;

    private Timestamp      lastExecute;

    private long           timesRepeated    = 0;

    /**
     * Listeners are called in order of registration. A listener added twice is called twice.
     */
    private List           eventListeners   = new ArrayList();

    public SchedulerJob()
    {
    }

    /**
     * @param listener notified when a property of this job changes
     */
    public void addListener(SchedulerJobEventListener listener)
    {
        eventListeners.add(listener);
    }

    /**
     * @return the last time the job was run
     * @throws GException
     */
    public Timestamp getLastExecutionTime() throws GException
    {
        return lastExecute;
    }

    /**
     * @param timestamp the last time this job was executed
     * @throws GException
     */
    public void setLastExecutionTime(Timestamp timestamp) throws GException
    {
        this.lastExecute = timestamp;
    }

    /**
     * @return the number of time this job has been repeated
     * @throws GException
     */
    public long getTimesRepeated() throws GException
    {
        return timesRepeated;
    }

    /**
     * @param repeated sets the times this job has been repeated
     * @throws GException
     */
    public void setTimesRepeated(long repeated) throws GException
    {
        this.timesRepeated = repeated;
    }

    /**
     * @return the scheduled task that will be executed.
     */
    public IScheduledTask getScheduledTask()
    {
        return scheduledTask;
    }

    /**
     * @param scheduledTask the scheduledTask that will be executed
     * @throws GException
     */
    public void setScheduledTask(IScheduledTask scheduledTask) throws GException
    {
        this.scheduledTask = scheduledTask;
    }

    /**
     * @return true if this job is currently running
     */
    public boolean isRunning()
    {
        return isRunning;
    }

    /**
     * @param isRunning indicates if this job is running or not
     */
    public void setRunning(boolean isRunning)
    {
        this.isRunning = isRunning;
    }
    
    /**
     * Overridding the setProperty base class method. If the property value
     * is different than the current property value, then it fires an event
     * that a SchedulerJob has been updated.
     * @throws GException 
     */
    public void setProperty(Object key, Object value) throws GException
    {
        // The old value is read before the set so a change can be detected. A null old value
        // always fires, even when the new value is also null. Setting a value equal to the current
        // non-null one fires nothing.
        Object current = getProperty(key);
        super.setProperty(key, value);
        if (current == null || !current.equals(value))
        {
            Iterator it = eventListeners.iterator();
            while (it.hasNext())
            {
                SchedulerJobEventListener listener = (SchedulerJobEventListener) it.next();
                // Listeners run on the caller's thread. Scheduler.jobUpdated wakes the scheduler
                // thread.
                listener.jobUpdated(this);
            }
        }
    }

}
