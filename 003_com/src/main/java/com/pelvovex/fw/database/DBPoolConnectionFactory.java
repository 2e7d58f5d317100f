package com.pelvovex.fw.database;

import com.pelvovex.fw.exception.GException;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbcp2.DelegatingConnection;

/**
 * Creates a pool of DB connections.
 * 
 * 
 */
public class DBPoolConnectionFactory implements ConnectionFactory {

    private static String FACTORY_NAME = "default";
    private String factoryClass = "com.pelvovex.fw.database.FactoryJdbc";
    private String jdbcDriver;
    private String url;
    private String username;
    private String password;
    private String validityQuery;

    private class PooledConnection extends DelegatingConnection {

        public PooledConnection(Connection connection) {
            super(connection);

        }

        @Override
        public void close() throws SQLException {
            try {
                DBConnPool.releaseConnection(FACTORY_NAME, super.getDelegateInternal());
                super.setDelegate(null);
            } catch (GException e) {
                SQLException exception = new SQLException(e.getMessage());
                exception.initCause(e);
                throw exception;
            }
        }

    }

    @Override
    public Connection createConnection() throws GException {
        Connection conn = DBConnPool.getConnection(FACTORY_NAME, factoryClass, jdbcDriver, url, username, password,
            validityQuery);
        return new PooledConnection(conn);
    }

    /**
     * set the factoryClass
     * 
     * @param factoryClass
     *            the factoryClass to set
     */
    public void setFactoryClass(String factoryClass) {
        this.factoryClass = factoryClass;
    }

    /**
     * Set the value of jdbcDriver.
     * 
     * @param jdbcDriver
     *            The jdbcDriver to set.
     */
    public void setDriver(String jdbcDriver) {
        this.jdbcDriver = jdbcDriver;
    }

    /**
     * set the url
     * 
     * @param url
     *            the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * set the username
     * 
     * @param username
     *            the username to set
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * set the password
     * 
     * @param password
     *            the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * set the connValiditySqlStmt
     * 
     * @param connValiditySqlStmt
     *            the connValiditySqlStmt to set
     */
    public void setValidationQuery(String connValiditySqlStmt) {
        this.validityQuery = connValiditySqlStmt;
    }

}
