/*
 * Before each test the Before method activates a fresh empty naming context as the default for new
 * initial contexts and maps the lookuptest group to its environment prefix in Config.
 * JndiObjectFactory.JNDILookup takes a group and a short name and resolves it beneath that prefix,
 * JNDIObjectFactory.lookup takes the full name, and DataSourceFactory keeps what it found by name.
 */
package com.pelvovex.fw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.jndi.JNDIObjectFactory;

/**
 * Looks up objects bound in an in-memory naming context through the three lookup helpers.
 */
public class JndiLookupTest {

    private SimpleNamingContextBuilder naming;

    @Before
    public void bindNames() throws Exception {
        naming = SimpleNamingContextBuilder.emptyActivatedContextBuilder();
        Config.setString("JNDI.lookuptest.Env", "java:comp/env");
    }

    @Test
    public void groupLookupResolvesUnderTheConfiguredEnvironment() throws Exception {
        Object ds = new Object();
        naming.bind("java:comp/env/jdbc/orders", ds);

        // The group lookup prepends the configured prefix, so both paths return the very same
        // bound object.
        assertSame(ds, JndiObjectFactory.JNDILookup("lookuptest", "jdbc/orders"));
        assertSame(ds, JNDIObjectFactory.lookup("java:comp/env/jdbc/orders"));
    }

    @Test
    public void dataSourceLookupIsCachedByName() throws Exception {
        Object first = new Object();
        naming.bind("java:comp/env/jdbc/cached", first);
        DataSourceFactory factory = DataSourceFactory.getSingleton();
        assertSame(first, factory.lookupDataSource("jdbc/cached", "lookuptest"));

        // After clearing and rebinding a new object under the name the factory still returns the
        // first, so it answers from its cache by name; as a singleton, that cache lasts across
        // tests.
        naming.clear();
        naming.bind("java:comp/env/jdbc/cached", new Object());
        assertSame(first, factory.lookupDataSource("jdbc/cached", "lookuptest"));
    }

    @Test
    public void missingNamesTakeTheErrorPath() throws Exception {
        naming.bind("java:comp/env/jdbc/present", new Object());
        // A bound name resolves first without error, so the failure below comes from the absent
        // name alone.
        JndiObjectFactory.JNDILookup("lookuptest", "jdbc/present");
        try {
            JndiObjectFactory.JNDILookup("lookuptest", "jdbc/absent");
            fail("name is not bound");
        } catch (GException e) {
            // The group lookup reports a name that is not bound with error ID 2301.
            assertEquals(2301, e.getErrorID());
        }
        try {
            JNDIObjectFactory.lookup("java:comp/env/jdbc/absent");
            fail("name is not bound");
        } catch (GException expected) {
        }
    }
}
