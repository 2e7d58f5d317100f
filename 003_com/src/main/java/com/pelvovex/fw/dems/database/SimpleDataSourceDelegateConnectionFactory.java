/*
 * Turns a data source into a connection factory. Each createConnection call asks the data source
 * set through setDataSource for a connection and wraps any SQLException in a GException.
 */
package com.pelvovex.fw.dems.database;

import com.pelvovex.fw.database.ConnectionFactory;
import com.pelvovex.fw.exception.GException;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * A connection factory using a delegate datasource
 */
public class SimpleDataSourceDelegateConnectionFactory implements ConnectionFactory {

	private DataSource dataSource;

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public Connection createConnection() throws GException {
		try {
			return dataSource.getConnection();
		} catch (SQLException ex) {
			throw new GException(ex);
		}
	}
}
