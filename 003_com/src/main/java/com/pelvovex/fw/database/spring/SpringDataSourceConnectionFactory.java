/*
 * Hands out connections tied to Spring's current transaction handling. Each one wraps the
 * connection DataSourceUtils obtains from the configured data source. Closing it gives that
 * connection back through DataSourceUtils rather than closing it directly.
 */
package com.pelvovex.fw.database.spring;

import com.pelvovex.fw.database.ConnectionFactory;
import com.pelvovex.fw.exception.GException;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.DelegatingConnection;
import org.springframework.jdbc.datasource.DataSourceUtils;

/**
 * A connection factory using spring's connection management capabilities in the dao level
 */
public class SpringDataSourceConnectionFactory implements ConnectionFactory {

	private DataSource dataSource;

	public Connection createConnection() throws GException {
		return new SpringTransactionConnection();
	}

	/**
	 * Must be set before createConnection, because each wrapper reads dataSource when it is built
	 * and again when it is closed.
	 */
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	private class SpringTransactionConnection extends DelegatingConnection {
		public SpringTransactionConnection () {
			super(DataSourceUtils.getConnection(dataSource));
		}

		@Override
		public void close() throws SQLException {
			DataSourceUtils.releaseConnection(getDelegate(), dataSource);
		}

	}
}
