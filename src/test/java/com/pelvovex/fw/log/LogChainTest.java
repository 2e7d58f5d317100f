/*
 * Checks that once Loader has been constructed, the framework Log writes through to SLF4J, whose
 * output the test reads from System.err. Fatal is expected at ERROR level. Lines inside a trace
 * block, detached or not, get a tab prefix. A MessageLog warning given id 1004 is expanded with
 * its argument in brackets.
 */
package com.pelvovex.fw.log;

import static org.junit.Assert.assertTrue;

import com.pelvovex.fw.spring.Loader;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class LogChainTest {

    @Test
    public void messagesReachSlf4jThroughTheChainLoaderInstalls() {
        // Constructed only for its side effect of installing the chain, which must happen before
        // the Log is obtained.
        new Loader();
        Log log = Log.getLog(LogChainTest.class);
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Captures standard error and restores it in finally.
        System.setErr(new PrintStream(buffer, true));
        try {
            log.error("plain text");
            log.fatal("fatal text");
            log.startTraceBlock("block");
            log.error("inside a block");
            log.startDetachedTraceBlock("side");
            log.error("inside the detached block");
            log.endTraceBlock();
            log.error("back in the outer block");
            log.endTraceBlock();
            ((MessageLog) log).warn("1004", new Object[] { "limit" });
        } finally {
            System.setErr(err);
        }
        String text = buffer.toString();
        assertTrue(text, text.contains("ERROR " + LogChainTest.class.getName() + " - plain text"));
        assertTrue(text, text.contains("ERROR " + LogChainTest.class.getName() + " - fatal text"));
        assertTrue(text, text.contains("- \tinside a block"));
        assertTrue(text, text.contains("- \tinside the detached block"));
        // After the detached block ends, output is still inside the outer block and keeps the tab
        // prefix.
        assertTrue(text, text.contains("- \tback in the outer block"));
        assertTrue(text, text.contains("WARN " + LogChainTest.class.getName() + " - Constraint violated [limit]"));
    }
}
