/*
 * Implements IDBFactory with methods that do nothing: initialization, release, close and shutdown
 * have no effect, getConnection returns null and the time-to-live is -1.
 */
package com.pelvovex.fw.database;

import com.pelvovex.fw.exception.GException;

import java.sql.Connection;

public class FactoryDataSource implements IDBFactory {

    @Override
    public Connection getConnection() throws GException {
        // Through DBConnPool.getConnection this null reaches the caller unchanged.
        return null;
    }

    @Override
    public Connection getConnection(long timeOutInMillis) throws GException {
        // Returns null at once and ignores the timeout.
        return null;
    }

    @Override
    public void init(String factoryName) throws GException {
    }

    @Override
    public void initFromParams(String factoryName, String jdbcDriver, String url, String userName, String password,
            int maxConn) throws GException {
    }

    @Override
    public void initFromParams(String factoryName, String jdbcDriver, String url, String userName, String password,
            int maxConn, String connValiditySqlStmt) throws GException {
    }

    @Override
    public void initFromParams(String factoryName, String jdbcDriver, String url, String userName, String password,
            int maxConn, String connValiditySqlStmt, int connTimeToLiveSecs) throws GException {
    }

    @Override
    public void releaseConnection(Connection conn) {
    }

    @Override
    public void closeConnection(Connection conn) {
    }

    @Override
    public void shutdownDB() throws GException {
    }

    @Override
    public int getConnTimeToLiveSecs() {
        // -1 is the value FactoryJdbc uses for connections that never expire.
        return -1;
    }
}
