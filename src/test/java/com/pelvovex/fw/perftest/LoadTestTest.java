/*
 * Runs the performance-test tools end to end on files in a temporary folder. TestsManager reads a
 * properties file through the global Config, runs the configured test and writes a CSV of results.
 * LogParser reads a log, matches configured phrases column by column, and writes one row per
 * request that starts inside a time window. Both tests change the process-wide Config, so the
 * first puts a SimpleConfig back in a finally block.
 */
package com.pelvovex.fw.perftest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.config.SimpleConfig;
import com.pelvovex.fw.config.file.FileConfig;
import com.pelvovex.fw.perftest.parser.LogParser;
import com.pelvovex.fw.util.DateUtil;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoadTestTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * FileWriter uses the platform charset; the text is plain ASCII, so reading it back as UTF-8
     * gives the same lines.
     */
    private static void write(File file, String text) throws Exception {
        FileWriter w = new FileWriter(file);
        w.write(text);
        w.close();
    }

    @Test
    public void testsManagerRunsTheConfiguredTestAndWritesItsCsv() throws Exception {
        File results = new File(tmp.getRoot(), "results");
        File config = tmp.newFile("loadtest.properties");
        // One test, dummy, with the handler alias sleeper bound to DummyTestHandler; it runs for 1
        // second at 20 per second in bursts of 2, and its result files begin with dummy-.
        write(config, "LoadTest.testcount=1\n"
                + "LoadTest.index.1=dummy\n"
                + "LoadTest.handlers.sleeper=com.pelvovex.fw.perftest.handler.DummyTestHandler\n"
                + "LoadTest.test.dummy.name=Dummy load\n"
                + "LoadTest.test.dummy.resultFileRoot=" + results.getAbsolutePath() + "/dummy-\n"
                + "LoadTest.test.dummy.durrationSec=1\n"
                + "LoadTest.test.dummy.ratePerSec=20\n"
                + "LoadTest.test.dummy.burstSize=2\n"
                + "LoadTest.test.dummy.maxConcurrentTransactions=4\n"
                + "LoadTest.test.dummy.maxWaitAtEndSec=1\n"
                + "LoadTest.test.dummy.pause=5\n"
                + "LoadTest.test.dummy.handlers.h1=sleeper\n");
        // The folder path ends with a separator so that initialize can be given the bare file
        // name.
        FileConfig fileConfig = new FileConfig(tmp.getRoot().getAbsolutePath() + File.separator);
        fileConfig.initialize(config.getName());
        Config.setConfig(fileConfig);
        try {
            // Given no arguments, it takes all its settings from the Config installed above.
            TestsManager.main(new String[0]);
        } finally {
            // back to the plain engine, keeping the keys, for the tests that follow
            Config.setConfig(new SimpleConfig());
        }

        // The run must leave exactly one file in the results folder.
        File[] csv = results.listFiles();
        assertEquals(1, csv.length);
        assertTrue(csv[0].getName(), csv[0].getName().startsWith("dummy-") && csv[0].getName().endsWith(".csv"));
        List<String> lines = Files.readAllLines(csv[0].toPath(), StandardCharsets.UTF_8);
        int rows = 0;
        for (String line : lines) {
            // Rows are picked out by the handler alias in the first column, and each must carry 0
            // in the fourth.
            if (line.startsWith("sleeper,")) {
                rows++;
                assertTrue(line, line.split(",")[3].equals("0"));
            }
        }
        // At least 10 rather than an exact count because the run is timed: 20 per second for one
        // second gives about 20.
        assertTrue("rows: " + rows, rows >= 10);
    }

    @Test
    public void logParserTurnsTheEventsInItsTimeRangeIntoCsvRows() throws Exception {
        // Columns are numbered from 0 and each is set through its own keys; the date format
        // applies to the parser's log timestamps.
        Config.setString("PerfTest.LogParser.DateFormat", "yyyy-MM-dd HH:mm:ss");
        Config.setString("PerfTest.LogParser.col.0.name", "Start");
        Config.setString("PerfTest.LogParser.col.0.searchFor", "Request start");
        Config.setString("PerfTest.LogParser.col.0.isTimestamp", "true");
        Config.setString("PerfTest.LogParser.col.0.timeStampFormat", "yyyy-MM-dd HH:mm:ss");
        // The timestamp is read from between the brackets.
        Config.setString("PerfTest.LogParser.col.0.preTimestamp", "[");
        Config.setString("PerfTest.LogParser.col.0.postTimestamp", "]");
        Config.setString("PerfTest.LogParser.col.1.name", "Cache");
        Config.setString("PerfTest.LogParser.col.1.searchFor", "cache");
        // Optional, so a request with no cache line still gets a row, with an empty cell.
        Config.setString("PerfTest.LogParser.col.1.optional", "true");
        Config.setString("PerfTest.LogParser.col.2.name", "Done");
        Config.setString("PerfTest.LogParser.col.2.searchFor", "Request done");

        File log = tmp.newFile("server.log");
        // The 09:59 request lies before the window and the 10:09 one after it; the noise line
        // matches no column; the start lines carry the IDs 1001 to 1003.
        write(log, "[2026-01-01 09:59:00] Request start 0.900: (cat 1)\n"
                + "[2026-01-01 09:59:01] Request done\n"
                + "noise line\n"
                + "[2026-01-01 10:00:00] Request start 0.1001: (cat 1)\n"
                + "[2026-01-01 10:00:01] cache hit\n"
                + "[2026-01-01 10:00:02] Request done\n"
                + "[2026-01-01 10:01:00] Request start 0.1002: (cat 1)\n"
                + "[2026-01-01 10:01:03] Request done\n"
                + "[2026-01-01 10:09:00] Request start 0.1003: (cat 1)\n"
                + "[2026-01-01 10:09:01] Request done\n");
        File out = new File(tmp.getRoot(), "csv/out.csv");
        // The window runs from 10:00:00 to 10:05:00, and the request starting exactly at 10:00:00
        // is expected to be included.
        new LogParser(log.getAbsolutePath(),
                DateUtil.convertStringToDate("2026-01-01 10:00:00", "yyyy-MM-dd HH:mm:ss"),
                DateUtil.convertStringToDate("2026-01-01 10:05:00", "yyyy-MM-dd HH:mm:ss"),
                out.getAbsolutePath());

        List<String> lines = Files.readAllLines(out.toPath(), StandardCharsets.UTF_8);
        // The header is ID followed by each column name, joined with a comma and a space.
        assertEquals("ID, Start, Cache, Done", lines.get(0));
        assertEquals("1001, 2026-01-01 10:00:00, 2026-01-01 10:00:01, 2026-01-01 10:00:02", lines.get(1));
        // Request 1002 has no cache line, so its Cache cell is empty.
        assertEquals("1002, 2026-01-01 10:01:00, , 2026-01-01 10:01:03", lines.get(2));
        // One header plus two rows: the requests at 09:59 and 10:09 fall outside the window.
        assertEquals(3, lines.size());
    }
}
