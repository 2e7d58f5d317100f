package com.pelvovex.fw.database;

import com.pelvovex.fw.exception.GException;

import java.sql.Connection;

/**
 * Sets up connections from a driver, URL and credentials, capped by maxConnections, or from a
 * properties file, then hands them out and takes them back.
 */
public interface IDBFactory {
	public void initFromParams(String driverClass, String dbUrl,
			String userName, String password, String query, int maxConnections)throws GException;
	public void initFromParams(String driverClass, String dbUrl,
			String userName, String password, String query, int maxConnections,
			String schemaName)throws GException;
	public void initFromParams(String driverClass, String dbUrl,
			String userName, String password, String query, int maxConnections,
			String schemaName, int connTimeToLiveSecs) throws GException;
	public void init(String propertiesFileName) throws GException;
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
