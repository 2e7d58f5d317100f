/*
 * Tests the log engine and its file and console handlers. Each handler is configured through
 * LOG.HANDLERS entries keyed by its name, in a fresh master config installed per test. The engine
 * collects block-structured text that flush returns, filtered by DEBUG.LEVEL. Handlers are
 * initialised with their key and then handle events; the advanced file handler also removes its
 * own oldest files. The last test checks that the static Logger facade reaches SLF4J on standard
 * error.
 */
package com.pelvovex.fw.log.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.config.FreshConfig;
import com.pelvovex.fw.log.ILogHandler;
import com.pelvovex.fw.log.LogEvent;
import com.pelvovex.fw.log.Logger;
import com.pelvovex.fw.log.handler.AdvancedFileHandler;
import com.pelvovex.fw.log.handler.ConsoleHandler;
import com.pelvovex.fw.log.handler.FileHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogEngineHandlersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds a minimal event. bOutermost true marks an outermost block, which the file handler
     * writes, while inner events are skipped, as the first test shows.
     */
    private static LogEvent event(int severity, String message) {
        LogEvent event = new LogEvent();
        event.bOutermost = true;
        event.nSeverity = severity;
        event.sMessage = message;
        return event;
    }

    @Test
    public void engineOutputReachesTheHandlersNamedByLogHandlersKeys() throws Exception {
        // An empty master file starts a fresh config, so keys set here do not mix with earlier
        // tests.
        FreshConfig.install(folder.newFile("master.properties").getPath());
        File logFile = new File(folder.getRoot(), "logs/app.log");
        Config.setString("LOG.HANDLERS.file.Filename", logFile.getPath());
        // Level 500 is above both the block level of 100 and the line level of 150, so both
        // appear. The quiet test uses level 50 and gets nothing.
        Config.setString("DEBUG.LEVEL", "500");

        LogEngine engine = new LogEngine();
        engine.startBlock(7, "request", 100);
        engine.log(new StringBuffer("working"), 150, 100);
        engine.endBlock(null);
        String text = engine.flush();
        assertTrue(text, text.contains("request: (cat 7"));
        // The logged line must stand on its own line, indented by a tab and preceded by a
        // bracketed number.
        assertTrue(text, text.matches("(?s).*\n\t\\[\\d+\\] working\n.*"));
        assertTrue(text, text.contains("End of request"));

        ILogHandler file = new FileHandler();
        file.init("file");
        file.handle(event(300, text));
        LogEvent inner = event(300, "inner block only");
        inner.bOutermost = false;
        file.handle(inner);
        File[] logs = logFile.getParentFile().listFiles();
        // Two events were handled but only one file exists, and the inner event's text is absent.
        // The file name keeps the app prefix and the .log suffix, with an extra part in between.
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName(), logs[0].getName().matches("app\\..+\\.log"));
        String written = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(written, written.contains("working"));
        assertFalse(written, written.contains("inner block only"));

        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            ILogHandler console = new ConsoleHandler();
            console.init("console");
            console.handle(event(200, "careful"));
        } finally {
            System.setOut(out);
        }
        // The test expects severity 200 to print with a W> prefix.
        assertEquals("W>careful", buffer.toString().trim());
    }

    /** Two handlers of one kind, each set to its own file, log one event each. */
    private void eachHandlerWritesToItsOwnFile(ILogHandler first, ILogHandler second) throws Exception {
        // Each key gets its own directory, so a single file per directory with only that key's
        // text shows each handler used its own settings.
        FreshConfig.install(folder.newFile("master.properties").getPath());
        String[] keys = { "orders", "audit" };
        ILogHandler[] handlers = { first, second };
        for (String key : keys)
            Config.setString("LOG.HANDLERS." + key + ".Filename", new File(folder.getRoot(), key + "/" + key + ".log").getPath());
        for (int i = 0; i < keys.length; i++)
            handlers[i].init(keys[i]);
        for (int i = 0; i < keys.length; i++)
            handlers[i].handle(event(300, "to " + keys[i]));
        for (String key : keys) {
            File[] logs = new File(folder.getRoot(), key).listFiles();
            assertEquals(1, logs.length);
            assertEquals("to " + key, new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8).trim());
        }
    }

    @Test
    public void eachAdvancedFileHandlerWritesToItsOwnFile() throws Exception {
        eachHandlerWritesToItsOwnFile(new AdvancedFileHandler(), new AdvancedFileHandler());
    }

    @Test
    public void advancedFileHandlerDeletesOnlyItsOwnOldestFiles() throws Exception {
        FreshConfig.install(folder.newFile("master.properties").getPath());
        File dir = folder.newFolder("rotating");
        Config.setString("LOG.HANDLERS.rot.Filename", new File(dir, "app.log").getPath());
        // With a limit of one file, init must delete the old matching file.
        Config.setString("LOG.HANDLERS.rot.MaxNumberOfFiles", "1");
        File older = new File(dir, "app.2020-01-1-00-00-00-0.log");
        File[] others = { new File(dir, "application.log"), new File(dir, "app.cfg") };
        for (File file : new File[] { older, others[0], others[1] }) {
            file.createNewFile();
            // A modification time of 0 makes all three files the oldest candidates, so only the
            // name decides which one is removed.
            file.setLastModified(0);
        }
        new AdvancedFileHandler().init("rot");
        assertFalse(older.exists());
        // application.log and app.cfg share the prefix but not the name pattern, so they must
        // survive.
        for (File other : others)
            assertTrue(other.getName(), other.exists());
    }

    @Test
    public void eachFileHandlerWritesToItsOwnFile() throws Exception {
        eachHandlerWritesToItsOwnFile(new FileHandler(), new FileHandler());
    }

    @Test
    public void engineLeavesOutBlocksAboveTheDebugLevel() throws Exception {
        FreshConfig.install(folder.newFile("master.properties").getPath());
        Config.setString("DEBUG.LEVEL", "50");
        LogEngine engine = new LogEngine();
        engine.startBlock(7, "quiet", 100);
        engine.endBlock(null);
        // Level 50 is below the block level of 100, so flush returns an empty string.
        assertEquals("", engine.flush());
    }

    @Test
    public void loggerFacadeWritesThroughLogToSlf4j() {
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buffer, true));
        try {
            // When a throwable is passed, the expected line uses its message, broken, instead of
            // the text argument, followed by the stack trace.
            Logger.error(new IllegalStateException("broken"), "ignored for a throwable");
            Logger.warning("low on space");
        } finally {
            System.setErr(err);
        }
        String text = buffer.toString();
        // Both calls are expected under one logger name ending in category 2000.
        assertTrue(text, text.contains("ERROR com.ixroza.log.category.2000 - broken"));
        assertTrue(text, text.contains("java.lang.IllegalStateException: broken"));
        assertTrue(text, text.contains("WARN com.ixroza.log.category.2000 - low on space"));
    }
}
