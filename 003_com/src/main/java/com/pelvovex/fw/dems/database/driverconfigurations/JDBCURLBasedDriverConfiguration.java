package com.pelvovex.fw.dems.database.driverconfigurations;

import com.pelvovex.fw.dems.util.DBTypeUtil;

/**
 * Any JDBC driver: the driver class and URL are taken as given in Database.DriverClass and
 * Database.Url.
 */
public class JDBCURLBasedDriverConfiguration extends BaseDatabaseDriverConfiguration {

    public JDBCURLBasedDriverConfiguration() {
        super(DBTypeUtil.DB_TYPE_USER_DEFINED_JDBC_DRIVER_STRING);
    }

    public String getDriverClass() {
        return props.getProperty(PROP_DRIVER_CLASS);
    }

    public String getUrl() {
        return props.getProperty(PROP_URL);
    }
}
