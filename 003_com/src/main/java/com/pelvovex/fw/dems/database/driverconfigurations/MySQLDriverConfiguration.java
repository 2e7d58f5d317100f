/*
 * Reports the fixed Connector/J driver class and builds its URL from the host, port and database
 * name held by the base configuration.
 */
package com.pelvovex.fw.dems.database.driverconfigurations;

import com.pelvovex.fw.dems.util.DBTypeUtil;

/**
 * MySQL (and MariaDB) through MySQL Connector/J: jdbc:mysql://host[:port]/database.
 */
public class MySQLDriverConfiguration extends BaseDatabaseDriverConfiguration {

    public MySQLDriverConfiguration() {
        super(DBTypeUtil.DB_TYPE_MYSQL_STRING);
    }

    public String getDriverClass() {
        return "com.mysql.cj.jdbc.Driver";
    }

    public String getUrl() {
        return "jdbc:mysql://" + getHostAndPort() + "/" + getDatabaseName();
    }
}
