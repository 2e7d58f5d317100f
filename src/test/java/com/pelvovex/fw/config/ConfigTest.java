/*
 * Checks the static Config facade over a FileConfig. Every test starts with FreshConfig, so keys
 * set by earlier tests do not leak. The tests cover a class path master file with includes and
 * substitution, typed getters with defaults and error ids, and refresh with a listener and kept
 * set values. They also cover the system property fallback flag, include names built from earlier
 * files' values, and saving custom properties into a folder whose name has a space.
 */
package com.pelvovex.fw.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvovex.fw.config.file.FileConfig;
import com.pelvovex.fw.exception.GException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigTest {

    /**
     * Each test gets a new folder for the master files it writes.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fileConfigReadsTheMasterFileWithItsIncludes() throws Exception {
        // A class path name, not a file path, is used here.
        FreshConfig.install("fwconfig/master.properties");

        // The greeting is built by substituting j2.user and j2.home.
        assertEquals("hello bob from /opt/app", Config.getString("j2.greeting"));
        assertEquals("north", Config.getString("j2.site.name"));
        // the including file wins over the files it includes, also when they include it back
        assertEquals("master", Config.getString("j2.shared"));

        // The typed getters parse the stored string values.
        assertEquals(8080, Config.getInt("j2.port"));
        assertEquals(12345678901L, Config.getLong("j2.big"));
        assertEquals(2.5f, Config.getFloat("j2.ratio"), 0f);
        assertTrue(Config.getBoolean("j2.flag"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-01-02"),
                        Config.getDate("j2.when", "yyyy-MM-dd"));
        // A missing key with a default gives the default instead of throwing.
        assertEquals(7, Config.getInt("j2.none", 7));

        // The order of sub names is not fixed, so both arrays are sorted before they are compared.
        String[] subs = Config.getSubPropertySubNames("j2.fs");
        Arrays.sort(subs);
        assertArrayEquals(new String[] { "a", "b" }, subs);
        String[] values = Config.getSubPropertyValueNames("j2.feature");
        Arrays.sort(values);
        assertArrayEquals(new String[] { "A", "B" }, values);

        // A value set at run time is seen by later lookups, including values that refer to it, so
        // references are resolved when read, not when loaded.
        Config.setString("j2.user", "alice");
        assertEquals("hello alice from /opt/app", Config.getString("j2.greeting"));

        // The root config folder must be the folder of the master file. Comparing File objects
        // avoids differences between URL and path forms.
        assertEquals(new File(Config.getUrl("fwconfig/site.properties").toURI()).getParentFile(),
                        new File(Config.getRootConfigFolder()));
    }

    @Test
    public void refreshReadsTheFilesAgainAndKeepsSetValues() throws Exception {
        File master = folder.newFile("refresh.properties");
        write(master, "j2r.value=before\nj2r.kept=file\n");
        // An absolute path is given, so the master file comes from disk and can be rewritten
        // before the refresh.
        FreshConfig.install(master.getAbsolutePath());
        final Map seen = new HashMap();
        // After a reload the listener gets the property map, and the test keeps every entry it
        // sees.
        Config.getInstance().addReloadListener(new ConfigReloadListener() {
            public void configReloaded(Map properties) {
                seen.putAll(properties);
            }
        });
        assertEquals("before", Config.getString("j2r.value"));
        // Sets a value over the file's value. After the refresh the set value must still win,
        // while the rewritten j2r.value is read again.
        Config.setString("j2r.kept", "set");

        write(master, "j2r.value=after\nj2r.kept=file\n");
        Config.refresh();

        assertEquals("after", Config.getString("j2r.value"));
        assertEquals("set", Config.getString("j2r.kept"));
        assertEquals("after", seen.get("j2r.value"));
    }

    @Test
    public void missingKeysBadNumbersAndUnknownReferences() throws Exception {
        FreshConfig.install("fwconfig/master.properties");

        assertEquals("[]", Config.getString("j2.unknown"));
        // A lone percent sign stays literal, even though %name% marks references in include names.
        assertEquals("100%", Config.getString("j2.percent"));
        // A missing key gives false for a boolean but an error for an int: id 103 for a missing
        // key and 104 for a value that is not a number.
        assertFalse(Config.getBoolean("j2.none"));
        assertErrorId(103, "j2.none");
        assertErrorId(104, "j2.bad");
        try {
            // A value that is present but not a number throws id 104 even when a default is given.
            Config.getLong("j2.bad", 1L);
            fail("a value that is no number must not give the default");
        } catch (GException e) {
            assertEquals(104, e.getErrorID());
        }
    }

    @Test
    public void stringWithDefaultGivesTheDefaultWhenTheLookupFails() throws Exception {
        // After clear, setConfig installs the anonymous config as it is. The finally block clears
        // it again so later tests do not inherit a config that always throws.
        FreshConfig.clear();
        Config.setConfig(new SimpleConfig() {
            public String getString(String property) throws GException {
                throw new GException("unreadable");
            }
        });
        try {
            assertEquals("fallback", Config.getString("j2.any", "fallback"));
        } finally {
            FreshConfig.clear();
        }
    }

    @Test
    public void systemFallbackFlagSetInTheFileIsRead() throws Exception {
        File master = folder.newFile("fallback.properties");
        // This flag in the file turns off the fallback to system properties, so java.version,
        // which the JVM always sets, must come back null.
        write(master, "CONFIG.FALLBACKONSYSTEMPROPERTY=false\nj2f.value=file\n");
        FreshConfig.install(master.getAbsolutePath());

        assertEquals("file", Config.getString("j2f.value"));
        assertNull(Config.getString("java.version"));
    }

    @Test
    public void includeNamesUseValuesOfEarlierMasterFiles() throws Exception {
        File first = folder.newFile("first.properties");
        File second = folder.newFile("second.properties");
        // Backslashes become forward slashes because a backslash starts an escape in a properties
        // value.
        write(first, "j2i.dir=" + folder.getRoot().getAbsolutePath().replace('\\', '/') + "\n");
        // The include name takes j2i.dir from the first master file, because addFile loads the
        // second file after the first.
        write(second, "PropertyFile.inc=%j2i.dir%/included.properties\n");
        write(folder.newFile("included.properties"), "j2i.value=included\n");
        FreshConfig.install(first.getAbsolutePath());
        Config.addFile(second.getAbsolutePath());

        assertEquals("included", Config.getString("j2i.value"));
    }

    @Test
    public void customPropertiesAreSavedInAFolderWithASpace() throws Exception {
        // A folder name with a space checks that saving handles such paths.
        File master = new File(folder.newFolder("my config"), "custom.properties");
        write(master, "j2c.file=yes\n");
        FileConfig config = new FileConfig();
        config.initialize(master.getAbsolutePath());
        config.setString("j2c.user", "set");
        // The custom properties are saved over the master file. Reading it back must show both the
        // key from the file and the key set at run time.
        config.saveCustomProperties(master.getAbsolutePath());

        Properties saved = new Properties();
        InputStream in = new FileInputStream(master);
        try {
            saved.load(in);
        } finally {
            in.close();
        }
        assertEquals("yes", saved.getProperty("j2c.file"));
        assertEquals("set", saved.getProperty("j2c.user"));
    }

    /**
     * Expects getInt to throw for the key and compares the error id of the GException.
     */
    private static void assertErrorId(long id, String key) {
        try {
            Config.getInt(key);
            fail("no int for " + key);
        } catch (GException e) {
            assertEquals(id, e.getErrorID());
        }
    }

    private static void write(File file, String text) throws Exception {
        OutputStream out = new FileOutputStream(file);
        try {
            // ISO-8859-1 matches the encoding that Properties.load uses for byte streams.
            out.write(text.getBytes("ISO-8859-1"));
        } finally {
            out.close();
        }
    }
}
