/*
 * Reports the fixed DB2 JCC driver class and builds its URL from the host, port and database name
 * held by the base configuration.
 */
package com.pelvovex.fw.dems.database.driverconfigurations;

import com.pelvovex.fw.dems.util.DBTypeUtil;

/**
 * IBM DB2 Universal Database through the JCC type 4 driver: jdbc:db2://host[:port]/database.
 */
public class DB2UDBDriverConfiguration extends BaseDatabaseDriverConfiguration {

    public DB2UDBDriverConfiguration() {
        super(DBTypeUtil.DB_TYPE_DB2_STRING);
    }

    public String getDriverClass() {
        return "com.ibm.db2.jcc.DB2Driver";
    }

    public String getUrl() {
        return "jdbc:db2://" + getHostAndPort() + "/" + getDatabaseName();
    }
}
