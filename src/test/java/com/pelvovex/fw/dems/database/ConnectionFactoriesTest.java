/*
 * Tests connection factories on the MariaDB test database, using a shared table cf_item. The table
 * is created once and emptied before the tests, and each test writes its own id (1, 2 or 3) so
 * that tests do not collide. Factories are built from a MySQL driver configuration, a URL-based
 * one, or a Spring data source. Pooling is checked by comparing the connection underneath the
 * wrappers, and transactions by seeing what a connection outside them finds.
 */
package com.pelvovex.fw.dems.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelvovex.fw.database.ConnectionFactory;
import com.pelvovex.fw.database.DBConnectionTracker;
import com.pelvovex.fw.database.DBConnectionTrackerLifecycle;
import com.pelvovex.fw.database.TestDatabase;
import com.pelvovex.fw.database.spring.SpringDataSourceConnectionFactory;
import com.pelvovex.fw.dems.database.driverconfigurations.JDBCURLBasedDriverConfiguration;
import com.pelvovex.fw.dems.database.driverconfigurations.MySQLDriverConfiguration;
import com.pelvovex.fw.dems.service.ConnectionPoolConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.commons.dbcp2.DelegatingConnection;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The connection factories built from driver configurations or data sources, on the MariaDB
 * test database.
 */
public class ConnectionFactoriesTest {

    @BeforeClass
    public static void createTable() throws Exception {
        // CREATE IF NOT EXISTS followed by DELETE keeps the table between runs but starts each run
        // empty. InnoDB is needed because the Spring test relies on a rollback.
        TestDatabase.execute("CREATE TABLE IF NOT EXISTS cf_item (id INT PRIMARY KEY, name VARCHAR(40)) ENGINE=InnoDB",
            "DELETE FROM cf_item");
    }

    /**
     * Builds the configuration from separate host, port and name keys, leaving the driver
     * configuration to build the JDBC URL itself.
     */
    static MySQLDriverConfiguration mysqlConfiguration() {
        MySQLDriverConfiguration cfg = new MySQLDriverConfiguration();
        cfg.setProperty("Database.Hostname", "127.0.0.1");
        cfg.setProperty("Database.Portnumber", "3306");
        cfg.setProperty("Database.Name", "fwtest");
        cfg.setProperty("Database.Username", TestDatabase.USER);
        cfg.setProperty("Database.Password", TestDatabase.PASSWORD);
        return cfg;
    }

