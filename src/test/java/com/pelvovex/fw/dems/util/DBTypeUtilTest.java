/*
 * Tests DBTypeUtil's mapping from Database.* properties to driver configuration classes and the
 * JDBC URLs they build. It also checks that configurations survive a toBytes round trip and that
 * type codes and names convert both ways. Only the first test uses the live database; the others
 * work on properties alone.
 */
package com.pelvovex.fw.dems.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvovex.fw.database.TestDatabase;
import com.pelvovex.fw.dems.database.JDBCDriverConnectionFactory;
import com.pelvovex.fw.dems.database.driverconfigurations.DB2UDBDriverConfiguration;
import com.pelvovex.fw.dems.database.driverconfigurations.IDatabaseDriverConfiguration;
import com.pelvovex.fw.dems.database.driverconfigurations.JTDSSQLServerDriverConfiguration;
import com.pelvovex.fw.dems.database.driverconfigurations.MySQLDriverConfiguration;
import com.pelvovex.fw.dems.database.driverconfigurations.OracleDriverConfiguration;
import com.pelvovex.fw.dems.service.DatabaseConfiguration;
import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.GException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.util.Properties;

import org.junit.Test;

/**
 * DBTypeUtil and the driver configurations it creates, from Config, from bytes and on a live
 * MariaDB connection.
 */
public class DBTypeUtilTest {

    @Test
    public void configurationFromConfigConnectsAndIsGuessedAsMySQL() throws Exception {
        // Loads the Database.* keys that getDatabaseDriverConfigurationFromConfig reads.
        TestDatabase.useConfigFile();
        IDatabaseDriverConfiguration cfg = DBTypeUtil.getDatabaseDriverConfigurationFromConfig();
        assertTrue(cfg instanceof MySQLDriverConfiguration);
        assertEquals(TestDatabase.URL, cfg.getUrl());

        JDBCDriverConnectionFactory factory = new JDBCDriverConnectionFactory();
        factory.setDatabaseConfiguration(cfg);
        factory.init();
        try (Connection conn = factory.createConnection()) {
            // The type is guessed from the live connection, independent of the configuration class
            // chosen above.
            assertEquals(DBTypeUtil.DB_TYPE_MYSQL, DBTypeUtil.guessDBType(conn));
        }
    }

    @Test
    public void configurationSurvivesBytes() throws Exception {
        Properties props = new Properties();
        props.setProperty("Database.Type", "db2");
        props.setProperty("Database.Hostname", "db2host");
        props.setProperty("Database.Name", "SAMPLE");
        props.setProperty("Database.Password", "secret");
        // No port is set, and the expected URL below has none, so a missing port is left out of
        // the URL.
        byte[] bytes = DBTypeUtil.getDBDriverConfiguration(props).toBytes();

        IDatabaseDriverConfiguration back = DBTypeUtil.getDBDriverConfigurationObjectFromBytes(bytes);
        // The bytes must carry the type, so the right subclass comes back with its URL and
        // password intact.
        assertTrue(back instanceof DB2UDBDriverConfiguration);
        assertEquals("jdbc:db2://db2host/SAMPLE", back.getUrl());
        assertEquals("secret", back.getPassWord());

        DatabaseConfiguration old = new DatabaseConfiguration();
        old.setType("mysql");
        old.setUrl(TestDatabase.URL);
        // DatabaseConfiguration is also read back through the same method, and it must be equal to
        // the original.
        IDatabaseDriverConfiguration oldBack = DBTypeUtil.getDBDriverConfigurationObjectFromBytes(old.toBytes());
        assertEquals(old, oldBack);
    }

