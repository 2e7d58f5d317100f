/*
 * Opens unpooled connections straight through DriverManager, using the url, user name and password
 * of a driver configuration, and offers them both as a ConnectionFactory and as a DataSource. The
 * configuration is either set directly or fetched from a retriever by start or init, and both of
 * those also load the driver class. Every connection method throws SQLExtendedException while no
 * configuration is held. shutdown forgets the configuration only if start fetched it, so a later
 * start fetches it again.
 */
package com.pelvovex.fw.dems.database;

import com.pelvovex.fw.database.ConnectionFactory;
import com.pelvovex.fw.dems.database.driverconfigurations.IDatabaseDriverConfiguration;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.management.ILifeCycle;
import com.pelvovex.fw.management.ManagementException;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * Connection factory and data source creating connections directly through the JDBC driver
 */
public class JDBCDriverConnectionFactory implements ConnectionFactory, DataSource, ILifeCycle  {

	private IDatabaseDriverConfiguration databaseConfiguration = null;
	private DatabaseConfigurationRetriever databaseConfigurationRetriever = null;

	/**
	 * Set by start only when the configuration came from the retriever, so shutdown clears what
	 * start fetched and keeps one injected through setDatabaseConfiguration.
	 */
	private boolean retrievedFromRetriever = false;

	public void stop() throws ManagementException {
		// do nothing
	}

	public void start() throws ManagementException {
		try {
			// A configuration that is already held takes priority, and the retriever is asked only
			// while none is held.
			if (databaseConfiguration == null && databaseConfigurationRetriever != null) {
				databaseConfiguration = databaseConfigurationRetriever.getDatabaseConfiguration();
				retrievedFromRetriever = true;
			} else {
				retrievedFromRetriever = false;
			}

			// Loading the class runs its static initializer, so a driver that registers itself
			// there is known to DriverManager before any connection is requested.
			Class.forName(databaseConfiguration.getDriverClass());

		} catch (ClassNotFoundException ex) {
			throw new ManagementException(ex);
		} catch (GException ex) {
			throw new ManagementException(ex);
		}
	}

	public void shutdown() throws ManagementException {
		if (retrievedFromRetriever) {
			databaseConfiguration = null;
		}
	}

	/**
	 * Unlike start, init always asks the retriever when one is set, replacing a directly set
	 * configuration, and leaves retrievedFromRetriever untouched.
	 */
	public void init() throws GException {
		try {
			if (databaseConfigurationRetriever != null) {
				databaseConfiguration = databaseConfigurationRetriever.getDatabaseConfiguration();
			}

			Class.forName(databaseConfiguration.getDriverClass());

		} catch (ClassNotFoundException ex) {
			throw new GException(ex, "Error in loading database driver class : " + databaseConfiguration.getDriverClass());
		}
	}

	public Connection createConnection() throws GException {
		try {
			if (databaseConfiguration == null) {
				// Thrown inside the try so that a missing configuration goes through the same
				// GException wrapping, with null as the url in its message.
				throw new SQLExtendedException();
			}
			return DriverManager.getConnection(databaseConfiguration.getUrl(), databaseConfiguration.getUserName(), databaseConfiguration.getPassWord());

		} catch (SQLException ex) {
			throw new GException(ex, "Error in creating database connection for url : " + (databaseConfiguration == null ? null : databaseConfiguration.getUrl()));
		}
	}

	public void setDatabaseConfiguration(IDatabaseDriverConfiguration databaseConfiguration) {
		this.databaseConfiguration = databaseConfiguration;
	}


	public int getLoginTimeout() throws SQLException {
		// Fixed at 100 seconds, because setLoginTimeout ignores its argument.
		return 100;
	}

	public void setLoginTimeout(int seconds) throws SQLException {
		// do nothing
	}

	public PrintWriter getLogWriter() throws SQLException {
		// Each call builds a new writer over standard output, and setLogWriter does not change it.
		return new PrintWriter(System. out);
	}

	public void setLogWriter(PrintWriter out) throws SQLException {
		// do nothing
	}

	public Connection getConnection() throws SQLException {
		if (databaseConfiguration == null) {
			throw new SQLExtendedException();
		}

		return DriverManager.getConnection(databaseConfiguration.getUrl(), databaseConfiguration.getUserName(), databaseConfiguration.getPassWord());
	}


	public Connection getConnection(String username, String password) throws SQLException {
		if (databaseConfiguration == null) {
			throw new SQLExtendedException();
		}

		// Uses the configured url but the caller's credentials in place of the configured ones.
		return DriverManager.getConnection(databaseConfiguration.getUrl(), username, password);
	}

	public void setDatabaseConfigurationRetriever(DatabaseConfigurationRetriever databaseConfigurationRetriever) {
		this.databaseConfigurationRetriever = databaseConfigurationRetriever;
	}

	// caused by not calling setDatabaseConfiguration or setDatabaseConfigurationRetriever
	private class SQLExtendedException extends SQLException {
		public SQLExtendedException() {

		}
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		if (databaseConfiguration == null) {
			throw new SQLExtendedException();
		}

		// Opens a real connection only to ask the driver whether it wraps the interface; the
		// finally block closes it however the check ends.
		Connection conn = DriverManager.getConnection(databaseConfiguration.getUrl(), databaseConfiguration.getUserName(), databaseConfiguration.getPassWord());
		if(conn!=null){
			try {
				return conn.isWrapperFor(iface);
			} finally {
				conn.close();
			}
		}
		return false;

	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (databaseConfiguration == null) {
			throw new SQLExtendedException();
		}

		Connection conn = DriverManager.getConnection(databaseConfiguration.getUrl(), databaseConfiguration.getUserName(), databaseConfiguration.getPassWord());
		if(conn!=null){
			try {
				// The result comes from a temporary connection, which the finally block closes
				// before the caller receives the result.
				return conn.unwrap(iface);
			} finally {
				conn.close();
			}
		}
		return null;
	}

	@Override
	public Logger getParentLogger()
			throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

}
