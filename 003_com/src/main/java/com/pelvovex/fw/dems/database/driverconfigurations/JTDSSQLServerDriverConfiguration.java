/*
 * Fixes the jTDS driver class and builds the SQL Server URL from the host, port and database name,
 * adding an instance only when one is named.
 */
package com.pelvovex.fw.dems.database.driverconfigurations;

import com.pelvovex.fw.dems.util.DBTypeUtil;

/**
 * Microsoft SQL Server through the jTDS driver:
 * jdbc:jtds:sqlserver://host[:port]/database[;instance=name].
 */
public class JTDSSQLServerDriverConfiguration extends BaseDatabaseDriverConfiguration {

    public JTDSSQLServerDriverConfiguration() {
        super(DBTypeUtil.DB_TYPE_MSSQL_STRING);
    }

    public String getDriverClass() {
        return "net.sourceforge.jtds.jdbc.Driver";
    }

    public String getUrl() {
        String instance = getDatabaseInstanceName();
        return "jdbc:jtds:sqlserver://" + getHostAndPort() + "/" + getDatabaseName()
            + (instance == null || instance.length() == 0 ? "" : ";instance=" + instance);
    }
}
