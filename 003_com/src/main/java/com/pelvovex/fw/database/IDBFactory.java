package com.pelvovex.fw.database;

import com.pelvovex.fw.exception.GException;

import java.sql.Connection;

/**
 * Sets up connections from a driver, URL and credentials, capped by maxConn, or from the
 * configuration entries named after the factory, then hands them out and takes them back.
 */
public interface IDBFactory {
	public void initFromParams(String factoryName, String jdbcDriver,
			String url, String userName, String password, int maxConn)throws GException;
	public void initFromParams(String factoryName, String jdbcDriver,
			String url, String userName, String password, int maxConn,
			String connValiditySqlStmt)throws GException;
	public void initFromParams(String factoryName, String jdbcDriver,
			String url, String userName, String password, int maxConn,
			String connValiditySqlStmt, int connTimeToLiveSecs) throws GException;
	public void init(String factoryName) throws GException;
	public Connection getConnection()throws GException;
	/**
	 * Limits how long the caller waits for a connection, in milliseconds.
	 */
	public Connection getConnection(long timeOutInMillis)throws GException;	
	public int getConnTimeToLiveSecs()throws GException;
	public void releaseConnection(Connection conn);
	public void closeConnection(Connection conn);
	public void shutdownDB()throws GException;

}
