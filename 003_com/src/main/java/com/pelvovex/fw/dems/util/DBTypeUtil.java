/*
 * Maps database type names to driver configuration objects and integer codes, and back again. Two
 * string vocabularies exist: the short names stored in configuration ("oracle", "mssql", …) and
 * the display labels shown by setup wizards, and both lead to the same five configuration classes.
 * A configuration can be built from raw properties bytes, from a Properties object, or from the
 * global Config. The Config-based paths keep only "Database." keys and then call
 * getDBDriverConfiguration, which picks the class from Database.Type and copies every property
 * onto it. guessDBType instead reads the product name from a live connection.
 */
package com.pelvovex.fw.dems.util;

import com.pelvovex.dems.common.security.util.PasswordUtil;
import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.dems.database.driverconfigurations.BaseDatabaseDriverConfiguration;
import com.pelvovex.fw.dems.database.driverconfigurations.DB2UDBDriverConfiguration;
import com.pelvovex.fw.dems.database.driverconfigurations.IDatabaseDriverConfiguration;
import com.pelvovex.fw.dems.database.driverconfigurations.JDBCURLBasedDriverConfiguration;
import com.pelvovex.fw.dems.database.driverconfigurations.JTDSSQLServerDriverConfiguration;
import com.pelvovex.fw.dems.database.driverconfigurations.MySQLDriverConfiguration;
import com.pelvovex.fw.dems.database.driverconfigurations.OracleDriverConfiguration;
import com.pelvovex.fw.dems.service.DatabaseConfiguration;
import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.Provider;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.crypto.SecretKey;

/**
 * Utility provides methods to covert between database type (string) and the
 * database type integer constants defined in this class.
 * 
 */
public class DBTypeUtil
{
  /**
   * Short names as stored under the Database.Type property;
   * getDBDriverConfigurationObjectFromDBTypeInDatabase matches them case-sensitively, while
   * getDbType ignores case.
   */
  public static final String DB_TYPE_ORACLE_STRING = "oracle";
  public static final String DB_TYPE_MSSQL_STRING = "mssql";
  public static final String DB_TYPE_MYSQL_STRING = "mysql";
  public static final String DB_TYPE_DB2_STRING = "db2";
  public static final String DB_TYPE_USER_DEFINED_JDBC_DRIVER_STRING = "UserDefinedJDBCDriver";

  /**
   * Integer codes paired one to one with the short names; DB_TYPE_UNDEFINED is returned only by
   * guessDBType when no product name matches.
   */
  public static final int DB_TYPE_ORACLE = 1;
  public static final int DB_TYPE_MSSQL = 2;
  public static final int DB_TYPE_MYSQL = 3;
  public static final int DB_TYPE_DB2 = 4;
  public static final int DB_TYPE_USER_DEFINED_JDBC_DRIVER = 5;
  public static final int DB_TYPE_UNDEFINED = -999;
  
  static Log log = Log.getLog (DBTypeUtil.class);

  //Constants for setup wizard
  public static final String DB_TYPE_ORACLE_WIZARDS_STRING = "Oracle 9i or above";
  public static final String DB_TYPE_MYSQL_WIZARDS_STRING = "MySql";
  public static final String DB_TYPE_SQL_WIZARDS_STRING = "SQL Server";
  public static final String DB_TYPE_DB2_WIZARDS_STRING = "DB2";
  public static final String DB_TYPE_USER_DEFINED_JDBC_DRIVER_WIZARDS_STRING = "User Defined JDBC Driver";
  
