/*
 * Runs Loader.main on the example Spring context, with the example properties file named by a
 * system property. Standard output is captured to check that the example bean printed its start
 * message with a value from that file. The path is relative to the working directory, so the test
 * must run from the project root.
 */
package com.pelvovex.fw.spring;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

public class LoaderTest {

    @Test
    public void mainStartsTheLifeCycleBeanWithValuesFromTheConfigFile() throws Exception {
        String config = new File("src/main/resources/example/example.properties").getAbsolutePath();
        System.setProperty(Loader.CONFIG_FILE_PROPERTY, config);
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            Loader.main(new String[] { "example/example-context.xml", "example", "-NoBCCheck" });
        } finally {
            System.setOut(out);
            System.clearProperty(Loader.CONFIG_FILE_PROPERTY);
        }
        assertTrue(buffer.toString(), buffer.toString().contains("Example started: Hello from the config file"));
    }
}
