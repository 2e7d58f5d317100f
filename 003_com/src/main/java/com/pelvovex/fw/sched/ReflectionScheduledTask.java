/*
 * Scheduled task that calls a public no-argument method, named through setMethod, on the object
 * given to setManagedObject; the jobId and jobData handed to execute are not used.
 */
package com.pelvovex.fw.sched;

import com.pelvovex.fw.log.Log;

import java.io.Serializable;
import java.lang.reflect.Method;

public class ReflectionScheduledTask implements IScheduledTask
{
    private static Log    log    = Log.getLog(ReflectionScheduledTask.class);

    private Object        obj;

    private String        methodName;

    private Method        method = null;

    public void setManagedObject(Object obj)
    {
        this.obj = obj;
    }

    public void setMethod(String method)
    {
        this.methodName = method;
    }

    public void execute(String jobId, Serializable jobData) throws Exception
    {
        log.startTraceBlock("Attempting to invoke method " + methodName + " on " + obj);

        try
        {
            // The Method is looked up on the first run and cached, so a later setMethod call does
            // not change what is invoked; a null name makes execute do nothing.
            if (method == null && methodName != null)
            {
                method = obj.getClass().getMethod(methodName, (Class[]) null);
            }

            if (method != null)
            {
                log.trace("Invoking " + method.getName() + " on " + obj);
                method.invoke(obj, (Object[]) null);
            }
        }
        catch (Exception e)
        {
            log.error(e);
            // Lookup and invocation failures are logged and then rethrown to the scheduler; the
            // finally block closes the trace block on every path.
            throw e;
        }
        finally
        {
            log.endTraceBlock();
        }
    }

}
