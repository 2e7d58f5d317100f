package com.pelvovex.fw.sched;

/**
 * 
 * Listener notified when a SchedulerJob is updated
 * 
 */
public interface SchedulerJobEventListener
{
    /**
     * Called from SchedulerJob.setProperty whenever a property value changes.
     */
    public void jobUpdated(SchedulerJob job);
}
