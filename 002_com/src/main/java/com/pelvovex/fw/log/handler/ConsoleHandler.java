package com.pelvovex.fw.log.handler;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.ILogHandler;
import com.pelvovex.fw.log.LogEvent;

/**
 * <p>
 * <b>Main Logging Handler Functionality</b>
 * <ul>
 * <li>Log entries are logged into the command line.</li>
 * </ul>
 * </p>
 * class ConsoleHandler
 */
public class ConsoleHandler implements ILogHandler {

    // **************************************************************************************************************
    // * Initialization
    // **************************************************************************************************************

    /**
     * Initialize resources for this log handler.
     *
     * @param    _sKey       the logger key which contains options to this handler.
     * @throws   GException
     */
    public void init(String _sKey) throws GException {
        // Don't do anything here
    }


    // **************************************************************************************************************
    // * Handle log event
    // **************************************************************************************************************

    /**
     * Logs the events to the command line.
     *
     * @param    logEvent    the information from the logging event.
     */
    public final void handle(LogEvent logEvent) {
        // We only log exceptions that are outermost
        if (logEvent.bOutermost) {
            // Any failure while printing is swallowed, so logging never throws back to the caller.
            try {
                String msgPrefix = "I>";
                // Severity 300 and above gets "E>", 200 to 299 gets "W>", and anything lower gets
                // "T>".
                if (logEvent.nSeverity >= 300)
                    msgPrefix = "E>";
                else if (logEvent.nSeverity >= 200)
                    msgPrefix = "W>";
                else msgPrefix = "T>";
                // If we got all of the information, send it out in parts
                if (logEvent.sMessage != null && logEvent.sMessage.length() > 0)
                    System.out.println(msgPrefix + logEvent.sMessage);
                if (logEvent.sDetails != null && logEvent.sDetails.length() > 0)
                    System.out.println(msgPrefix + "Detail:" + logEvent.sDetails);
                // Unlike message and details, an empty stack trace is still printed with its
                // label.
                if (logEvent.sStackTrace != null)
                    System.out.println(msgPrefix + "StackTrace:" + logEvent.sStackTrace);
            } catch (Exception e) {
                System.out.println("Error logging to SystemHandler");
            }
        }
    }
}
