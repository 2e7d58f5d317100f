package com.pelvovex.fw.dems.database.driverconfigurations;

import com.pelvovex.fw.dems.util.DBTypeUtil;

/**
 * Oracle through the thin driver, the database name being the SID:
 * jdbc:oracle:thin:@host[:port]:database.
 */
public class OracleDriverConfiguration extends BaseDatabaseDriverConfiguration {

    public OracleDriverConfiguration() {
        super(DBTypeUtil.DB_TYPE_ORACLE_STRING);
    }

    public String getDriverClass() {
        return "oracle.jdbc.OracleDriver";
    }

    public String getUrl() {
        return "jdbc:oracle:thin:@" + getHostAndPort() + ":" + getDatabaseName();
    }
}
