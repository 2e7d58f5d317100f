/*
 * Tests the service-management utilities against a throwaway product home. Before each test, the
 * product.home.dir system property is pointed at a fresh temporary folder. Each test then writes
 * the files the code reads (state files, property files and instance directories) and checks
 * state-file handling, installation inspectors, property lookups, command-line parsing and reverse
 * lookup. Several entry points are main methods, so their printed output is captured from
 * System.out and searched for expected lines.
 */
package com.pelvovex.fw.dems.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvovex.fw.config.FreshConfig;
import com.pelvovex.fw.dems.service.ObjectState;
import com.pelvovex.fw.mtp.settings.Transport;
import com.pelvovex.fw.mtp.settings.Transports;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServiceStateTest {

    /**
     * TemporaryFolder creates a new directory before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File home;

    @Before
    public void setUp() throws Exception {
        // A new home for every test keeps state files and configs from one test out of the next.
        home = tmp.newFolder("product");
        System.setProperty("product.home.dir", home.getAbsolutePath());
    }

    @After
    public void tearDown() {
        // Clearing the property stops later tests from resolving paths under a folder that has
        // already been deleted.
        System.clearProperty("product.home.dir");
    }

    /**
     * Captures whatever the Runnable prints and restores System.out in finally, even if it throws.
     * The platform default encoding is used both for writing and for decoding.
     */
    private static String runMain(Runnable main) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            main.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    /**
     * Builds a minimal state with a single transport. Its host name and the URL's port are the
     * values the listener-conflict check compares.
     */
    private static ObjectState state(String name, String host, String url) throws Exception {
        ObjectState os = new ObjectState();
        os.setObjectType("mp");
        os.setObjectName(name);
        os.setDbType("MySQL");
        os.setHostName(host);
        Transports transports = new Transports();
        transports.add(new Transport(url, true));
        os.setAllTransports(transports);
        return os;
    }

    private static void write(File file, String text) throws Exception {
        // Parent directories such as config under the temporary home do not exist yet, so they are
        // created first.
        file.getParentFile().mkdirs();
        FileWriter w = new FileWriter(file);
        w.write(text);
        w.close();
    }

    @Test
    public void stateFilesAreWrittenReadBackAndCheckedForListenerConflicts() throws Exception {
        // Two state files are written, which is why the listing further down expects exactly two
        // names.
        FileUtil.createServiceStateFile("mp", state("mp1", "hosta", "http://localhost:9000/svc"));
        FileUtil.createServiceStateFile("mp", state("mp2", "hostb", "http://hostb:9100/svc"));

        String mp1File = FileUtil.getServiceStateFileName("mp", "mp1");
        // State files are expected under state in the product home, named as type, name and the
        // state suffix joined by dots.
        assertEquals(new File(home, "state/mp.mp1.state").getAbsolutePath(), new File(mp1File).getAbsolutePath());
        assertTrue(FileUtil.doesServiceStateFileExist("mp", "mp1"));
        // A file that was just written counts as current. The stale-file test shows that one ten
        // minutes old does not.
        assertTrue(FileUtil.isServiceStateFileCurrentNoWait("mp", "mp1"));
        assertTrue(FileUtil.isServiceStateFileCurrentWithWait(mp1File));
        assertEquals(2, FileUtil.getAllServiceStateFileNames().length);

        ObjectState read = FileUtil.getObjectState("mp", "mp1");
        assertEquals("mp1", read.getObjectName());
        assertEquals("MySQL", read.getDbType());
        assertEquals("hosta", read.getHostName());
        assertEquals(1, read.getAllTransports().listNames().length);

        // mp1 was stored with host hosta and a URL on port 9000. A new transport on port 9000 for
        // host hosta is therefore reported as a conflict, while port 9001 is not.
        Transports mine = new Transports();
        mine.add(new Transport("http://hosta:9000/other", true));
        String mp3File = FileUtil.getServiceStateFileName("mp", "mp3");
        assertTrue("same host and port as mp1", FileUtil.isThereListenerConflict("hosta", mine, mp3File));
        Transports free = new Transports();
        free.add(new Transport("http://hosta:9001/other", true));
        assertFalse(FileUtil.isThereListenerConflict("hosta", free, mp3File));
        // When the file being checked is mp1's own state file, that file is excluded, so the same
        // transports no longer conflict.
        assertFalse("its own state file is passed over", FileUtil.isThereListenerConflict("hosta", mine, mp1File));

        // After deletion, both the existence check and the currency check are false, and reading
        // the state throws.
        FileUtil.deleteServiceStateFile("mp", "mp1");
        assertFalse(FileUtil.doesServiceStateFileExist("mp", "mp1"));
        assertFalse(FileUtil.isServiceStateFileCurrentNoWait("mp", "mp1"));
        try {
            FileUtil.getObjectState("mp", "mp1");
            fail("missing state file read");
        } catch (Exception expected) {
        }
    }

    @Test
    public void staleStateFileIsNotCurrent() throws Exception {
        FileUtil.createServiceStateFile("mp", state("old", "hosta", "http://localhost:9000/svc"));
        File file = new File(FileUtil.getServiceStateFileName("mp", "old"));
        // Moves the modification time back 600000 ms (10 × 60 × 1000). Both the immediate check
        // and the waiting check must then report that the file is not current.
        assertTrue(file.setLastModified(System.currentTimeMillis() - 10 * 60 * 1000));
        assertFalse(FileUtil.isServiceStateFileCurrentNoWait(file.getPath()));
        assertFalse(FileUtil.isServiceStateFileCurrentWithWait(file.getPath()));
    }

    @Test
    public void objectStateMainPrintsItsSampleAsXml() {
        String out = runMain(new Runnable() {
            public void run() {
                ObjectState.main(new String[0]);
            }
        });
        // The sample's XML element for the database type is databaseType, not the setter's name.
        assertTrue(out, out.contains("<objectType>Policy Manager</objectType><objectName>pm1</objectName>"
                + "<databaseType>Oracle</databaseType>"));
    }

    @Test
    public void installationInspectorsReadTheFilesUnderProductHome() throws Exception {
        // The test expects ManagementServer to be reported as Central Services and EmbeddedMP with
        // Appserver=WebSphere as the WebSphere MP line. Updates is expected to be split on commas.
        write(new File(home, "config/feature.properties"),
                "ManagementServer=true\nStandaloneMP=false\nEmbeddedMP=true\nAppserver=WebSphere\nUpdates=u1,u2\n");
        String out = runMain(new Runnable() {
            public void run() {
                ServiceManagerInstallationComponents.main(new String[0]);
            }
        });
        assertTrue(out, out.contains("Central Services Installed = true"));
        assertTrue(out, out.contains("Standalone MP Installed = false"));
        assertTrue(out, out.contains("WebSphere MP Installed = true"));
        ServiceManagerInstallationComponents components = new ServiceManagerInstallationComponents();
        components.init();
        assertEquals(Arrays.asList("u1", "u2"), components.getUpdatesInstalled());
        // Embedded MP is on but the app server is WebSphere, so the Tomcat embedded check is
        // false.
        assertFalse(components.isTomcatEmbeddedMPInstalled());

        // pm1 makes PM configured, while am.service.key holds only a space, which the test expects
        // to count as not configured.
        write(new File(home, "config/dems.properties"), "pm.service.key=pm1\nam.service.key= \n");
        // Each directory under sm80/instances/management_point names one configured MP instance.
        assertTrue(new File(home, "sm80/instances/management_point/mp1").mkdirs());
        ServiceManagerInstallationConfiguration configuration = new ServiceManagerInstallationConfiguration();
        configuration.init();
        assertTrue(configuration.isPMInstanceConfigured());
        assertFalse(configuration.isAMInstanceConfigured());
        assertTrue(configuration.isAtleastOneServiceManagerSubsystemConfigured());
        assertEquals(Arrays.asList("mp1"), configuration.getMpInstancesConfigured());
    }

    @Test
    public void propertyUtilReadsSubsystemUrlsRoutesAndSecurityFromTheProductConfig() throws Exception {
        File master = new File(home, "config/config.properties");
        write(master, "rm.proxy.url.sb1.http=http://127.0.0.1:9911/rmengine\n"
                + "rm.proxy.url.sb1.https=https://127.0.0.1:9902/rmengine\n"
                + "rm.proxy.url.sb2.http=http://127.0.0.1:9921/rmengine\n"
                + "transport.route.a=http://remote.example:80/, http://127.0.0.1:8080/\n"
                + "transport.route.b=no-target\n"
                + "transport.message_level_security.HTTP=required\n"
                + "transport.message_level_security.JMS=always\n");
        // The master file is installed as the live configuration before any PropertyUtil lookup
        // reads it.
        FreshConfig.install(master.getPath());

        // Every rm.proxy.url key contributes a URL, both http and https. The order is not fixed,
        // so the list is sorted before the comparison.
        List<String> rm = Arrays.asList(PropertyUtil.getRegistryManagerURLs());
        Collections.sort(rm);
        assertEquals(Arrays.asList("http://127.0.0.1:9911/rmengine", "http://127.0.0.1:9921/rmengine",
                "https://127.0.0.1:9902/rmengine"), rm);
        // No service-endpoint key is written, so a single localhost URL on port 9904 is expected
        // as the default.
        assertEquals(Arrays.asList("http://localhost:9904/serviceendpoint"),
                Arrays.asList(PropertyUtil.getServiceEndpointManagerURLs()));
        // A route value is a source and a target separated by a comma. Route b has no comma and is
        // left out of the map.
        assertEquals(Collections.singletonMap("http://remote.example:80/", "http://127.0.0.1:8080/"),
                PropertyUtil.getTransportRoutingMap());
        assertEquals("required", PropertyUtil.getMessageLevelSecurity(2));
        assertEquals("an unknown level counts as optional", "optional", PropertyUtil.getMessageLevelSecurity(4));
        assertEquals("optional", PropertyUtil.getMessageLevelSecurity(8));
    }

    @Test
    public void commandLineProcessorRequiresItsMandatoryOption() throws Exception {
        String missing = runMain(new Runnable() {
            public void run() {
                CommandLineProcessor.main(new String[] {"-a", "1", "-b"});
            }
        });
        assertTrue(missing, missing.contains("Some of the mandatory command line arguments are missing"));
        String given = runMain(new Runnable() {
            public void run() {
                CommandLineProcessor.main(new String[] {"-a", "1", "-d", "x", "-b"});
            }
        });
        // A flag with no value is stored as an empty string. The expected map is a HashMap so that
        // its toString matches the printed form.
        HashMap<String, String> expected = new HashMap<String, String>();
        expected.put("-a", "1");
        expected.put("-b", "");
        expected.put("-d", "x");
        assertTrue(given, given.contains("The hash map is  " + expected));
        String noValue = runMain(new Runnable() {
            public void run() {
                // -b directly followed by -d is accepted with no value, but -d at the end with
                // nothing after it triggers the missing-value message.
                CommandLineProcessor.main(new String[] {"-b", "-d"});
            }
        });
        assertTrue(noValue, noValue.contains("The mandatory argument [-d] value is missing"));
    }

    @Test
    public void commandLineProcessorTakesAnOptionalOptionWithoutAValue() {
        String out = runMain(new Runnable() {
            public void run() {
                // -a comes last with nothing after it and is still accepted with an empty value.
                CommandLineProcessor.main(new String[] {"-d", "x", "-a"});
            }
        });
        HashMap<String, String> expected = new HashMap<String, String>();
        expected.put("-a", "");
        expected.put("-d", "x");
        assertTrue(out, out.contains("The hash map is  " + expected));
    }

    @Test
    public void commandLineProcessorTakesARepeatedMandatoryOptionOnce() {
        String out = runMain(new Runnable() {
            public void run() {
                CommandLineProcessor.main(new String[] {"-d", "x", "-d", "y"});
            }
        });
        // When -d is repeated, only the last value, y, is kept.
        assertTrue(out, out.contains("The hash map is  " + Collections.singletonMap("-d", "y")));
    }

    @Test
    public void inetUtilResolvesThisMachineAndRejectsBlankAddresses() {
        // The loopback address must resolve to some non-empty name. A blank address gives null
        // rather than an exception.
        String host = InetUtil.reverseLookup("127.0.0.1");
        assertTrue(host, host != null && host.length() > 0);
        assertNull(InetUtil.reverseLookup(" "));
    }
}
