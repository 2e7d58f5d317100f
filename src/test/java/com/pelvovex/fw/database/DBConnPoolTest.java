/*
 * Tests the pools against the live MariaDB test database. DBConnPool reads named pools from the
 * DB.<name>.* keys of the test properties, loaded once before the class; the FactoryJdbc tests
 * build their own factories with MaxConn 1 to check the limit, timed waits, and freeing a slot.
 * DBPoolConnectionFactory is checked through the DBCP wrapper it returns.
 */
package com.pelvovex.fw.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvovex.fw.exception.GException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.dbcp2.DelegatingConnection;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DBConnPool with FactoryJdbc from DB.&lt;name&gt;.* keys, and DBPoolConnectionFactory, on the
 * MariaDB test database.
 */
public class DBConnPoolTest {

    @BeforeClass
    public static void readConfig() throws Exception {
        // The file is loaded once, so the TEST and NOPASS pool keys are there for every test.
        TestDatabase.useConfigFile();
    }

    @AfterClass
    public static void closePools() throws Exception {
        // Any pool still open after the tests is closed here, including one left by a failed
        // assertion.
        DBConnPool.closeAllConnections();
    }

    /**
     * Runs SELECT 1 to prove that the connection really reaches the database.
     */
    private static int selectOne(Connection conn) throws Exception {
        try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery("SELECT 1")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    public void poolFromConfigReusesReleasedConnectionAndClosesAll() throws Exception {
        Connection conn = DBConnPool.getConnection("TEST");
        assertEquals(1, selectOne(conn));
        DBConnPool.releaseConnection("TEST", conn);

        Connection again = DBConnPool.getConnection("TEST");
        // A released connection comes back as the very same object, not as a new wrapper.
        assertSame(conn, again);
        Connection second = DBConnPool.getConnection("TEST");
        // While the first connection is checked out, a second request opens a different one.
        assertNotSame(conn, second);
        DBConnPool.releaseConnection("TEST", again);
        DBConnPool.releaseConnection("TEST", second);

        DBConnPool.closeAllConnections();
        // Closing may finish on another thread, so the test polls for up to 50 × 20 ms = 1 s.
        for (int i = 0; i < 50 && !(conn.isClosed() && second.isClosed()); i++) {
            Thread.sleep(20);
        }
        assertTrue(conn.isClosed());
        assertTrue(second.isClosed());
    }

    @Test
    public void missingPasswordIsRefused() throws Exception {
        try {
            // The NOPASS pool has no password key, so creating it must fail with a GException
            // whose message mentions the password.
            DBConnPool.getConnection("NOPASS");
            fail("a factory without DB.NOPASS.Password was set up");
        } catch (GException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("password"));
        }
    }

    @Test
    public void factoryJdbcStopsAtMaxConn() throws Exception {
        FactoryJdbc factory = new FactoryJdbc();
        // The last argument is MaxConn, the limit of connections out at once.
        factory.initFromParams("LIMITED", TestDatabase.DRIVER, TestDatabase.URL, TestDatabase.USER, TestDatabase.PASSWORD, 1);
        Connection conn = factory.getConnection();
        try {
            // With the single slot taken, a getConnection without a timeout throws instead of
            // waiting.
            factory.getConnection();
            fail("a second connection was handed out past MaxConn 1");
        } catch (GException expected) {
            // MaxConn reached
        }
        factory.releaseConnection(conn);
        // After the release, the slot is free again and the same connection is handed back.
        assertSame(conn, factory.getConnection());
        factory.shutdownDB();
    }

    @Test
    public void factoryJdbcWaitsForReleasedConnection() throws Exception {
        FactoryJdbc factory = new FactoryJdbc();
        factory.initFromParams("WAITING", TestDatabase.DRIVER, TestDatabase.URL, TestDatabase.USER, TestDatabase.PASSWORD, 1);
        Connection conn = factory.getConnection();
        long start = System.currentTimeMillis();
        // With nothing free, the timed call waits at least the full 300 ms and then returns null
        // instead of throwing.
        assertNull(factory.getConnection(300));
        assertTrue(System.currentTimeMillis() - start >= 300);
        ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
        // Another thread releases the connection after 500 ms, and the waiting call wakes within
        // its 3000 ms and returns that same connection.
        timer.schedule(() -> factory.releaseConnection(conn), 500, TimeUnit.MILLISECONDS);
        // A ScheduledThreadPoolExecutor still runs delayed tasks that are already queued after
        // shutdown, so the release still happens.
        timer.shutdown();
        assertSame(conn, factory.getConnection(3000));
        factory.shutdownDB();
    }

    @Test
    public void factoryJdbcWaiterGetsTheSlotFreedByClose() throws Exception {
        FactoryJdbc factory = new FactoryJdbc();
        factory.initFromParams("CLOSING", TestDatabase.DRIVER, TestDatabase.URL, TestDatabase.USER, TestDatabase.PASSWORD, 1);
        Connection conn = factory.getConnection();
        ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
        // closeConnection, not releaseConnection, so the old connection is not handed out again;
        // the slot it frees must still wake the waiter.
        timer.schedule(() -> factory.closeConnection(conn), 300, TimeUnit.MILLISECONDS);
        timer.shutdown();
        long start = System.currentTimeMillis();
        Connection next = factory.getConnection(5000);
        // Success means a connection arrived before the 5000 ms timeout, not merely that the call
        // returned.
        assertTrue(next != null && System.currentTimeMillis() - start < 5000);
        factory.releaseConnection(next);
        factory.shutdownDB();
    }

    @Test
    public void dbPoolConnectionFactoryReturnsConnectionToPoolOnClose() throws Exception {
        DBPoolConnectionFactory factory = new DBPoolConnectionFactory();
        factory.setDriver(TestDatabase.DRIVER);
        factory.setUrl(TestDatabase.URL);
        factory.setUsername(TestDatabase.USER);
        factory.setPassword(TestDatabase.PASSWORD);
        // The DBCP pool uses this query to check connections before it hands them out.
        factory.setValidationQuery("SELECT 1");

        Connection conn = factory.createConnection();
        assertEquals(1, selectOne(conn));
        // The DBCP wrapper's delegate is the pooled connection, so it stays the same across
        // checkouts while the wrappers differ.
        Connection inner = ((DelegatingConnection<?>) conn).getDelegate();
        // Closing the wrapper returns the delegate to the pool instead of closing it, so the next
        // createConnection reuses it.
        conn.close();

        Connection next = factory.createConnection();
        assertSame(inner, ((DelegatingConnection<?>) next).getDelegate());
        next.close();
    }
}
