/*
 * Exercises the key generator's command-line entry point in two ways. With a seed, it runs main
 * in-process, captures standard output and compares it with values computed by a generator built
 * from the same seed. Without arguments, it runs main in a separate JVM so the usage text and the
 * process exit status can both be read.
 */
package com.pelvovex.fw.dems.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Runs the key generator's command line with a seed and without one.
 */
public class QuadResKeyGenTest {

    /**
     * Swaps System.out for a UTF-8 buffer around main and restores the original in finally, so a
     * throwing main still leaves later tests printing to the console. The same charset decodes the
     * capture.
     */
    private static String runMain(String seed) throws Exception {
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(captured, true, "UTF-8"));
        try {
            QuadResKeyGen.main(new String[] {seed});
        } finally {
            System.setOut(out);
        }
        return captured.toString("UTF-8");
    }

    @Test
    public void mainWithSeedPrintsNAndTenKeyPairs() throws Exception {
        String printed = runMain("my-seed");
        QuadResKeyGen gen = new QuadResKeyGen("my-seed");
        long n = gen.getNLong();
        // N is expected to lie between 10^8 and 10^14 inclusive.
        assertTrue(n >= 100000000L && n <= 100000000000000L);
        assertTrue(printed, printed.startsWith("seed=<my-seed>, N=<" + n + ">"));
        for (int i = 0; i < 10; i++) {
            assertTrue(printed, printed.contains("Test " + i + " :\tM = <"));
        }
        // A second run with the same seed must print identical text, so the output depends only on
        // the seed.
        assertEquals(printed, runMain("my-seed"));
        long m = gen.getMLong();
        // M has a lower bound of the rounded square root of N; for example, N = 10^10 gives a
        // floor of 100000.
        assertTrue(m >= Math.round(Math.sqrt(n)));
        long r = gen.getRLong(m);
        assertTrue(r >= 0 && r < n);
        // Converting to bytes and back must return the same long.
        assertEquals(m, QuadResKeyGen.bytesToLong(QuadResKeyGen.longToBytes(m)));
    }

    @Test
    public void mainWithoutSeedPrintsUsage() throws Exception {
        // Uses the launcher of the running JVM and this test's class path so the child process can
        // load the generator.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), QuadResKeyGen.class.getName())
                .redirectErrorStream(true).start();
        // waitFor returns false if the child is still running after 30 seconds, so the test fails
        // instead of hanging.
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        String printed = new String(readAll(p), StandardCharsets.UTF_8);
        assertEquals("usage: seed", printed.trim());
        assertEquals(1, p.exitValue());
    }

    private static byte[] readAll(Process p) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // read blocks until data arrives and returns -1 at end of stream, which ends the loop.
        for (int n; (n = p.getInputStream().read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
