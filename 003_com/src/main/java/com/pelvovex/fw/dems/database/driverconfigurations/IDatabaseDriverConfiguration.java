package com.pelvovex.fw.dems.database.driverconfigurations;

import java.io.IOException;
import java.util.Properties;

/**
 * The settings needed to open a JDBC connection to one database: driver class, URL, credentials
 * and type, with the host, port, instance, database and tablespace names they are built from.
 * A configuration is stored as properties bytes and read back with loadFromBytes.
 */
public interface IDatabaseDriverConfiguration {

    public String getDriverClass();

    public String getUrl();

    public String getUserName();

    public String getPassWord();

    /**
     * The stored type name, one of the DBTypeUtil DB_TYPE_*_STRING names.
     */
    public String getType();

    public byte[] toBytes() throws IOException;

    /**
     * Merges the properties held in the bytes into this configuration.
     */
    public void loadFromBytes(byte[] bytes) throws IOException;

    public Properties toProperties();

    public String getDatabaseHostname();

    /**
     * The port, or -1 when none is set.
     */
    public int getDatabasePortnumber();

    public String getDatabaseInstanceName();

    public String getDatabaseName();

    public String getTablespaceName();

    /**
     * Extra properties handed to the driver with each connection.
     */
    public Properties getConnectionProperties();
}
