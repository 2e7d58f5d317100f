/*
 * Pairs a pooled JDBC connection with the wall-clock time after which the pool discards it instead
 * of handing it out.
 */
package com.pelvovex.fw.database;

import java.sql.Connection;

/**
 * @apiviz.exclude
 * 
 * Holds a pooled connection together with its expiration time.
 * 
 */
public class DBConnection
{
    private Connection connection = null;
	/**
	 * -1 means no expiry; FactoryJdbc compares the time only when the value is above -1.
	 */
	private long expirationTimeMillis = -1;

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

	public long getExpirationTimeMillis() {
		return expirationTimeMillis;
	}

	public void setExpirationTimeMillis(long expirationTimeMillis) {
		this.expirationTimeMillis = expirationTimeMillis;
	}
    
}
