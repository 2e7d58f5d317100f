package com.pelvovex.fw.log;

/**
 * Severity of a log statement, from the finest (TRACE) to the most severe (FATAL).
 */
public enum LogLevel {
    TRACE, DEBUG, INFO, WARNING, ERROR, FATAL
}