  /**
   * Chooses the configuration class by exact, case-sensitive equals, so "Oracle" is rejected here
   * although getDbType accepts it; null or unknown input throws GException with
   * ERR_DB_SQL_TYPE_UNKNOWN and the name as its argument.
   */
  public static IDatabaseDriverConfiguration getDBDriverConfigurationObjectFromDBTypeInDatabase(String dbType) throws GException
  {
    IDatabaseDriverConfiguration config = null;

    if (DBTypeUtil.DB_TYPE_ORACLE_STRING.equals(dbType))
    {
      config = new OracleDriverConfiguration();
    }
    else if (DBTypeUtil.DB_TYPE_MSSQL_STRING.equals(dbType))
    {
      config = new JTDSSQLServerDriverConfiguration();
    }
    else if (DBTypeUtil.DB_TYPE_MYSQL_STRING.equals(dbType))
    {
      config = new MySQLDriverConfiguration();
    }
    else if (DBTypeUtil.DB_TYPE_DB2_STRING.equals(dbType))
    {
      config = new DB2UDBDriverConfiguration();
    }
    else if (DBTypeUtil.DB_TYPE_USER_DEFINED_JDBC_DRIVER_STRING.equals(dbType))
    {
      config = new JDBCURLBasedDriverConfiguration();
    }
    else
    {
      throw new GException(ErrorCode.ERR_DB_SQL_TYPE_UNKNOWN, new Object[] {dbType});
    }

    return config;
  }

  /**
   * Same mapping keyed by the wizard display labels, with "SQL Server" leading to the jTDS
   * configuration; unknown labels throw a GException with a plain message rather than an error
   * code.
   */
  public static IDatabaseDriverConfiguration getDBDriverConfigurationObjectFromDBTypeInWizards(String dbType) throws GException
  {
    IDatabaseDriverConfiguration config = null;

    if (DBTypeUtil.DB_TYPE_ORACLE_WIZARDS_STRING.equals(dbType))
    {
      config = new OracleDriverConfiguration();
    }
    else if (DBTypeUtil.DB_TYPE_SQL_WIZARDS_STRING.equals(dbType))
    {
      config = new JTDSSQLServerDriverConfiguration();
    }
    else if (DBTypeUtil.DB_TYPE_MYSQL_WIZARDS_STRING.equals(dbType))
    {
      config = new MySQLDriverConfiguration();
    }
    else if (DBTypeUtil.DB_TYPE_DB2_WIZARDS_STRING.equals(dbType))
    {
      config = new DB2UDBDriverConfiguration();
    }
    else if (DBTypeUtil.DB_TYPE_USER_DEFINED_JDBC_DRIVER_WIZARDS_STRING.equals(dbType))
    {
      config = new JDBCURLBasedDriverConfiguration();
    }
    else
    {
      throw new GException("Unsupported database type: " + dbType);
    }

    return config;
  }

  /**
   * The bytes are parsed as a properties file here only to find the type, and the chosen
   * configuration then parses the same bytes again through loadFromBytes.
   */
  public static IDatabaseDriverConfiguration getDBDriverConfigurationObjectFromBytes(byte[] dbConfigBytes) throws GException
  {
    try
    {
      Properties props = new Properties();
      props.load(new ByteArrayInputStream(dbConfigBytes));

      // Database.Type takes precedence over the plain Type key checked below.
      String dbType = (String) props.get("Database.Type");

      if (dbType != null)
      {
        IDatabaseDriverConfiguration config = DBTypeUtil.getDBDriverConfigurationObjectFromDBTypeInDatabase(dbType);
        config.loadFromBytes(dbConfigBytes);

        return config;
      }

      //Check whether old type is available
      dbType = (String) props.get("Type");

      // Without Database.Type, a bare Type key selects DatabaseConfiguration instead; its value is
      // only tested for null and is never matched against a driver name.
      if (dbType == null)
      {
        throw new GException("Unable to get DatabaseDriverConfiguration from bytes (type not found)");
      }

      // For example, bytes holding only "Type=oracle" reach this point and yield a
      // DatabaseConfiguration that loads the whole byte array itself.
      DatabaseConfiguration dbConfig = new DatabaseConfiguration();
      dbConfig.loadFromBytes(dbConfigBytes);

      return dbConfig;
    }
    catch (IOException io)
    {
      // An IOException from Properties.load is wrapped, so callers only ever see GException.
      throw new GException(io);
    }
  }

