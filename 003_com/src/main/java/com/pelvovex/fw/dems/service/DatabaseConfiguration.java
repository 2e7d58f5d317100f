/*
 * Keeps five connection settings as string entries in one Properties map under fixed keys, and
 * every getter, setter, byte conversion, copy and equality check works on that map. toBytes and
 * loadFromBytes use the standard Properties text format, so the bytes are key=value lines. The
 * host, port, instance, database, tablespace and connection-properties accessors return null or
 * -1, and fromUrl throws, so only the five map-backed values carry data.
 */
package com.pelvovex.fw.dems.service;

import com.pelvovex.fw.dems.database.driverconfigurations.IDatabaseDriverConfiguration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

public class DatabaseConfiguration implements IDatabaseDriverConfiguration {

    private static final String PROP_DRIVER_CLASS = "DriverClass";

    private static final String PROP_URL = "Url";

    private static final String PROP_USER_NAME = "UserName";

    private static final String PROP_PASS_WORD = "PassWord";

    public static final String PROP_TYPE = "Type";

    private Properties dbProps = new Properties();

    /**
     * Each getter returns null when its key has never been set or loaded.
     */
    public String getDriverClass() {
        return (String) dbProps.get(PROP_DRIVER_CLASS);
    }

    public String getPassWord() {
        return (String) dbProps.get(PROP_PASS_WORD);
    }

    public String getType() {
        return (String) dbProps.get(PROP_TYPE);
    }

    public String getUrl() {
        return (String) dbProps.get(PROP_URL);
    }

    public String getUserName() {
        return (String) dbProps.get(PROP_USER_NAME);
    }

    /**
     * setProperty stores into a Hashtable, which throws NullPointerException on a null value, so
     * every setter here rejects null.
     */
    public void setDriverClass(String driverClass) {
        dbProps.setProperty(PROP_DRIVER_CLASS, driverClass);
    }

    public void setPassWord(String passWord) {
        dbProps.setProperty(PROP_PASS_WORD, passWord);
    }

    public void setType(String type) {
        dbProps.setProperty(PROP_TYPE, type);
    }

    public void setUrl(String url) {
        dbProps.setProperty(PROP_URL, url);
    }

    public void setUserName(String userName) {
        dbProps.setProperty(PROP_USER_NAME, userName);
    }

    /**
     * Merges the parsed entries into the existing map: matching keys are overwritten, and keys
     * absent from the bytes keep their old values. The bytes are read as ISO 8859-1 with
     * Properties escapes.
     */
    public void loadFromBytes(byte[] dbPropBytes) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(dbPropBytes);
        dbProps.load(bais);

    }

    /**
     * store writes a date comment line before the entries, so two calls on the same content can
     * give different bytes.
     */
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        dbProps.store(baos, null);
        return baos.toByteArray();
    }

    public static void main(String[] args) {
        try {
            DatabaseConfiguration dc = new DatabaseConfiguration();
            dc.setDriverClass("fdgfg");
            dc.setPassWord("gcsf");
            dc.setType("tjyhra");
            dc.setUrl("fhthsa");
            dc.setUserName("gthggdaf");

            byte[] dcBytes = dc.toBytes();
            System.out.println("To Bytes : " + new String(dcBytes));

            DatabaseConfiguration dc2 = new DatabaseConfiguration();
            dc2.loadFromBytes(dcBytes);
            System.out.println("From Bytes : " + new String(dc2.toBytes()));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void fromUrl(String urlStr) {
        throw new RuntimeException("Not implemented");
    }

    public String getDatabaseHostname() {
        return null;
    }

    public int getDatabasePortnumber() {
        return -1;
    }

    public String getDatabaseInstanceName() {
        return null;
    }

    public String getDatabaseName() {
        return null;
    }

    public String getTablespaceName() {
        return null;
    }

    public Properties getConnectionProperties() {
        return null;
    }

    /**
     * Copies every key and value into a fresh Properties, so callers can change the result without
     * touching this object's map.
     */
    public Properties toProperties() {
        Properties propsToReturn = new Properties();
        if (dbProps != null) {
            Set keySet = dbProps.keySet();
            Iterator it = keySet.iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = dbProps.getProperty(key);

                propsToReturn.setProperty(key, value);
            }
        }
        return propsToReturn;
    }

    /**
     * Builds a new DatabaseConfiguration around a copied map rather than calling super.clone. A
     * subclass instance therefore clones to the base class, and later changes to either copy stay
     * separate.
     */
    public Object clone() {
        Properties props = toProperties();
        DatabaseConfiguration config = new DatabaseConfiguration();
        config.dbProps = props;
        return config;
    }

    /**
     * Equality is by settings map only: any IDatabaseDriverConfiguration whose toProperties holds
     * the same keys and values counts as equal, whatever its class.
     */
    public boolean equals(Object config) {
        if (config == null) {
            return false;
        }

        if (!(config instanceof IDatabaseDriverConfiguration)) {
            return false;
        }

        IDatabaseDriverConfiguration dbConfig = (IDatabaseDriverConfiguration) config;

        return this.toProperties().equals(dbConfig.toProperties());
    }

    /**
     * Hashes the same map that equals compares, so two DatabaseConfiguration objects with equal
     * entries hash alike.
     */
    public int hashCode() {
        return dbProps.hashCode();
    }
}
