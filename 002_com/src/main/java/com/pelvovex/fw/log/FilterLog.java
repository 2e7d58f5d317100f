/*
 * Forwards every Log call to a wrapped Log. Because Log's trace through fatal methods end in
 * logText or logThrowable on this object, a subclass that overrides those two changes all output
 * while the wrapped log still decides which levels are enabled.
 */
package com.pelvovex.fw.log;

/**
 * A Log that hands every call on to another Log. Subclasses override what they change.
 */
public class FilterLog extends Log {

    /**
     * Protected so subclasses can reach the wrapped log directly and skip their own overrides, as
     * IndentedLog does after adding its tabs.
     */
    protected Log log;

    public FilterLog(Log log) {
        this.log = log;
    }

    public boolean isTraceEnabled() {
        return log.isTraceEnabled();
    }

    public boolean isDebugEnabled() {
        return log.isDebugEnabled();
    }

    public boolean isInfoEnabled() {
        return log.isInfoEnabled();
    }

    public boolean isWarnEnabled() {
        return log.isWarnEnabled();
    }

    public boolean isErrorEnabled() {
        return log.isErrorEnabled();
    }

    public boolean isFatalEnabled() {
        return log.isFatalEnabled();
    }

    public void logText(String text, LogLevel level) {
        log.logText(text, level);
    }

    public void logThrowable(Throwable t, LogLevel level) {
        log.logThrowable(t, level);
    }

    public void startTraceBlock(String blockName) {
        log.startTraceBlock(blockName);
    }

    public void startDetachedTraceBlock(String blockName) {
        log.startDetachedTraceBlock(blockName);
    }

    public void endTraceBlock() {
        log.endTraceBlock();
    }
}
