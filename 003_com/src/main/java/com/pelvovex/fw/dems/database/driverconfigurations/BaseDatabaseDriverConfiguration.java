/*
 * Keeps every setting in one Properties object under the Database.* keys. The constructor stores
 * the type, and setProperty adds or removes entries. The getters read the entries back, parse the
 * port, and strip the prefix from connection-property keys. Subclasses build their URLs from
 * getHostAndPort and the database name. toBytes and loadFromBytes carry the whole set through the
 * Properties text format, including the type.
 */
package com.pelvovex.fw.dems.database.driverconfigurations;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Keeps a driver configuration as Database.* properties. Subclasses name the driver class and
 * build the URL from the host, port and database name.
 */
public abstract class BaseDatabaseDriverConfiguration implements IDatabaseDriverConfiguration {

    public static final String PROP_TYPE = "Database.Type";
    public static final String PROP_HOSTNAME = "Database.Hostname";
    public static final String PROP_PORTNUMBER = "Database.Portnumber";
    public static final String PROP_INSTANCE_NAME = "Database.InstanceName";
    public static final String PROP_DATABASE_NAME = "Database.Name";
    public static final String PROP_TABLESPACE_NAME = "Database.TablespaceName";
    public static final String PROP_USERNAME = "Database.Username";
    public static final String PROP_PASSWORD = "Database.Password";
    public static final String PROP_DRIVER_CLASS = "Database.DriverClass";
    public static final String PROP_URL = "Database.Url";

    /**
     * Keys under this prefix, with the prefix taken off, are the connection properties.
     */
    public static final String PROP_CONNECTION_PROPERTY_PREFIX = "Database.ConnectionProperty.";

    /**
     * The single store behind every getter. Subclasses also read keys such as Database.DriverClass
     * and Database.Url from it directly.
     */
    protected Properties props = new Properties();

    protected BaseDatabaseDriverConfiguration(String type) {
        props.setProperty(PROP_TYPE, type);
    }

    /**
     * Sets one entry. A null value removes it.
     */
    public void setProperty(String key, String value) {
        // Properties, being a Hashtable, rejects null values, so a null value removes the key
        // instead.
        if (value == null) {
            props.remove(key);
        } else {
            props.setProperty(key, value);
        }
    }

    public String getType() {
        return props.getProperty(PROP_TYPE);
    }

    public String getUserName() {
        return props.getProperty(PROP_USERNAME);
    }

    public String getPassWord() {
        return props.getProperty(PROP_PASSWORD);
    }

    public String getDatabaseHostname() {
        return props.getProperty(PROP_HOSTNAME);
    }

    public int getDatabasePortnumber() {
        String port = props.getProperty(PROP_PORTNUMBER);
        // An unset or blank port gives -1, which getHostAndPort treats as "no port". " 50000 "
        // gives 50000, and a non-numeric value throws NumberFormatException.
        return port == null || port.trim().length() == 0 ? -1 : Integer.parseInt(port.trim());
    }

    public String getDatabaseInstanceName() {
        return props.getProperty(PROP_INSTANCE_NAME);
    }

    public String getDatabaseName() {
        return props.getProperty(PROP_DATABASE_NAME);
    }

    public String getTablespaceName() {
        return props.getProperty(PROP_TABLESPACE_NAME);
    }

    /**
     * Returns a new object on each call, so changing the result does not change this
     * configuration. Keys without the prefix are left out.
     */
    public Properties getConnectionProperties() {
        Properties connProps = new Properties();
        for (String key : props.stringPropertyNames()) {
            if (key.startsWith(PROP_CONNECTION_PROPERTY_PREFIX)) {
                connProps.setProperty(key.substring(PROP_CONNECTION_PROPERTY_PREFIX.length()), props.getProperty(key));
            }
        }
        return connProps;
    }

    /**
     * "host" or "host:port" when a port is set.
     */
    protected String getHostAndPort() {
        int port = getDatabasePortnumber();
        // Host db1 with port 5432 gives "db1:5432"; host db1 with no port gives "db1".
        return port < 0 ? getDatabaseHostname() : getDatabaseHostname() + ":" + port;
    }

    /**
     * Holds Database.Type, so DBTypeUtil.getDBDriverConfigurationObjectFromBytes can tell the class.
     */
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Stored in the Properties text format, which load in loadFromBytes reads back.
        props.store(out, null);
        return out.toByteArray();
    }

    public void loadFromBytes(byte[] bytes) throws IOException {
        // The loaded entries are merged: keys in the bytes overwrite existing ones, including the
        // Database.Type set by the constructor, and keys absent from the bytes stay as they were.
        props.load(new ByteArrayInputStream(bytes));
    }

    public Properties toProperties() {
        // A separate Properties object, so callers can change it without touching this
        // configuration.
        Properties copy = new Properties();
        copy.putAll(props);
        return copy;
    }
}