    private static String selectName(Connection conn, int id) throws Exception {
        try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery("SELECT name FROM cf_item WHERE id = " + id)) {
            // Returns null when there is no row with that id.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    @Test
    public void configuratorBuildsPooledFactoryFromMySQLConfiguration() throws Exception {
        ConnectionPoolConfiguration pool = new ConnectionPoolConfiguration();
        // The constant is used exactly as named; it selects the implementation that is checked
        // below to be a DataSourceConnectionFactory.
        pool.setConnectionFactoryClass(ConnectionFactoryConfigurator.OLD_IMPLEMENTAITON_FACTORY);
        // A pool of size 1 forces the next createConnection to reuse the connection just closed.
        pool.setMaxPoolSize(1);
        pool.setValidationQuery("SELECT 1");
        ConnectionFactory factory = ConnectionFactoryConfigurator.configureConnectionFactory(mysqlConfiguration(), pool);
        assertTrue(factory instanceof DataSourceConnectionFactory);

        Connection conn = factory.createConnection();
        // The innermost delegate is the physical connection beneath every pool wrapper, so
        // comparing it shows that the connection was reused.
        Connection inner = ((DelegatingConnection<?>) conn).getInnermostDelegate();
        try (Statement stmt = conn.createStatement()) {
            stmt.executeUpdate("INSERT INTO cf_item VALUES (1, 'pooled')");
        }
        conn.close();

        Connection next = factory.createConnection();
        assertSame(inner, ((DelegatingConnection<?>) next).getInnermostDelegate());
        assertEquals("pooled", selectName(next, 1));
        next.close();
    }

    @Test
    public void jdbcDriverFactoryFromMySQLAndUrlBasedConfigurations() throws Exception {
        DatabaseConfigurationHolder holder = new DatabaseConfigurationHolder();
        holder.setDatabaseConfiguration(mysqlConfiguration());
        JDBCDriverConnectionFactory factory = new JDBCDriverConnectionFactory();
        factory.setDatabaseConfigurationRetriever(holder);
        // The configuration comes through the holder acting as retriever, and start must run
        // before createConnection.
        factory.start();
        try (Connection conn = factory.createConnection(); Statement stmt = conn.createStatement()) {
            stmt.executeUpdate("INSERT INTO cf_item VALUES (2, 'direct')");
        }
        factory.shutdown();

        JDBCURLBasedDriverConfiguration urlCfg = new JDBCURLBasedDriverConfiguration();
        urlCfg.setProperty("Database.DriverClass", TestDatabase.DRIVER);
        urlCfg.setProperty("Database.Url", TestDatabase.URL);
        urlCfg.setProperty("Database.Username", TestDatabase.USER);
        urlCfg.setProperty("Database.Password", TestDatabase.PASSWORD);
        JDBCDriverConnectionFactory urlFactory = new JDBCDriverConnectionFactory();
        urlFactory.setDatabaseConfiguration(urlCfg);
        // Here the configuration is set directly and the factory is started with init, not start.
        urlFactory.init();
        try (Connection conn = urlFactory.getConnection()) {
            assertEquals("direct", selectName(conn, 2));
        }
        // The assertion requires the Connection returned by unwrap to be closed already when the
        // caller gets it.
        assertTrue("the connection opened to unwrap is closed", urlFactory.unwrap(Connection.class).isClosed());
    }

    @Test
    public void springFactorySharesTheTransactionConnectionAndRollsBack() throws Exception {
        // DriverManagerDataSource opens a new physical connection on each request; only the
        // transaction manager makes requests within one transaction share one.
        DriverManagerDataSource dataSource = new DriverManagerDataSource(TestDatabase.URL, TestDatabase.USER, TestDatabase.PASSWORD);
        final SpringDataSourceConnectionFactory factory = new SpringDataSourceConnectionFactory();
        factory.setDataSource(dataSource);
        TransactionTemplate tx = new TransactionTemplate(new DataSourceTransactionManager(dataSource));

        tx.execute(status -> {
            try {
                Connection first = factory.createConnection();
                Connection second = factory.createConnection();
                // Both wrappers delegate to the one connection that the transaction bound to this
                // thread.
                assertSame(((DelegatingConnection<?>) first).getDelegate(), ((DelegatingConnection<?>) second).getDelegate());
                try (Statement stmt = first.createStatement()) {
                    stmt.executeUpdate("INSERT INTO cf_item VALUES (3, 'in transaction')");
                }
                // Closing the first wrapper does not end the transaction, so the second still sees
                // the uncommitted row.
                first.close();
                assertEquals("in transaction", selectName(second, 3));
                second.close();
            } catch (Exception e) {
                // The transaction callback cannot throw checked exceptions, so they are wrapped.
                throw new IllegalStateException(e);
            }
            // Marking the transaction rollback-only discards row 3 when the callback returns.
            status.setRollbackOnly();
            return null;
        });

        SimpleDataSourceDelegateConnectionFactory simple = new SimpleDataSourceDelegateConnectionFactory();
        simple.setDataSource(dataSource);
        try (Connection conn = simple.createConnection()) {
            // A connection outside the transaction finds no row 3, which proves the rollback.
            assertEquals(null, selectName(conn, 3));
        }
    }

    @Test
    public void trackerReportsConnectionLeftOpen() throws Exception {
        // The private static threshold is set to -1 through reflection, so any open connection
        // counts as over the threshold at once; the old value is restored in the finally block.
        Field threshold = DBConnectionTracker.class.getDeclaredField("THRESHOLD_TIME_IN_MILLIS");
        threshold.setAccessible(true);
        long oldThreshold = threshold.getLong(null);
        threshold.setLong(null, -1);
        PrintStream oldOut = System.out;
        // The tracker's report goes to System.out, so output is captured only while the tracker
        // runs.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DBConnectionTrackerLifecycle lifecycle = new DBConnectionTrackerLifecycle();

        ConnectionFactory factory = ConnectionFactoryConfigurator.configureConnectionFactory(mysqlConfiguration(), new ConnectionPoolConfiguration());
        // This connection stays open on purpose, to be reported.
        Connection open = factory.createConnection();
        try {
            System.setOut(new PrintStream(out, true));
            lifecycle.startup();
            // The tracker reports on its own schedule, so the test polls for up to 100 × 20 ms = 2
            // s.
            for (int i = 0; i < 100 && !out.toString().contains("Number of connections open"); i++) {
                Thread.sleep(20);
            }
        } finally {
            // System.out, the tracker and the threshold are restored even when the test fails, so
            // other tests are not affected.
            System.setOut(oldOut);
            lifecycle.shutdown();
            threshold.setLong(null, oldThreshold);
            open.close();
        }
        assertTrue(out.toString(), out.toString().contains("Number of connections open = "));
    }
}
