package com.pelvovex.fw.log.imp;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.log.ILogConstants;

/**
 * An instance of this class represents the state of a block (either a normal
 * block or a detached block). State information is stored in this class, and
 * methods are provided to make judgements on the log status.
 * 
 * 
 */
class LogBlock implements ILogConstants {

    private final String logName;
    private final long startTime;
    private final long catagory;
    private final int defaultDebugLevel;
    private final int debugLevelThreshold;

    /**
     * Construcor.
     * 
     * @param _logName
     *            The name for this log block, can be null
     * @param _startTime
     *            The start time of this log block
     * @param _catagory
     *            The category of this log block
     * @param _defaultDebugLevel
     *            The default(current or target) debug level of this log block
     * @param _debugLevelThreshold
     *            The defualt debug level threshold of this log block
     */
    public LogBlock(String _logName, long _startTime, long _catagory, int _defaultDebugLevel, int _debugLevelThreshold) {
        // Null names become empty, so getLogName never returns null. LogEngine.endBlock relies on
        // this when it falls back to the block name.
        logName = _logName == null ? "" : _logName;
        startTime = _startTime;
        catagory = _catagory;
        defaultDebugLevel = _defaultDebugLevel;
        debugLevelThreshold = _debugLevelThreshold;
    }

    /**
     * @return The current log name (empty if no name was given)
     */
    public String getLogName() {
        return logName;
    }

    /**
     * @return The start timme of this block
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * @return The category of this block
     */
    public long getCatagory() {
        return catagory;
    }

    /**
     * @return The debug level threshold of this block
     */
    public int getDebugLevelThreshold() {
        return debugLevelThreshold;
    }

    /**
     * @return The default debug level of this block. This is the current tager
     *         debug level.
     */
    public int getDefaultDebugLevel() {
        return defaultDebugLevel;
    }

    /**
     * Is this log block enabled (based on threshod and current debug level)
     * 
     * @return true - enabled
     */
    public boolean isLogEnabled() {
        // Enabled only when a positive threshold is set, the block's own level does not exceed it,
        // and LOG.Immediate is off. E.g. level 3 with threshold 5 logs, while threshold 0 never
        // logs.
        return (debugLevelThreshold > 0)
                && (defaultDebugLevel <= debugLevelThreshold)
                && (Config.getBoolean("LOG.Immediate", false) == false);
    }

    /**
     * Is this block enabled at a specific debug level
     * 
     * @param _debugLevel
     * @return true - enabled
     */
    public boolean isLogEnabled(int _debugLevel) {
        // Same rule as isLogEnabled(), but tests the given level instead of the block's own level.
        return (debugLevelThreshold > 0)
                && (_debugLevel <= debugLevelThreshold)
                && (Config.getBoolean("LOG.Immediate", false) == false);
    }

    /**
     * Is the severity level enabled?
     * 
     * @param level
     *            the level to check
     * @return true - enabled, false otherwise
     */
    public boolean isLogLevelEnabled(int level) {
        boolean bLog = true;

        // Severities of 300 and above are always enabled, whatever the configuration says.
        if (level >= 300) {
            bLog = true;
        } else {
            String varName = null;

            // Severity bands map to switches: up to 50 perf stats, 51-100 trace, 101-125 debug,
            // 126-150 info, 151-200 warning. Values from 201 to 299 match no band and stay
            // enabled.
            if (level <= 50) {
                varName = "LOG.PERF_STAT";
            } else if (level <= 100) {
                varName = "LOG.TRACE";
            } else if (level <= 125) {
                varName = "LOG.DEBUG";
            } else if (level <= 150) {
                varName = "LOG.INFO";
            } else if (level <= 200) {
                varName = "LOG.WARNING";
            }

            if (varName != null) {
                // With a category, the general switch (default true) becomes the fallback for a
                // category-specific key. E.g. LOG.DEBUG.7 overrides LOG.DEBUG for category 7.
                if (catagory > 0) {
                    bLog = Config.getBoolean(varName, true); // default to true
                    varName = varName + "." + catagory;
                }

                bLog = Config.getBoolean(varName, bLog);
            }
        }

        return bLog;
    }
}
