/*
 * Callback that MsgQueue's worker thread calls for each dequeued message; anything thrown is
 * logged there.
 */
package com.pelvovex.fw.queue;

public interface MsgQueueHandler {
    public abstract void execute(Object msg) throws Exception;
}
