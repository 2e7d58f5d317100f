package com.pelvovex.fw.log.handler;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.ILogHandler;
import com.pelvovex.fw.log.LogEvent;

/**
 * <p>
 * <b>Main Logging Handler Functionality</b>
 * <ul>
 * <li>Log entries are logged to the standard system output</li>
 * </ul>
 * </p>
 * class SystemHandler
 */
public class SystemHandler implements ILogHandler {

    // **************************************************************************************************************
    // * Private members
    // **************************************************************************************************************

    private static final String NEW_LINE = System.getProperty("line.separator");

    // **************************************************************************************************************
    // * Initialization
    // **************************************************************************************************************

    /**
     * Initialize resources for this log handler.
     *
     * @param	_sKey		the logger key which contains options to this handler.
     * @throws   GException
     */
    public void init(String _sKey) throws GException {
        // Don't do anything here
    }


    // **************************************************************************************************************
    // * Handle log event
    // **************************************************************************************************************

    /**
     * Logs the events to the screen.
     *
     * @param   logEvent    The information from the logging event.
     */
    public final void handle(LogEvent logEvent) {
        // We only log exceptions that are outermost
        if (logEvent.bOutermost) {
            // Any failure while printing is swallowed, so logging never throws back to the caller.
            try {
                StringBuffer sb = new StringBuffer();
                // Errors (300 and above) and warnings (200 to 299) get a blank line plus a banner;
                // lower severities get a single line break.
                if (logEvent.nSeverity >= 300)
                    sb.append(NEW_LINE + NEW_LINE + "---- Error ----" + NEW_LINE);
                else if (logEvent.nSeverity >= 200)
                    sb.append(NEW_LINE + NEW_LINE + "---- Warning ----" + NEW_LINE);
                else
                    sb.append(NEW_LINE);
                // If we got all of the information, send it out in parts
                if (logEvent.sMessage != null && logEvent.sMessage.length() > 0) {
                    sb.append(logEvent.sMessage);
                    sb.append(NEW_LINE);
                }
                if (logEvent.sDetails != null && logEvent.sDetails.length() > 0) {
                    sb.append(logEvent.sDetails);
                    sb.append(NEW_LINE);
                }
                // No line break is added after the stack trace; println supplies the final one.
                if (logEvent.sStackTrace != null)
                    sb.append(logEvent.sStackTrace);
                // The whole event is built first and written with a single println call.
                System.out.println(sb.toString());
            } catch (Exception e) {
                System.out.println("Error logging to SystemHandler");
            }
        }
    }
}
