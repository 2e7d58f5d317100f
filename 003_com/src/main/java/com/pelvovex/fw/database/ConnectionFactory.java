package com.pelvovex.fw.database;

import com.pelvovex.fw.exception.GException;

import java.sql.Connection;

/**
 * A ConnectionFactory is responsible for providing DB connection.
 */
public interface ConnectionFactory {
    public Connection createConnection() throws GException;
}
