package com.pelvovex.fw.log;

import com.pelvovex.fw.log.imp.SLF4JLogFactory;

/**
 * Logging facade. Each component gets its own Log with {@link #getLog}, from the factory set with
 * {@link #setLogFactory}; until one is set, logs go straight to SLF4J.
 */
public abstract class Log {

    /**
     * Maximum message length in characters before {@link #limitMessage} truncates; 0 turns
     * truncation off.
     */
    public static int limit = 2048;

    private static LogFactory factory = new SLF4JLogFactory();

    public static Log getLog(@SuppressWarnings("rawtypes") Class cl) {
        return factory.create(cl);
    }

    public static Log getLog(String name) {
        return factory.create(name);
    }

    public static void setLogFactory(LogFactory logFactory) {
        factory = logFactory;
    }

    public static LogFactory getLogFactory() {
        return factory;
    }

    /**
     * Cuts a message to {@link #limit} characters, noting how many were left out.
     */
    protected static String limitMessage(String message) {
        if (message == null || limit <= 0 || message.length() <= limit) {
            return message;
        }
        return message.substring(0, limit) + "...\n...(" + (message.length() - limit) + " more)";
    }

    public abstract boolean isTraceEnabled();

    public abstract boolean isDebugEnabled();

    public abstract boolean isInfoEnabled();

    public abstract boolean isWarnEnabled();

    public abstract boolean isErrorEnabled();

    public abstract boolean isFatalEnabled();

    public abstract void logText(String text, LogLevel level);

    public abstract void logThrowable(Throwable t, LogLevel level);

    public abstract void startTraceBlock(String blockName);

    public abstract void startDetachedTraceBlock(String blockName);

    public abstract void endTraceBlock();

    public void trace(Object msg) {
        log(msg, LogLevel.TRACE);
    }

    public void debug(Object msg) {
        log(msg, LogLevel.DEBUG);
    }

    public void info(Object msg) {
        log(msg, LogLevel.INFO);
    }

    public void warn(Object msg) {
        log(msg, LogLevel.WARNING);
    }

    public void error(Object msg) {
        log(msg, LogLevel.ERROR);
    }

    public void fatal(Object msg) {
        log(msg, LogLevel.FATAL);
    }

    /**
     * A Throwable is logged with its stack trace, anything else as its text.
     */
    protected void log(Object msg, LogLevel level) {
        if (msg instanceof Throwable) {
            logThrowable((Throwable) msg, level);
        } else {
            logText(String.valueOf(msg), level);
        }
    }
}
