/*
 * Tests change detection and periodic refresh: a file watcher that notices a newer modification
 * time, a refresh manager that runs each registered refresh on its own named thread, a string
 * cache that drops entries whose watched source changed, a keep-alive reference count, and a
 * watcher that finds its file on the class path. Refresh cycles are set through Config keys of the
 * form "REFRESH." plus the refresh name before the refresh is registered. Tests that start threads
 * remove their refresh group in finally.
 */
package com.pelvovex.fw.util.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.util.cache.ClasspathWatcher;
import com.pelvovex.fw.util.cache.FileWatcher;
import com.pelvovex.fw.util.cache.StringCache;
import com.pelvovex.fw.util.cache.Watchable;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RefreshAndWatchersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void touchLater(File file) {
        // Moving the timestamp five seconds ahead makes the change visible even where the file
        // system records modification times coarsely. The assert makes sure the change actually
        // happened.
        assertTrue(file.setLastModified(file.lastModified() + 5000));
    }

    @Test
    public void refreshManagerRefreshesAChangedFileOnItsConfiguredCycle() throws Exception {
        File file = tmp.newFile("watched.properties");
        FileWatcher watcher = new FileWatcher(file.getAbsolutePath());
        assertFalse(watcher.hasChanged());
        touchLater(file);
        assertTrue(watcher.hasChanged());

        // The key uses the absolute path, which is the name the watcher is expected to refresh
        // under here, with a cycle of 20.
        Config.setString("REFRESH." + file.getAbsolutePath(), "20");
        RefreshManager.addRefreshe(watcher, true);
        try {
            long deadline = System.currentTimeMillis() + 5000;
            // Polls until the refresh thread has picked up the change, giving up after five
            // seconds.
            while (watcher.hasChanged() && System.currentTimeMillis() < deadline) {
                Thread.sleep(10);
            }
            assertFalse("the refresh thread took in the change", watcher.hasChanged());
        } finally {
            // The group is the watcher's class name, and removing it stops the refresh thread so
            // it does not outlive the test.
            RefreshManager.removeGroup(FileWatcher.class.getName());
        }
    }

    @Test
    public void refreshesWithTheSameNameRunInThreadsOfTheirOwnName() throws Exception {
        Config.setString("REFRESH.same-name", "60000");
        IRefresh refresh = new IRefresh() {
            public String getRefreshName() {
                return "same-name";
            }

            public String getRefreshGroup() {
                return "same-name-group";
            }

            public boolean hasChanged(boolean _bCacheChanged) {
                return false;
            }

            public void refresh() {
            }
        };
        RefreshManager.addRefreshe(refresh, true);
        // The same object is added twice, and each addition must get its own thread, numbered 0
        // and 1 after the shared name.
        RefreshManager.addRefreshe(refresh, true);
        try {
            int first = 0;
            int second = 0;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                first += "Refresh:same-name0".equals(t.getName()) ? 1 : 0;
                second += "Refresh:same-name1".equals(t.getName()) ? 1 : 0;
            }
            assertEquals(1, first);
            assertEquals(1, second);
        } finally {
            RefreshManager.removeGroup("same-name-group");
        }
    }

    @Test
    public void stringCacheDropsAnEntryWhoseWatchedSourceChanged() throws Exception {
        File kept = tmp.newFile("kept.txt");
        StringCache.putCachedOutput("kept", "value", kept.getAbsolutePath(), false);
        assertEquals("value", StringCache.getCachedOutput("kept"));

        File changed = tmp.newFile("changed.txt");
        StringCache.putCachedOutput("changed", "old", changed.getAbsolutePath(), false);
        touchLater(changed);
        // Moving the file's timestamp after the put makes the entry invalid, so get returns null.
        // A key that was never put also gives null.
        assertNull(StringCache.getCachedOutput("changed"));
        assertNull(StringCache.getCachedOutput("never-put"));

        final boolean[] synced = new boolean[1];
        // The Watchable always reports a change. The put must call sync, and the entry must not be
        // returned afterwards.
        StringCache.putCachedOutput("watchable", "w", new Watchable() {
            public boolean hasChanged() {
                return true;
            }

            public void sync() {
                synced[0] = true;
            }
        });
        assertTrue(synced[0]);
        assertNull(StringCache.getCachedOutput("watchable"));
    }

    @Test
    public void keepAliveHoldsAThreadWhileReferencesRemain() {
        com.pelvovex.fw.util.KeepAlive.addRef("refresh-test");
        try {
            boolean found = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // Getting this thread as non-daemon means it holds the JVM open while the
                // reference is held.
                found |= "KeepAliveThread".equals(t.getName()) && t.isAlive() && !t.isDaemon();
            }
            assertTrue(found);
        } finally {
            com.pelvovex.fw.util.KeepAlive.delRef("refresh-test");
        }
    }

    @Test
    public void classpathWatcherFindsItsFileThroughTheConfig() throws Exception {
        ClasspathWatcher watcher = new ClasspathWatcher("soamessages.properties");
        // The file must be found through the class path, so its last change time is greater than
        // zero, and right after construction it has not changed.
        assertTrue(watcher.m_nLastChange > 0);
        assertFalse(watcher.hasChanged());
        assertEquals(ClasspathWatcher.class.getName(), watcher.getRefreshGroup());
    }
}