    @Test
    public void typeNamesBothWaysAndUnknownType() throws Exception {
        // The loop treats the type codes as contiguous from ORACLE to USER_DEFINED_JDBC_DRIVER.
        // Passing the upper-case name shows that getDbType ignores case.
        for (int type = DBTypeUtil.DB_TYPE_ORACLE; type <= DBTypeUtil.DB_TYPE_USER_DEFINED_JDBC_DRIVER; type++) {
            String name = DBTypeUtil.getDbTypeString(type);
            assertEquals(type, DBTypeUtil.getDbType(name.toUpperCase()));
            assertEquals(name, DBTypeUtil.getDBDriverConfigurationObjectFromDBTypeInDatabase(name).getType());
        }
        try {
            // A name that matches no known type fails with ERR_DB_SQL_TYPE_UNKNOWN instead of
            // returning null.
            DBTypeUtil.getDBDriverConfigurationObjectFromDBTypeInDatabase("sybase");
            fail("an unknown type gave a configuration");
        } catch (GException expected) {
            assertSame(ErrorCode.ERR_DB_SQL_TYPE_UNKNOWN, expected.getErrorCode());
        }
        try {
            // DB_TYPE_UNDEFINED has no name, so getDbTypeString throws.
            DBTypeUtil.getDbTypeString(DBTypeUtil.DB_TYPE_UNDEFINED);
            fail("DB_TYPE_UNDEFINED gave a name");
        } catch (GException expected) {
            // no name for it
        }
    }

    @Test
    public void vendorUrlsAsBuilt() throws Exception {
        Properties props = new Properties();
        props.setProperty("Database.Hostname", "dbhost");
        props.setProperty("Database.Portnumber", "1521");
        props.setProperty("Database.Name", "ORCL");
        props.setProperty("Database.Type", "oracle");
        IDatabaseDriverConfiguration oracle = DBTypeUtil.getDBDriverConfiguration(props);
        assertTrue(oracle instanceof OracleDriverConfiguration);
        // The Oracle thin URL is host:port:name after @, here dbhost, 1521 and ORCL.
        assertEquals("jdbc:oracle:thin:@dbhost:1521:ORCL", oracle.getUrl());

        props.setProperty("Database.Type", "mssql");
        props.setProperty("Database.Portnumber", "1433");
        props.setProperty("Database.InstanceName", "SQLEXPRESS");
        IDatabaseDriverConfiguration mssql = DBTypeUtil.getDBDriverConfiguration(props);
        assertTrue(mssql instanceof JTDSSQLServerDriverConfiguration);
        assertEquals("net.sourceforge.jtds.jdbc.Driver", mssql.getDriverClass());
        // The SQL Server configuration uses the jTDS driver; the database name becomes the path
        // and the instance is appended as ;instance=SQLEXPRESS.
        assertEquals("jdbc:jtds:sqlserver://dbhost:1433/ORCL;instance=SQLEXPRESS", mssql.getUrl());

        props.setProperty("Database.Type", "db2");
        props.setProperty("Database.Portnumber", "50000");
        // The DB2 URL is host:port/name, with port 50000 taken from the changed property.
        assertEquals("jdbc:db2://dbhost:50000/ORCL", DBTypeUtil.getDBDriverConfiguration(props).getUrl());
    }

    @Test
    public void databaseConfigurationMainRoundTripsThroughBytes() throws Exception {
        PrintStream oldOut = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // main prints its result to System.out, which is captured here and restored in the finally
        // block.
        System.setOut(new PrintStream(out, true));
        try {
            DatabaseConfiguration.main(new String[0]);
        } finally {
            System.setOut(oldOut);
        }
        String printed = out.toString();
        assertTrue(printed, printed.contains("To Bytes : ") && printed.contains("From Bytes : "));
        Properties to = new Properties();
        // 11 is the length of "To Bytes : ", so the text between the two markers is parsed as
        // properties.
        to.load(new java.io.StringReader(printed.substring(printed.indexOf("To Bytes : ") + 11, printed.indexOf("From Bytes : "))));
        Properties from = new Properties();
        // 13 is the length of "From Bytes : ", so everything after that marker is parsed as the
        // second set.
        from.load(new java.io.StringReader(printed.substring(printed.indexOf("From Bytes : ") + 13)));
        assertEquals(5, to.size());
        // main prints five properties before and after the byte round trip, and both sets must be
        // equal.
        assertEquals(to, from);
    }
}