  public static IDatabaseDriverConfiguration getDBDriverConfiguration(Properties props) throws GException
  {
    // Database.Type is required; a missing key throws CONFIG_NULL_REQUIRED_PARAMETER naming that
    // key.
    String type = props.getProperty("Database.Type");

    if (type == null)
    {
      throw new GException(ErrorCode.CONFIG_NULL_REQUIRED_PARAMETER, new Object[] {"Database.Type"});
    }

    IDatabaseDriverConfiguration config = DBTypeUtil.getDBDriverConfigurationObjectFromDBTypeInDatabase(type);

    // setProperty is reached only through BaseDatabaseDriverConfiguration, so the chosen class
    // must be one; otherwise a ClassCastException is thrown.
    BaseDatabaseDriverConfiguration baseConfig = (BaseDatabaseDriverConfiguration) config;

    Set keySet = props.keySet();

    // Every entry is copied under its own name, Database.Type included, so the configuration
    // receives exactly the keys it was given.
    for (Iterator it = keySet.iterator(); it.hasNext();)
    {
      String key = (String) it.next();
      baseConfig.setProperty(key, props.getProperty(key));
    }

    return config;
  }

  /**
   * Returns the integer database type for the given type string (case-insensitive).
   * @throws GException if the type is not supported
   */
  public static int getDbType(String dbType) throws GException
  {
    // equalsIgnoreCase returns false for null, so null falls through to the exception; for
    // example, "MySQL" returns 3.
    if (DB_TYPE_ORACLE_STRING.equalsIgnoreCase(dbType))
    {
      return DB_TYPE_ORACLE;
    }
    else if (DB_TYPE_MSSQL_STRING.equalsIgnoreCase(dbType))
    {
      return DB_TYPE_MSSQL;
    }
    else if (DB_TYPE_MYSQL_STRING.equalsIgnoreCase(dbType))
    {
      return DB_TYPE_MYSQL;
    }
    else if (DB_TYPE_DB2_STRING.equalsIgnoreCase(dbType))
    {
      return DB_TYPE_DB2;
    }
    else if (DB_TYPE_USER_DEFINED_JDBC_DRIVER_STRING.equalsIgnoreCase(dbType))
    {
      return DB_TYPE_USER_DEFINED_JDBC_DRIVER;
    }

    throw new GException ("Invalid or unsupported database type: '" + dbType + "' supplied.");
  }
 
  /**
   * Inverse of getDbType, always yielding the lower-case short name; for example, 4 gives "db2",
   * while -999 or any other unknown code throws.
   */
  public static String getDbTypeString(int dbType) throws GException
  {
    String returnDBTypeStr = null;
    switch(dbType)
    {
      case DB_TYPE_ORACLE:
        returnDBTypeStr = DB_TYPE_ORACLE_STRING;
        break;
      case DB_TYPE_MSSQL:
        returnDBTypeStr = DB_TYPE_MSSQL_STRING;
        break;
      case DB_TYPE_MYSQL:
        returnDBTypeStr = DB_TYPE_MYSQL_STRING;
        break;
      case DB_TYPE_DB2:
        returnDBTypeStr = DB_TYPE_DB2_STRING;
        break;
      case DB_TYPE_USER_DEFINED_JDBC_DRIVER:
        returnDBTypeStr = DB_TYPE_USER_DEFINED_JDBC_DRIVER_STRING;
        break;
      default:
        throw new GException ("Invalid or unsupport database type: "+dbType+"' supplied.");
    }        
    return returnDBTypeStr;    
  }
  
  public static boolean isValidDbType( int dbType )
  {
    // Accepts the same five codes as getDbTypeString, so DB_TYPE_UNDEFINED is reported as invalid.
    if (dbType == DB_TYPE_MSSQL || dbType == DB_TYPE_ORACLE || dbType == DB_TYPE_MYSQL || dbType == DB_TYPE_DB2 || dbType == DB_TYPE_USER_DEFINED_JDBC_DRIVER)
    {
      return true;
    }
    return false;
  }
  
  public static boolean isValidDbTypeString(String dbType)
  {
    if (dbType == null)
    {
      return false;
    }
    // Case-sensitive, unlike getDbType: "Oracle" is invalid here yet is accepted there.
    if (dbType.equals(DB_TYPE_MSSQL_STRING) || dbType.equals(DB_TYPE_ORACLE_STRING) || dbType.equals(DB_TYPE_MYSQL_STRING) || dbType.equals(DB_TYPE_DB2_STRING) || dbType.equals(DB_TYPE_USER_DEFINED_JDBC_DRIVER_STRING))
    {
      return true;
    }
    return false;
  }
  
