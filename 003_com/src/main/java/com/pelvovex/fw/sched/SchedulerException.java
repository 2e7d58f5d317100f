/*
 * Scheduler-specific GException; every constructor passes its arguments unchanged to the matching
 * GException constructor, so message and error-id handling live in the base class.
 */
package com.pelvovex.fw.sched;

import com.pelvovex.fw.exception.GException;

/**
 * Scheduler Exception class
 * 
 */
public class SchedulerException extends GException
{

    public SchedulerException(int nErrorID)
    {
        super(nErrorID);
    }

    public SchedulerException(String _sMessage)
    {
        super(_sMessage);
    }

    public SchedulerException(String _sMessage, int nErrorID)
    {
        super(_sMessage, nErrorID);
    }

    /**
     * Scheduler uses this form to wrap a cause, passing null as the error id.
     */
    public SchedulerException(Throwable e, String _sMessage, Long _nErrorID)
    {
        super(e, _sMessage, _nErrorID);
    }


}
