/*
 * Builds a commons-dbcp2 pool in init and hands out connections from it in createConnection. init
 * copies the driver class, URL, credentials and extra connection properties from the driver
 * configuration, and the sizes, waits, validation and eviction settings from the pool
 * configuration. Each connection handed out is wrapped so that DBConnectionTracker is told when it
 * is opened and again when it is closed. createConnection needs init to have run first; before
 * that, dataSource is null and the call throws a NullPointerException that the SQLException
 * handler does not catch.
 */
package com.pelvovex.fw.dems.database;

import com.pelvovex.fw.database.ConnectionFactory;
import com.pelvovex.fw.database.DBConnectionTracker;
import com.pelvovex.fw.dems.database.driverconfigurations.IDatabaseDriverConfiguration;
import com.pelvovex.fw.dems.service.ConnectionPoolConfiguration;
import com.pelvovex.fw.exception.GException;

import java.sql.Connection;
import java.sql.SQLException;
import java.time.Duration;
import java.util.Properties;

import org.apache.commons.dbcp2.BasicDataSource;
import org.apache.commons.dbcp2.DelegatingConnection;

/**
 * Connection factory over a pooled data source, set up by init from a database driver
 * configuration and a connection pool configuration. Connections it hands out are known to
 * DBConnectionTracker until they are closed.
 */
public class DataSourceConnectionFactory implements ConnectionFactory {

    /**
     * Null until init runs; each call to init replaces it with a newly built pool.
     */
    private BasicDataSource dataSource;

    /**
     * Connection that returns to the pool on close and leaves the tracker.
     */
    private static class TrackedConnection extends DelegatingConnection<Connection> {

        public TrackedConnection(Connection connection) {
            super(connection);
        }

        @Override
        public void close() throws SQLException {
            // The tracker is told before delegating, so it drops this connection even when closing
            // the underlying connection throws.
            DBConnectionTracker.getInstance().trackCloseDBConnection(this);
            super.close();
        }
    }

    public void init(IDatabaseDriverConfiguration dbCfg, ConnectionPoolConfiguration conPoolCfg) {
        BasicDataSource ds = new BasicDataSource();
        ds.setDriverClassName(dbCfg.getDriverClass());
        ds.setUrl(dbCfg.getUrl());
        ds.setUsername(dbCfg.getUserName());
        ds.setPassword(dbCfg.getPassWord());
        // Passes each key on to the driver as given. For example,
        // Database.ConnectionProperty.ssl=true in the base configuration arrives here as ssl=true.
        // A null result skips this step.
        Properties connProps = dbCfg.getConnectionProperties();
        if (connProps != null) {
            for (String name : connProps.stringPropertyNames()) {
                ds.addConnectionProperty(name, connProps.getProperty(name));
            }
        }
        ds.setMaxTotal(conPoolCfg.getMaxPoolSize());
        ds.setMaxIdle(conPoolCfg.getMaxIdle());
        ds.setMinIdle(conPoolCfg.getMinIdle());
        // The pool configuration holds milliseconds. For example, 30000 lets a caller wait 30
        // seconds for a free connection before getConnection fails.
        ds.setMaxWait(Duration.ofMillis(conPoolCfg.getMaxWait()));
        ds.setValidationQuery(conPoolCfg.getValidationQuery());
        ds.setMinEvictableIdle(Duration.ofMillis(conPoolCfg.getMinEvicatableTimeForIdle()));
        ds.setDurationBetweenEvictionRuns(Duration.ofMillis(conPoolCfg.getEvictionTimeInterval()));
        ds.setNumTestsPerEvictionRun(conPoolCfg.getNumberOfTestsPerEvictionRun());
        ds.setPoolPreparedStatements(conPoolCfg.isEnablePreparedPool());
        ds.setMaxOpenPreparedStatements(conPoolCfg.getPreparedPoolLimit());
        // The field is assigned only after every setter has run, so a getter that throws leaves
        // the previous pool in place.
        dataSource = ds;
    }

    public Connection createConnection() throws GException {
        try {
            // The connection is wrapped before it is registered, so the tracker holds the same
            // object that TrackedConnection.close later passes to trackCloseDBConnection.
            Connection conn = new TrackedConnection(dataSource.getConnection());
            DBConnectionTracker.getInstance().trackNewDBConnection(conn);
            return conn;
        } catch (SQLException ex) {
            // This also covers the pool timing out after the max wait. The URL is added so the
            // failing database can be identified.
            throw new GException(ex, "Error in creating database connection for url : " + dataSource.getUrl());
        }
    }
}
