package com.pelvovex.fw.log;

/**
 * The engine behind the {@link Logger} facade. Severities are 100 trace, 125 debug, 150 info, 200
 * warning, 300 error and 400 fatal; tokens identify the block a call belongs to.
 */
public interface ILogger {

    void destroyLog();

    boolean end(Object token, long catagory, String msg);

    Object getToken();

    boolean isLogLevelEnabled(int level);

    boolean isLogged(Object token, int severity, int minDebugLevel);

    void log(Object token, int severity, long catagory, Object _this, Throwable _e, String msg, int minDebugLevel);

    void log(int severity, Throwable _e, long category, String msg, boolean outermost);

    void setToken(Object token);

    Object start(Object token, long catagory, String msg, int debugLevel);

    Object startThread(Object token, long catagory, String msg, int debugLevel);
}
