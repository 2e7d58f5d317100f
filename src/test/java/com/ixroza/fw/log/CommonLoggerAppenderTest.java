/*
 * Builds a commons-logging factory told to use CommonLoggerAppender, logs an info and a warning
 * through it while System.err is captured, and checks that both messages appear there, showing
 * they are handed on to the framework logger.
 */
package com.ixroza.fw.log;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.impl.LogFactoryImpl;
import org.junit.Test;

/**
 * Commons-logging set to use CommonLoggerAppender hands its messages to the framework Logger.
 */
public class CommonLoggerAppenderTest {

    @Test
    public void commonsLoggingMessageReachesTheFrameworkLogger() throws Exception {
        LogFactoryImpl factory = new LogFactoryImpl();
        // Setting LOG_PROPERTY on this one factory instance picks the Log implementation without
        // any system property or commons-logging.properties, so other code in the same JVM is
        // unaffected.
        factory.setAttribute(LogFactoryImpl.LOG_PROPERTY, CommonLoggerAppender.class.getName());
        Log log = factory.getInstance("commons.caller");
        assertTrue(log instanceof CommonLoggerAppender);

        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // The original stream is kept so the finally block can put it back even if logging throws;
        // otherwise later output would go into the capture buffer.
        PrintStream err = System.err;
        System.setErr(new PrintStream(captured, true, "UTF-8"));
        try {
            log.info("commons message 4711");
            log.warn("commons warning 4712");
        } finally {
            System.setErr(err);
        }
        String out = captured.toString("UTF-8");
        assertTrue(out, out.contains("commons message 4711"));
        assertTrue(out, out.contains("commons warning 4712"));
    }
}
