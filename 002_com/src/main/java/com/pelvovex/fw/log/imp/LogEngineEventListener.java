package com.pelvovex.fw.log.imp;

/**
 * Listeners to the class <code>LogEngine</code> must implement the interface.
 * 
 * 
 */
public interface LogEngineEventListener {

    /**
     * This is method that the <code>LogEngine</code> class calls when the
     * output buffer runs beyond the configured limit.
     */
    public void bufferOverflow(LogEngine engine);
}
