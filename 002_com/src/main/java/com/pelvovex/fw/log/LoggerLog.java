/*
 * Adapts the Log API onto the static Logger facade. Each LogLevel is mapped through a shared table
 * to a Logger integer severity, and level checks, text entries and throwables are forwarded with
 * that severity. Trace blocks pair a Logger.start call with a frame pushed on the calling thread's
 * StackTrace, and endTraceBlock pops that frame to end the same Logger block.
 */
package com.pelvovex.fw.log;

import java.util.HashMap;

/**
 * LoggerLog uses the com.pelvovex.fw.log.Logger facade to actually do the work of logging. This
 * allows for a legacy subsystem using com.pelvovex.fw.log.Logger facade to talk to the
 * new com.pelvovex.fw.log.Log subsystem.
 */
public class LoggerLog extends Log
{
    /**
     * Shared by all instances and filled once in the static block; a LogLevel missing from this
     * table gives a null that convertToLoggerLevel cannot unbox.
     */
    private static HashMap levelMap = new HashMap();
    static {
        levelMap.put(LogLevel.TRACE, new Integer(100) );
        levelMap.put(LogLevel.DEBUG, new Integer(125) );
        levelMap.put(LogLevel.INFO, new Integer(150) );
        levelMap.put(LogLevel.WARNING, new Integer(200) );
        levelMap.put(LogLevel.ERROR, new Integer(300) );
        levelMap.put(LogLevel.FATAL, new Integer(400) );
    }
    private String name;
    /**
     * Constructor method.
     */
    LoggerLog(String name)
    {
        this.name = name;
    }
    /**
     * Returns the name of the logger.
     * @return the name of the logger.
     */
    public String getName()
    {
        return name;
    }
    public boolean isDebugEnabled() {
        // Each isXxxEnabled check asks Logger about the mapped severity; for example, DEBUG asks
        // about 125.
        int level = convertToLoggerLevel(LogLevel.DEBUG);
        return Logger.isLogLevelEnabled(level);
    }
    public boolean isErrorEnabled() {
        int level = convertToLoggerLevel(LogLevel.ERROR);
        return Logger.isLogLevelEnabled(level);
    }
    public boolean isFatalEnabled() {
        int level = convertToLoggerLevel(LogLevel.FATAL);
        return Logger.isLogLevelEnabled(level);
    }
    public boolean isInfoEnabled() {
        int level = convertToLoggerLevel(LogLevel.INFO);
        return Logger.isLogLevelEnabled(level);
    }
    public boolean isTraceEnabled() {
        int level = convertToLoggerLevel(LogLevel.TRACE);
        return Logger.isLogLevelEnabled(level);
    }
    public boolean isWarnEnabled() {
        int level = convertToLoggerLevel(LogLevel.WARNING);
        return Logger.isLogLevelEnabled(level);
    }

    public void logText(String text, LogLevel level)
    {
        Logger.log( convertToLoggerLevel(level), text );
    }
    public void logThrowable(Throwable t, LogLevel level)
    {
        Logger.log( convertToLoggerLevel(level), t);
    }
    public void startTraceBlock(String name)
    {
        // For example, a log named "orders" with block "save" gives the frame name "orders.save".
        String fullName = this.name + "." + name;
        // Category 0, with the TRACE severity 100 as the minimum debug level; the returned token
        // is stored in the frame so that endTraceBlock can end this block.
        Object token = Logger.start( 0, fullName, convertToLoggerLevel(LogLevel.TRACE) );
        StackTrace.enter( new StackFrame(fullName, token, null, this, 0) );
    }
    public void startDetachedTraceBlock(String name)
    {
        // no parent caching for Logger, everything is detached
        startTraceBlock(name);
    }
    public void endTraceBlock() {
        // Pops the newest frame on this thread's stack, so calls must nest with startTraceBlock on
        // the same thread; an empty stack makes pop throw EmptyStackException.
        StackFrame frame = StackTrace.exit();
        // Ends the block in category 2000, using the frame's name as the closing message.
        Logger.end( frame.getId(), 2000, frame.getName() );
    }
    protected int convertToLoggerLevel(LogLevel level) {
        return ((Integer)levelMap.get(level)).intValue();
    }
}
