/*
 * Status record handed to the persister's saveJobStatus; it adds nothing to
 * BaseSchedulerJobStatus.
 */
package com.pelvovex.fw.sched;

import com.pelvovex.fw.sched.reserved.BaseSchedulerJobStatus;

public class SchedulerJobStatus extends BaseSchedulerJobStatus
{
    public SchedulerJobStatus()
    {
    }
}
