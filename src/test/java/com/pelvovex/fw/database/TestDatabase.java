/*
 * Holds the connection settings of the test database shared by the database tests. Its helpers
 * open plain DriverManager connections that bypass the pools under test, so table setup and checks
 * do not depend on them. Each helper opens its own connection and closes it before returning.
 */
package com.pelvovex.fw.database;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.config.file.FileConfig;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The MariaDB test database that .ci/run creates on 127.0.0.1, and plain JDBC access to it for
 * setting up and checking tables.
 */
public final class TestDatabase {

    /**
     * The driver class name is passed to factories that load a driver by name.
     */
    public static final String DRIVER = "com.mysql.cj.jdbc.Driver";
    public static final String URL = "jdbc:mysql://127.0.0.1:3306/fwtest";
    public static final String USER = "fwtest";
    public static final String PASSWORD = "fwtest";

    private TestDatabase() {
    }

    public static Connection connect() throws SQLException {
        return DriverManager.getConnection(URL, USER, PASSWORD);
    }

    /**
     * Statements run in order on one Statement; the first that fails throws SQLException, and the
     * ones after it are not run.
     */
    public static void execute(String... sqls) throws SQLException {
        try (Connection conn = connect(); Statement stmt = conn.createStatement()) {
            for (String sql : sqls) {
                stmt.execute(sql);
            }
        }
    }

    public static int count(String table) throws SQLException {
        try (Connection conn = connect(); Statement stmt = conn.createStatement();
             ResultSet rs = stmt.executeQuery("SELECT COUNT(*) FROM " + table)) {
            // COUNT(*) always returns exactly one row, so the result of next() needs no check.
            rs.next();
            return rs.getInt(1);
        }
    }

    /**
     * Makes Config read the DB.* and Database.* keys of database/db-test.properties.
     */
    public static void useConfigFile() throws Exception {
        Config.getInstance();
        FileConfig.setDefault();
        // Going through toURI turns the resource URL into a file path, decoding escapes such as a
        // space in a directory name.
        Config.addFile(new File(TestDatabase.class.getResource("/database/db-test.properties").toURI()).getPath());
    }
}
