/*
 * Prints the job id, the job data's toString (or null) and the current time to standard output
 * each time it runs.
 */
package com.pelvovex.fw.sched;

import java.io.Serializable;
import java.util.Date;

/**
 * A Simple Test Task
 *
 */
public class TestTask implements IScheduledTask {
    @Override
    public void execute( String jobId, Serializable jobData ) throws Exception {
        System.out.println( "Job Id = " + jobId + "\t jobData = " +
            ( jobData == null ? null : jobData.toString() ) + "\t current time = " +
            ( (new Date()).toString() ) );
    }
}
