package com.pelvovex.fw.log;

/**
 * One log entry as handed to an {@link ILogHandler}.
 */
public class LogEvent {

    /** True for an entry of the outermost block, the one handlers write. */
    public boolean bOutermost;
    public int nSeverity;
    public String sMessage;
    public String sDetails;
    public String sStackTrace;
}
