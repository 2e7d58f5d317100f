package com.pelvovex.fw.log;

import com.pelvovex.fw.exception.GException;

/**
 * Writes log events to one destination, configured from the LOG.HANDLERS.&lt;key&gt;.* keys.
 */
public interface ILogHandler {

    void init(String key) throws GException;

    void handle(LogEvent logEvent);
}