  public static IDatabaseDriverConfiguration getDatabaseDriverConfigurationFromConfig() throws GException
  {
    // Only keys starting with "Database." are kept, so the Properties handed on hold just the
    // database section of the global Config.
    Set properties = Config.getInstance().getPropertyNames();
    Iterator it = properties.iterator();
    Properties props = new Properties();
    while (it.hasNext())
    {
      String name = it.next().toString();
      String value = Config.getString(name);
      if (name.startsWith("Database."))
      {
        props.put(name, value);
      }
    }
    return DBTypeUtil.getDBDriverConfiguration(props);
  }
  
  public static IDatabaseDriverConfiguration getMPUserDatabaseDriverConfigurationFromConfig(SecretKey secretKey, Provider provider) throws GException
  {
    Set properties = Config.getInstance().getPropertyNames();
    Iterator it = properties.iterator();
    Properties props = new Properties();
    while (it.hasNext())
    {
      String name = it.next().toString();
      String value = Config.getString(name);
      if (name.startsWith("Database."))
      {
        props.put(name, value);
      }
    }
    
    // After the "Database." entries are copied, the MP user's credentials overwrite
    // Database.Username and Database.Password, each only when it is set, so the resulting
    // configuration connects as that user.
    String userName = Config.getString("Database.MPUsername");
    String passWord = Config.getString("Database.MPUserPassword");
    if(userName!=null)
    {
      props.put("Database.Username", userName);
    }
    if(passWord!=null)
    {
      // The stored MP password is decrypted with the given key and provider before it replaces
      // Database.Password.
      props.put("Database.Password", PasswordUtil.decryptAndEncodeAsString(secretKey, passWord, provider));
    }
    return DBTypeUtil.getDBDriverConfiguration(props);
  }
  
  /**
   * Returns the Database Type based on the the passed Connection.
   * @param conn Connection obejct.
   * @return int DBTypeUtil DB_TYPE_XXX
   * @throws GException
   */
  public static int guessDBType(Connection conn) throws GException {
      String productNameLC = null;
      try {
          log.startTraceBlock("guessDBType(Connection conn)");
          // Substrings of the lower-cased product name are tested in a fixed order (oracle,
          // microsoft, db2, mysql), and the first match wins; for example, "Microsoft SQL Server"
          // yields DB_TYPE_MSSQL (2).
          DatabaseMetaData metaData = conn.getMetaData ();
          productNameLC = metaData.getDatabaseProductName ().toLowerCase();
          
          log.trace ("product Name (lower case): " + productNameLC );
          
          if (productNameLC.indexOf ("oracle") != -1) {
              if (log.isTraceEnabled())
                  log.trace ("Oracle Database Type");
              return DBTypeUtil.DB_TYPE_ORACLE;
          }    
          //Product name for mssql is microsoft sql server
          if (productNameLC.indexOf("microsoft") != -1) {
              if (log.isTraceEnabled())
                  log.trace ("MSSQL Database Type");
              return DBTypeUtil.DB_TYPE_MSSQL;
          }
          //Product name for DB2 is DB2
          if (productNameLC.indexOf("db2") != -1) {
              if (log.isTraceEnabled())
                  log.trace ("DB2 databae Type");
              return DBTypeUtil.DB_TYPE_DB2;
          }
          if (productNameLC.indexOf("mysql") != -1) {
              if (log.isTraceEnabled())
                  log.trace ("MySQL databae Type");
              return DBTypeUtil.DB_TYPE_MYSQL;
          }
          // No match is logged as an error and returned as DB_TYPE_UNDEFINED instead of being
          // thrown.
          log.error ("Unknown Database Type.");
          return DBTypeUtil.DB_TYPE_UNDEFINED;
      } catch (SQLException e) {
          // The message shows null for productNameLC when the SQLException happened before the
          // product name was read.
          throw new GException (e, "Can't determine database type for productName "+ productNameLC);
      } finally {
          // Closes the trace block opened at the start on every exit, including the early returns
          // and the wrapped exception.
          log.endTraceBlock ();
      }
  }
}
