/*
 * Gives each thread its own target object for AOP proxies: the first getTarget call on a thread
 * creates a new prototype instance and stores it in a ThreadLocal, and later calls on that thread
 * reuse it.
 */
package com.pelvovex.fw.spring;

import com.pelvovex.fw.log.Log;

import org.springframework.aop.target.AbstractPrototypeBasedTargetSource;
import org.springframework.beans.BeansException;

/**
 * ThreadLocal target source: There will be one instance of the prototypical
 * object per thread.
 */
public final class ThreadLocalTargetSource  extends AbstractPrototypeBasedTargetSource {

    private static final long serialVersionUID = 1L;
    private static final Log log = Log.getLog(ThreadLocalTargetSource.class);
    /**
     * Not static, so each target source keeps its own per-thread instances.
     */
    private final ThreadLocal targetInThread = new ThreadLocal();

    /**
     * @see org.springframework.aop.TargetSource#getTarget()
     */
    @Override
	public Object getTarget() throws BeansException {
        Object target = targetInThread.get();
        
        if (target == null) {
            target = newPrototypeInstance();
            targetInThread.set(target);
        }
        
        return target;
    }
}
