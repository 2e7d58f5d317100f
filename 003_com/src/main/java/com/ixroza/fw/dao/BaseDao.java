package com.ixroza.fw.dao;

import com.pelvovex.fw.dems.util.DBTypeUtil;
import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;
import com.pelvovex.fw.util.DateUtil;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * This classes contains all the base JDBC related operations. All Dao
 * implementations should extend this class.
 */
public class BaseDao {
    //	 	WARNING. Do not add instance variables here. Instance mutability is determined by the extending classes

    private static TimeZone gmtTimeZone = TimeZone.getTimeZone("GMT");
    private static Log log = Log.getLog(BaseDao.class);
    public static final String DATE_FORMAT_MS_SQL = "MM-d-yy HH:mm:ss";

    /**
     * These strings are lookup keys for sqlTypeMap and are matched exactly. Some of them, such as
     * the not-normalized Calendar key and the byte[] key, are not real class names, so do not
     * derive them from getClass().getName().
     */
    public static final String DATA_TYPE_INTEGER = "java.lang.Integer";
    public static final String DATA_TYPE_LONG = "java.lang.Long";
    public static final String DATA_TYPE_STRING = "java.lang.String";
    public static final String DATA_TYPE_BOOLEAN = "java.lang.Boolean";
    public static final String DATA_TYPE_CHARACTER = "java.lang.Character";
    public static final String DATA_TYPE_DATEUTIL = "java.util.Date";
    public static final String DATA_TYPE_CALENDAR = "java.util.Calendar"; // Normalize to it's running VM timezone
    public static final String DATA_TYPE_CALENDAR_NOT_NORMALIZED = "java.util.Calendar-NotNormalized"; // Pass it as is.
    public static final String DATA_TYPE_DATESQL = "java.sql.Date";
    public static final String DATA_TYPE_CLOB = "java.sql.Clob";
    public static final String DATA_TYPE_DOUBLE = "java.lang.Double";
    public static final String DATA_TYPE_TIMESTAMP = "java.sql.Timestamp";
    public static final String DATA_TYPE_TIME = "java.sql.Time";
    public static final String DATA_TYPE_FLOAT = "java.lang.Float";
    public static final String DATA_TYPE_VARBINARY = "byte[].class";

    /**
     * These arrays are shared by every caller. Writing an element changes the types used by every
     * other user of the constant.
     */
    public static final String[] DATA_TYPES_ONE_STRING = {DATA_TYPE_STRING};
    public static final String[] DATA_TYPES_ONE_LONG = {DATA_TYPE_LONG};
    public static final String[] DATA_TYPES_TWO_LONGS = {DATA_TYPE_LONG, DATA_TYPE_LONG};
    public static final String[] DATA_TYPES_TWO_STRINGS = {DATA_TYPE_STRING, DATA_TYPE_STRING};
    public static final String[] DATA_TYPES_THREE_STRINGS = {DATA_TYPE_STRING, DATA_TYPE_STRING, DATA_TYPE_STRING};
    public static final String[] DATA_TYPES_FOUR_STRINGS = {DATA_TYPE_STRING, DATA_TYPE_STRING, DATA_TYPE_STRING, DATA_TYPE_STRING};
    public static final String[] DATA_TYPES_FIVE_STRINGS = {DATA_TYPE_STRING, DATA_TYPE_STRING, DATA_TYPE_STRING, DATA_TYPE_STRING, DATA_TYPE_STRING};
    public static final String[] DATA_TYPES_SIX_STRINGS = {DATA_TYPE_STRING, DATA_TYPE_STRING, DATA_TYPE_STRING, DATA_TYPE_STRING, DATA_TYPE_STRING, DATA_TYPE_STRING};

    public static final int DB_TYPE_ORACLE = 1;
    public static final int DB_TYPE_MSSQL = 2;
    public static final int DB_TYPE_MYSQL = 3;
    public static final int DB_TYPE_DB2 = 4;

    /**
     * Filled once by init() from the static block at the end of the class and only read after
     * that. It stays null until the class has finished initializing.
     */
    private static Map<String, Integer> sqlTypeMap = null;

    /**
     * Nothing in this class changes this flag, so connections without auto-commit are always
     * rolled back before they are closed.
     */
    private static boolean rollBackOnClose = true;

    /**
     * Every DATA_TYPE_* name must be put here. getSqlType rejects any name that is missing. All
     * date-like and Calendar names map to Types.DATE, and DATE and TIMESTAMP both send a value to
     * the date/Calendar binding branch rather than to setObject.
     */
    private static synchronized void init() {
        sqlTypeMap = new HashMap<>();
        sqlTypeMap.put(DATA_TYPE_CHARACTER, new Integer(Types.CHAR));
        sqlTypeMap.put(DATA_TYPE_CLOB, new Integer(Types.CLOB));
        sqlTypeMap.put(DATA_TYPE_DATESQL, new Integer(Types.DATE));
        sqlTypeMap.put(DATA_TYPE_DATEUTIL, new Integer(Types.DATE));
        sqlTypeMap.put(DATA_TYPE_CALENDAR, new Integer(Types.DATE));
        sqlTypeMap.put(DATA_TYPE_CALENDAR_NOT_NORMALIZED, new Integer(Types.DATE));

        sqlTypeMap.put(DATA_TYPE_DOUBLE, new Integer(Types.DOUBLE));
        sqlTypeMap.put(DATA_TYPE_FLOAT, new Integer(Types.FLOAT));
        sqlTypeMap.put(DATA_TYPE_INTEGER, new Integer(Types.INTEGER));
        sqlTypeMap.put(DATA_TYPE_LONG, new Integer(Types.BIGINT));
        sqlTypeMap.put(DATA_TYPE_STRING, new Integer(Types.VARCHAR));

        sqlTypeMap.put(DATA_TYPE_BOOLEAN, new Integer(Types.BOOLEAN));
        sqlTypeMap.put(DATA_TYPE_TIME, new Integer(Types.TIME));
        sqlTypeMap.put(DATA_TYPE_TIMESTAMP, new Integer(Types.TIMESTAMP));

        sqlTypeMap.put(DATA_TYPE_VARBINARY, new Integer(Types.VARBINARY));
    }

    /**
     * A value of -1 means the type has not been guessed yet. The first connection passed to
     * getDBType decides the value for the whole JVM.
     */
    private static int dbType = -1;

    /**
     * This is a utility method for returning an int value for a database type - oracle/db2/mssql.
     * The type is guessed once and cached.
     *
     * @param conn A Valid connection object for which we need the DB Type on the server side
     * @return A int value indicating the database type the database
     */
    public static synchronized int getDBType(Connection conn) throws GException {

        // The check and the assignment run under the class lock, so concurrent first calls guess
        // only once. Later calls ignore their connection and return the cached value. If the guess
        // returns a negative number, the next call guesses again.
        if (dbType < 0) {
            dbType = DBTypeUtil.guessDBType(conn);
        }
        return dbType;
    }

    /**
     * Persists the java.util.Date
     *
     * @param pstmt
     * @param index
     * @param date
     * @throws SQLException
     */
    protected static void setDateOnPreparedstatement(PreparedStatement pstmt, int index, Date date) throws SQLException, GException {
        // The instant is written as a Timestamp read against a GMT calendar, so the stored
        // wall-clock value is the GMT time and does not depend on the JVM zone.
        // getCalendarObjectFromDBField reads it back with the same GMT calendar.
        Timestamp sqlDate = null;
        if (date != null) {
            sqlDate = new Timestamp(date.getTime());
        }
        try {
            pstmt.setTimestamp(index, sqlDate, Calendar.getInstance(gmtTimeZone));
        } catch (Exception ex) {
            // Some drivers do not support setTimestamp with a timezone.
            // For such drivers, we will store the date in DATE_FORMAT_MS_SQL format as a String
            if (date != null) {
                // Subtract timezone offset from the Java util date object and then pass the result as a sql date.
                long timeInMillis = date.getTime();
                // This subtracts the JVM default zone's offset at that instant, including daylight
                // saving. For example, in a zone at UTC+2, an instant of 12:00 UTC has a local
                // time of 14:00. Subtracting 2 hours gives a Date whose local rendering is 12:00,
                // so the string still carries the GMT wall-clock time used by the timestamp path.
                int offset = Calendar.getInstance().getTimeZone().getOffset(timeInMillis);
                date = new Date(timeInMillis - offset);
            }
            String dateStr = null;
            if (date != null) {
                dateStr = DateUtil.convertDateToString(date, DATE_FORMAT_MS_SQL);
            }
            // This call sits inside the catch block, so an SQLException thrown here propagates to
            // the caller instead of falling back again. A null date is bound as a VARCHAR NULL.
            pstmt.setObject(index, dateStr, Types.VARCHAR);
        }
    }

    /**
     * This method is used to trace the SQL query and the corresponding parameters.
     *
     * @param sqlQuery   Properly formatted sql query statement
     * @param objects    Object Array that should contain the data values to substitude in the sql query.
     * @param types      SQL Types that can be used in conjunction with the value objects to determine the data types.
     */
    public static void log(String sqlQuery, Object[] objects, String[] types) {
        if (sqlQuery != null) {
            log.trace("Query: " + sqlQuery);
        }
        if (log.isTraceEnabled()) {
            // The loop runs to the longer array and prints placeholders for missing entries. For
            // example, 2 values and 3 types print three lines, and the last one reads "Value not
            // found". If either array is null, no parameters are printed.
            for (int i = 0; (objects != null) && (types != null) && (i < Math.max(objects.length, types.length)); i++) {
                log.trace("\t\t[" + (i < types.length ? types[i] : "Type not found") + " : " + (i < objects.length ? objects[i] : "Value not found") + "]");
            }
        }
    }

    /**
     * This method is used to trace the SQL query and the corresponding parameters.
     *
     * @param sqlQuery              Properly formatted sql query statement
     * @param objects               Object Array that should contain the data values to substitude in the sql query.
     * @param types                 SQL Types that can be used in conjunction with the value objects to determine the data types.
     * @param resultSetType         The type of ResultSet returned by PreparedStatement.
     * @param resultSetConcurrency  The concurrency type returned by PreparedStatement.
     */
    public static void log(String sqlQuery, Object[] objects, String[] types, int resultSetType, int resultSetConcurrency) {
        if (sqlQuery != null) {
            log.trace("Query: " + sqlQuery);
        }
        if (log.isTraceEnabled()) {
            for (int i = 0; (objects != null) && (types != null) && (i < Math.max(objects.length, types.length)); i++) {
                log.trace("\t\t[" + (i < types.length ? types[i] : "Type not found") + " : " + (i < objects.length ? objects[i] : "Value not found") + "]");
            }
        }
        log.trace("\t Result Set Type" + resultSetType);
        log.trace("\t Result Set Concurrency" + resultSetConcurrency);
    }

    /**
     * Returns the SQL type for the object.
     *
     * @param javaType The name of the java type.
     * @return value SQL type of the object.
     */
    private static int getSqlType(String javaType) throws GException {
        // Keys are matched exactly. An unknown name is reported with that name in the error.
        Integer type = sqlTypeMap.get(javaType);
        if (type == null) {
            throw new GException(ErrorCode.ERR_DB_SQL_TYPE_UNKNOWN, new Object[]{javaType});
        }
        return type.intValue();
    }

    private static void preparePreparedStatementWithNoLogging(PreparedStatement pstmt, Object[] objects, String[] types) throws GException {
        log.startTraceBlock(BaseDao.class.getName() + ".preparePreparedStatement(PreparedStatement pstmt, Object[] objects, String[] types)");
        int i = 0;
        try {
            // Binding happens only when both arrays are non-null and have the same length. If
            // either is null or the lengths differ, no parameter is bound and nothing is thrown
            // here. JDBC parameter indexes are 1-based, so element i binds to placeholder i + 1.
            for (; (objects != null) && (types != null) && (objects.length == types.length) && (i < objects.length); i++) {
                Object obj = objects[i];
                int type = getSqlType(types[i]);
                // Handle CLOB
                if (type == Types.CLOB) {
                    // A CLOB value must be a String. It is streamed as a character stream with the
                    // String's length in chars.
                    String str = (String) obj;
                    if (str == null) {
                        pstmt.setNull(i + 1, Types.CLOB);
                    } else {
                        int len = str.length();
                        pstmt.setCharacterStream(i + 1, new StringReader(str), len);
                    }
                }
                //set dates notmalized to UTC- java.sql.Timestamp
                else if ((type == Types.DATE) || (type == Types.TIMESTAMP)) {
                    if (obj == null) {
                        pstmt.setNull(i + 1, Types.DATE);
                    } else if (obj instanceof Date) {
                        setDateOnPreparedstatement(pstmt, i + 1, (Date) obj);
                    } else if (obj instanceof Calendar) {
                        setCalendarOnPreparedStatement(pstmt, i + 1, (Calendar) obj, types[i]);
                    }
                } else if (type == Types.DOUBLE) // Handle double values
                {
                    // Values declared as DOUBLE must be Double, and values declared as BOOLEAN
                    // must be Boolean, or the cast fails.
                    Double dbl = (Double) obj;
                    if (dbl == null) {
                        pstmt.setNull(i + 1, Types.DOUBLE);
                    } else {
                        pstmt.setDouble(i + 1, dbl.doubleValue());
                    }

                } else if (type == Types.BOOLEAN) {
                    // Set class of type Boolean as a BOOLEAN type
                    Boolean bool = (Boolean) obj;
                    if (bool == null) {
                        pstmt.setNull(i + 1, Types.BOOLEAN);
                    } else {
                        pstmt.setBoolean(i + 1, bool.booleanValue());
                    }
                } else {
                    // All remaining types, including TIME, VARBINARY, CHAR and BIGINT, are passed
                    // with their mapped SQL type so the driver does the conversion. A null value
                    // here goes to setObject with that type.
                    pstmt.setObject(i + 1, obj, type);
                }
            }
        } catch (Exception ex) {
            // Every failure while binding is reported as ERR_DB_PREPARED_STMT_CREATE. That
            // includes an unknown type name and a ClassCastException when a value does not match
            // its declared type, such as an Integer declared as DATA_TYPE_DOUBLE.
            log.error("Error in creating prepared statement. " + "Exception: Type = \"" + ex.getClass().getName() + "\" Message = \"" + ex.getMessage() + "\".");
            throw new GException(ErrorCode.ERR_DB_PREPARED_STMT_CREATE, ex);
        } finally {
            log.endTraceBlock();
        }
    }

    /**
     * This will populate the prepared statement object with the correct data in
     * the correct order (based on the SqlTypes).In addition, log/trace this info
     * in a consistent manner.
     *
     * @param pstmt   Prepared Statement Object
     * @param objects Parameters that will need to be applied to the Prepared Statement
     * @param types   SQL Types that can be used in conjunction with the value objects to determine the data types.
     */
    public static void preparePreparedStatement(PreparedStatement pstmt, Object[] objects, String[] types) throws GException {
        // Passing a null query traces only the parameter list. The query itself is traced by the
        // getPreparedStatement callers.
        log(null, objects, types);
        preparePreparedStatementWithNoLogging(pstmt, objects, types);

    }

    /**
     * This method creates a PreparedStatement object from the inputs and returns the object to the caller.
     *
     * @param connection An initialised Connection created from the connection pool.
     * @param sqlQuery Properly formatted sql query statement
     * @param objects Object Array that should contain the data values to substitude in the sql query.
     * @param types SQL Types that can be used in conjunction with the value objects to determine the data types.
     * @param resultSetType SQL ResultSet type that determines how the cursor can move and change values
     * @param resultSetConcurrency SQL ResultSet concurrency indicates if the values of the result set can be updated
     * @throws GException In case of errors, the error code and the error message are thrown back to the caller
     * @return The prepared statement object built from the inputs
     */
    public static PreparedStatement getPreparedStatement(Connection connection, String sqlQuery, Object[] objects, String[] types, int resultSetType, int resultSetConcurrency) throws GException {
        log.startTraceBlock(BaseDao.class.getName() + ".getPreparedStatement(Connection, String, Object[], String[], int, int)");
        PreparedStatement pstmt = null;
        try {
            log(sqlQuery, objects, types, resultSetType, resultSetConcurrency);
            pstmt = connection.prepareStatement(sqlQuery, resultSetType, resultSetConcurrency);
            preparePreparedStatementWithNoLogging(pstmt, objects, types);
            return pstmt;
        } catch (Exception ex) {
            log.error(ex);
            // The statement is closed before the exception is wrapped so it is not left open.
            // closePreparedStatement only logs close errors, so the original cause is the one
            // thrown.
            if (pstmt != null) {
                closePreparedStatement(pstmt);
            }
            log.error("Exception of type \"" + ex.getClass().getName() + "\" received with the message \"" + ex.getMessage() + "\". " + "while creating the prepared statement for the query \"" + sqlQuery + "\"");
            throw new GException(ErrorCode.ERR_DB_PREPARED_STMT_CREATE_WQUERY, new Object[]{sqlQuery}, ex);
        } finally {
            log.endTraceBlock();
        }
    }

    /**
     * This method creates a PreparedStatement object from the inputs and returns the object to the caller.
     * Result Set type is set as TYPE_FORWARD_ONLY and concurrency is CONCUR_READ_ONLY
     *
     * @param connection An initialised Connection created from the connection pool.
     * @param sqlQuery Properly formatted sql query statement
     * @param objects Object Array that should contain the data values to substitude in the sql query.
     * @param types SQL Types that can be used in conjunction with the value objects to determine the data types.
     * @throws GException In case of errors, the error code and the error message are thrown back to the caller
     * @return The prepared statement object built from the inputs
     */
    public static PreparedStatement getPreparedStatement(Connection connection, String sqlQuery, Object[] objects, String[] types) throws GException {
        log.startTraceBlock(BaseDao.class.getName() + ".getPreparedStatement(Connection, String, Object[], String[])");
        PreparedStatement pstmt = null;
        try {
            log(sqlQuery, objects, types);
            // This uses the JDBC defaults: forward-only and read-only.
            pstmt = connection.prepareStatement(sqlQuery);
            preparePreparedStatementWithNoLogging(pstmt, objects, types);
            return pstmt;
        } catch (Exception ex) {
            if (pstmt != null) {
                closePreparedStatement(pstmt);
            }
            log.error("Exception of type \"" + ex.getClass().getName() + "\" received with the message \"" + ex.getMessage() + "\", while creating the preared statement for the query \"" + sqlQuery + "\".");
            throw new GException(ErrorCode.ERR_DB_PREPARED_STMT_CREATE_WQUERY, new Object[]{sqlQuery}, ex);
        } finally {
            log.endTraceBlock();
        }
    }

    /**
     * This method creates a PreparedStatement object from the inputs and returns the object to the caller.
     *
     * @param connection An initialised Connection created from the connection pool.
     * @param query Properly formatted sql query statement
     * @param objectList List that should contain the data values to substitude in the sql query.
     * @param sqlTypeList List that can be used in conjunction with the value objects to determine the data types.
     * @param resultSetType SQL ResultSet type that determines how the cursor can move and change values
     * @param resultSetConcurrency SQL ResultSet concurrency indicates if the values of the result set can be updated
     * @throws GException In case of errors, the error code and the error message are thrown back to the caller
     * @return The prepared statement object built from the inputs
     */
    public static PreparedStatement getPreparedStatement(Connection connection, String query, List<Object> objectList, List<String> sqlTypeList, int resultSetType, int resultSetConcurrency) throws GException {
        Object objectArray[] = null;
        String[] sqlTypesArray = null;
        // A null list becomes a null array, which binds no parameters.
        objectArray = (objectList != null) ? objectList.toArray() : null;
        if (sqlTypeList != null) {
            sqlTypesArray = new String[sqlTypeList.size()];
            sqlTypeList.toArray(sqlTypesArray);
        }
        return getPreparedStatement(connection, query, objectArray, sqlTypesArray, resultSetType, resultSetConcurrency);
    }

    /**
     * This method creates a PreparedStatement object from the inputs and returns the object to the caller.
     * Result Set type is set as TYPE_FORWARD_ONLY and concurrency is CONCUR_READ_ONLY
     *
     * @param connection An initialised Connection created from the connection pool.
     * @param query Properly formatted sql query statement
     * @param objectList List that should contain the data values to substitude in the sql query.
     * @param sqlTypeList List that can be used in conjunction with the value objects to determine the data types.
     * @throws GException In case of errors, the error code and the error message are thrown back to the caller
     * @return The prepared statement object built from the inputs
     */
    public static PreparedStatement getPreparedStatement(Connection connection, String query, List<? extends Object> objectList, List<String> sqlTypeList) throws GException {
        Object objectArray[] = null;
        String[] sqlTypesArray = null;
        objectArray = (objectList != null) ? objectList.toArray() : null;
        if (sqlTypeList != null) {
            sqlTypesArray = new String[sqlTypeList.size()];
            sqlTypeList.toArray(sqlTypesArray);
        }
        return getPreparedStatement(connection, query, objectArray, sqlTypesArray);
    }

    /**
     * This method creates a PreparedStatement object from the inputs and returns the object to the caller.
     *
     * @param connection An initialised Connection created from the connection pool.
     * @param query Properly formatted sql query statement
     * @param resultSetType SQL ResultSet type that determines how the cursor can move and change values
     * @param resultSetConcurrency SQL ResultSet concurrency indicates if the values of the result set can be updated
     * @throws GException In case of errors, the error code and the error message are thrown back to the caller
     * @return The prepared statement object built from the inputs
     */
    public static PreparedStatement getPreparedStatement(Connection connection, String query, int resultSetType, int resultSetConcurrency) throws GException {
        // The statement is created with no parameters bound. The caller binds them later, for
        // example through preparePreparedStatement.
        return getPreparedStatement(connection, query, (Object[]) null, (String[]) null, resultSetType, resultSetConcurrency);
    }

    /**
     * This method creates a PreparedStatement object from the inputs and returns the object to the caller.
     * Result Set type is set as TYPE_FORWARD_ONLY and concurrency is CONCUR_READ_ONLY
     *
     * @param connection An initialised Connection created from the connection pool.
     * @param query Properly formatted sql query statement
     * @throws GException In case of errors, the error code and the error message are thrown back to the caller
     * @return The prepared statement object built from the inputs
     */
    public static PreparedStatement getPreparedStatement(Connection connection, String query) throws GException {
        return getPreparedStatement(connection, query, (Object[]) null, (String[]) null);
    }

    /**
     * This method creates a PreparedStatement object from the inputs and returns the object to the caller.
     *
     * @param connection An initialised Connection created from the connection pool.
     * @param sqlStringBuffer StringBuffer containing properly formatted sql query statement
     * @param objects Object Array that should contain the data values to substitude in the sql query.
     * @param types SQL Types that can be used in conjunction with the value objects to determine the data types.
     * @param resultSetType SQL ResultSet type that determines how the cursor can move and change values
     * @param resultSetConcurrency SQL ResultSet concurrency indicates if the values of the result set can be updated
     * @throws GException In case of errors, the error code and the error message are thrown back to the caller
     * @return The prepared statement object built from the inputs
     */
    public static PreparedStatement getPreparedStatement(Connection connection, StringBuffer sqlStringBuffer, Object[] objects, String[] types, int resultSetType, int resultSetConcurrency) throws GException {
        // The buffer is dereferenced before the delegated try block, so a null buffer throws
        // NullPointerException instead of GException.
        return getPreparedStatement(connection, sqlStringBuffer.toString(), objects, types, resultSetType, resultSetConcurrency);
    }

    /**
     * This method creates a PreparedStatement object from the inputs and returns the object to the caller.
     *
     * @param connection An initialised Connection created from the connection pool.
     * @param sqlStringBuffer StringBuffer containing properly formatted sql query statement
     * @param objects Object Array that should contain the data values to substitude in the sql query.
     * @param types SQL Types that can be used in conjunction with the value objects to determine the data types.
     * @throws GException In case of errors, the error code and the error message are thrown back to the caller
     * @return The prepared statement object built from the inputs
     */
    public static PreparedStatement getPreparedStatement(Connection connection, StringBuffer sqlStringBuffer, Object[] objects, String[] types) throws GException {
        return getPreparedStatement(connection, sqlStringBuffer.toString(), objects, types);
    }

    /**
     * This method creates a PreparedStatement object from the inputs and returns the object to the caller.
     *
     * @param connection An initialised Connection created from the connection pool.
     * @param sqlStringBuffer StringBuffer containing properly formatted sql query statement
     * @param objectList List that should contain the data values to substitude in the sql query.
     * @param sqlTypeList List that can be used in conjunction with the value objects to determine the data types.
     * @param resultSetType SQL ResultSet type that determines how the cursor can move and change values
     * @param resultSetConcurrency SQL ResultSet concurrency indicates if the values of the result set can be updated
     * @throws GException In case of errors, the error code and the error message are thrown back to the caller
     * @return The prepared statement object built from the inputs
     */
    public static PreparedStatement getPreparedStatement(Connection connection, StringBuffer sqlStringBuffer, List<Object> objectList, List<String> sqlTypeList, int resultSetType, int resultSetConcurrency) throws GException {
        return getPreparedStatement(connection, sqlStringBuffer.toString(), objectList, sqlTypeList, resultSetType, resultSetConcurrency);
    }

    /**
     * This method creates a PreparedStatement object from the inputs and returns the object to the caller.
     *
     * @param connection An initialised Connection created from the connection pool.
     * @param sqlStringBuffer StringBuffer containing properly formatted sql query statement
     * @param objectList List that should contain the data values to substitude in the sql query.
     * @param sqlTypeList List that can be used in conjunction with the value objects to determine the data types.
     * @throws GException In case of errors, the error code and the error message are thrown back to the caller
     * @return The prepared statement object built from the inputs
     */
    public static PreparedStatement getPreparedStatement(Connection connection, StringBuffer sqlStringBuffer, List<? extends Object> objectList, List<String> sqlTypeList) throws GException {
        return getPreparedStatement(connection, sqlStringBuffer.toString(), objectList, sqlTypeList);
    }

    /**
     * This method creates a PreparedStatement object from the inputs and returns the object to the caller.
     *
     * @param connection An initialised Connection created from the connection pool.
     * @param sqlStringBuffer StringBuffer containing properly formatted sql query statement
     * @param resultSetType SQL ResultSet type that determines how the cursor can move and change values
     * @param resultSetConcurrency SQL ResultSet concurrency indicates if the values of the result set can be updated
     * @throws GException In case of errors, the error code and the error message are thrown back to the caller
     * @return The prepared statement object built from the inputs
     */
    public static PreparedStatement getPreparedStatement(Connection connection, StringBuffer sqlStringBuffer, int resultSetType, int resultSetConcurrency) throws GException {
        return getPreparedStatement(connection, sqlStringBuffer.toString(), (Object[]) null, (String[]) null, resultSetType, resultSetConcurrency);
    }

    /**
     * This method creates a PreparedStatement object from the inputs and returns the object to the caller.
     * Result Set type is set as TYPE_FORWARD_ONLY and concurrency is CONCUR_READ_ONLY
     *
     * @param connection An initialised Connection created from the connection pool.
     * @param sqlStringBuffer StringBuffer containing properly formatted sql query statement
     * @throws GException In case of errors, the error code and the error message are thrown back to the caller
     * @return The prepared statement object built from the inputs
     */
    public static PreparedStatement getPreparedStatement(Connection connection, StringBuffer sqlStringBuffer) throws GException {
        return getPreparedStatement(connection, sqlStringBuffer.toString(), (Object[]) null, (String[]) null);
    }

    /**
     * Utility function to get the resultset meta data object out of a resultset.
     * This function is only concerned about the non  exception conditions specific to getting an object
     * @param resSet the resultset object from which the meta data object is created
     * @throws GException in case of any generic exceptions.
     * @return The meta data object is created.
     */
    public static ResultSetMetaData getResultSetMetaData(ResultSet resSet) throws GException {
        log.startTraceBlock(BaseDao.class.getName() + ".getResultSetMetaData(ResultSet)");
        try {
            return resSet.getMetaData();
        } catch (Exception ex) {
            log.error("Exception of type \"" + ex.getClass().getName() + "\" received with the message \"" + ex.getMessage() + "\", while getting a resultset metadata object.");
            throw new GException(ErrorCode.ERR_DB_RS_METADATA_GET, ex);
        } finally {
            log.endTraceBlock();
        }
    }

    /**
     * Utility function to get the resultset meta data object out of the input query.
     * @param connection An initialised Connection created from the connection pool.
     * @param sqlQuery Properly formatted sql query statement
     * @param objects Object Array that should contain the data values to substitude in the sql query.
     * @param types SQL Types that can be used in conjunction with the value objects to determine the data types.
     * @throws GException in case of any generic exceptions.
     * @return The meta data object is created.
     */
    public static ResultSetMetaData getResultSetMetaData(Connection connection, String sqlQuery, Object[] objects, String[] types) throws GException {
        log.startTraceBlock(BaseDao.class.getName() + ".getResultSetMetaData(Connection, String, Object[], String[])");
        PreparedStatement pstmt = null;
        try {
            pstmt = getPreparedStatement(connection, sqlQuery, objects, types);
            ResultSet resSet = pstmt.executeQuery();
            return resSet.getMetaData();
        } catch (Exception ex) {
            log.error("Exception of type \"" + ex.getClass().getName() + "\" received with the message \"" + ex.getMessage() + "\", while getting a resultset metadata object.");
            throw new GException(ErrorCode.ERR_DB_RS_METADATA_GET_WQUERY, new Object[]{sqlQuery}, ex);
        } finally {
            closePreparedStatement(pstmt);
            log.endTraceBlock();
        }
    }

    /**
     * Utility function to get the resultset meta data object out of the input query.
     * @param connection An initialised Connection created from the connection pool.
     * @param query Properly formatted sql query statement
     * @param objectList List that should contain the data values to substitude in the sql query.
     * @param sqlTypeList List that can be used in conjunction with the value objects to determine the data types.
     * @throws GException in case of any generic exceptions.
     * @return The meta data object is created.
     */
    public static ResultSetMetaData getResultSetMetaData(Connection connection, String query, List<Object> objectList, List<String> sqlTypeList) throws GException {
        Object objectArray[] = null;
        String[] sqlTypesArray = null;
        objectArray = (objectList != null) ? objectList.toArray() : null;
        if (sqlTypeList != null) {
            sqlTypesArray = new String[sqlTypeList.size()];
            sqlTypeList.toArray(sqlTypesArray);
        }
        return getResultSetMetaData(connection, query, objectArray, sqlTypesArray);
    }

    /**
     * This method is used to close a PreparedStatement
     */
    public static void closePreparedStatement(PreparedStatement pstmt) throws GException {
        log.startTraceBlock(BaseDao.class.getName() + ".closePreparedStatement(PreparedStatement pstmt)");
        try {
            if (pstmt != null) {
                pstmt.close();
            }
        } catch (Exception ex) {
            log.error("Error closing prepared statement");
            log.error(ex);
        } finally {
            log.endTraceBlock();
        }
    }

    /**
     * This method is used to close a Statement
     */
    public static void closeBatchStatement(Statement stmt) throws GException {
        log.startTraceBlock(BaseDao.class.getName() + ".closeBatchStatement(Statement pstmt)");
        try {
            if (stmt != null) {
                try {
                    // A clearBatch failure is only logged, so close() is still attempted. Close
                    // errors are also only logged.
                    stmt.clearBatch();
                } catch (java.sql.SQLException e) {
                    log.error(e);
                }
                stmt.close();
            }
        } catch (Exception ex) {
            log.error("Error closing prepared statement");
            log.error(ex);
        } finally {
            log.endTraceBlock();
        }
    }

    /**
     * This method takes care of closing the ResultSet.
     * In case of exceptions, the error is ignored and nothing is thrown to the caller.
     */
    public static void closeResultSet(ResultSet rs) {
        // Close errors are ignored without logging, so this method never throws.
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * This method is used to execute a query on the prepared statement.
     */
    public static boolean execute(PreparedStatement pstmt) throws GException {
        try {
            return pstmt.execute();
        } catch (Exception ex) {
            throw new GException(ErrorCode.ERR_DB_PREPARED_STMT_EXECUTE, ex);
        }
    }

    /**
     * This method is used to execute a query on the prepared statement.
     */
    public static ResultSet executeQuery(PreparedStatement pstmt) throws GException {
        try {
            return pstmt.executeQuery();
        } catch (Exception ex) {
            throw new GException(ErrorCode.ERR_DB_PREPARED_STMT_EXECUTE_QUERY, ex);
        }
    }

    /**
     * This method is used to execute a query on the prepared statement.
     */
    public static int executeUpdate(PreparedStatement pstmt) throws GException {
        try {
            return pstmt.executeUpdate();
        } catch (Exception ex) {
            throw new GException(ErrorCode.ERR_DB_PREPARED_STMT_EXECUTE_UPDATE, ex);
        }
    }

    /**
     * This method is used to add a batch of sql commands to a prepared statement.
     */
    public static void addBatch(PreparedStatement pstmt) throws GException {
        try {
            pstmt.addBatch();
        } catch (Exception ex) {
            throw new GException(ErrorCode.ERR_DB_PREPARED_STMT_ADD_BATCH, ex);
        }
    }

    /**
     * This method is used to add a prepared statement to the batch.
     *
     * @param pstmt   Prepared Statement Object
     * @param objects Object Array that should contain the data values to substitude in the sql query.
     * @param types   SQL Types that can be used in conjunction with the value objects to determine the data types.
     */
    public static void addBatch(PreparedStatement pstmt, Object[] objects, String[] types) throws GException {
        preparePreparedStatement(pstmt, objects, types);
        // The parameters are bound first, because addBatch records the current parameter values as
        // one batch entry.
        addBatch(pstmt);
    }

    /**
     * This method will begin the transaction by setting the auto commit to false.
     */
    public static void beginTransaction(Connection conn) throws GException {
        try {
            // Auto-commit is changed only when it is on. A null connection is a no-op.
            if (conn != null && conn.getAutoCommit()) {
                conn.setAutoCommit(false);
            }
        } catch (Exception ex) {
            log.error("Error beginTransaction transaction");
            throw new GException(ErrorCode.ERR_DB_BEGIN_TRANSACTION, ex);
        }
    }

    /**
     * This method will commit the changes to the database.
     * If the connection is null or if the connection is in auto commit mode,
     * this method is ignored and no error will be reported.
     */
    public static void commit(Connection conn) throws GException {
        log.startTraceBlock(BaseDao.class.getName() + ".commit(Connection");
        try {
            // A commit is issued only for a non-null connection in manual mode. In auto-commit
            // mode there is nothing pending to commit.
            if (conn != null && !conn.getAutoCommit()) {
                conn.commit();
            }
        } catch (Exception ex) {
            throw new GException(ErrorCode.ERR_DB_CONNECTION_COMMIT, ex);
        } finally {
            log.endTraceBlock();
        }
    }

    /**
     * This method is used to execute a batch of sql commands on the
     * statement.
     *
     * @param stmt  Statement object whose batch needs to be
     * executed.
     * @throws GException This method can either return the number of rows
     * affected as an integer value, or throw a corresponding exception.
     */
    public static int[] executeBatchStatement(Statement stmt) throws GException {
        try {
            // Returns one update count per command, in the order the commands were added.
            return stmt.executeBatch();
        } catch (java.sql.SQLException ex) {
            throw new GException(ErrorCode.ERR_DB_STMT_BATCH_EXECUTE, ex);
        }
    }

    /**
     * This method is used to execute a batch of statements.
     *
     * @param batchStatements A list of batch statement each of which need to be executed.
     * @throws GException Throws an exception to the caller in case of any errors, returns nothing in case of no errors
     */
    public static void executeBatchStatements(List<Statement> batchStatements) throws GException {
        if ((batchStatements == null) || (batchStatements.size() == 0)) {
            return;
        }
        try {
            Statement stmt = null;
            // Each statement's batch is executed and then cleared so it can be reused. The
            // GException from the first failing statement stops the loop. Statements before it
            // have already run, and statements after it keep their pending batches.
            for (int i = 0; i < batchStatements.size(); i++) {
                stmt = batchStatements.get(i);
                executeBatchStatement(stmt);
                stmt.clearBatch();
                stmt.clearWarnings();
            }
        } catch (java.sql.SQLException ex) {
            throw new GException(ErrorCode.ERR_DB_STMT_BATCH_EXECUTE, ex);
        }
    }

    /**
     * This method is used to clear a batch of prepared statements.
     *
     * @param batchStatements
     *            Collection of batch statements each of which need to be
     *            cleared.
     * @throws GException
     *             Throws an exception to the caller in case of any errors,
     *             returns nothing in case of no errors
     */
    public static void clearBatchStatements(List<Statement> batchStatements) throws GException {
        if ((batchStatements == null) || (batchStatements.size() == 0)) {
            return;
        }
        try {
            Statement stmt = null;
            for (int i = 0; i < batchStatements.size(); i++) {
                stmt = batchStatements.get(i);
                stmt.clearBatch();
            }
        } catch (java.sql.SQLException ex) {
            throw new GException(ErrorCode.ERR_DB_STMT_BATCH_CLEAR, ex);
        }
    }

    public static void clearBatchStatement(Statement stmt) throws GException {
        if (stmt == null) // gracefully handle null.
        {
            return;
        }
        try {
            stmt.clearBatch();
        } catch (java.sql.SQLException ex) {
            throw new GException(ErrorCode.ERR_DB_STMT_BATCH_CLEAR, ex);
        }
    }

    /**
     * This will rollback any changes made to the database
     * If the connection is null or if the connection is in auto commit mode, this method will ignore any processing and return without any error.
     */
    public static void rollback(Connection conn) throws GException {
        log.startTraceBlock(BaseDao.class.getName() + ".rollback(Connection");
        try {
            // A closed connection is skipped, so a rollback is attempted only on an open
            // connection in manual mode.
            if ((conn != null) && (!conn.isClosed()) && (!conn.getAutoCommit())) {
                conn.rollback();
            }
        } catch (Exception ex) {
            throw new GException(ErrorCode.ERR_DB_CONNECTION_ROLLBACK, ex);
        } finally {
            log.endTraceBlock();
        }
    }

    /**
     * This method will close the connection. If the connection is in NON auto
     * commit mode, this API will rollback the connection before closing it.
     * If the connection passed in is null, this method will just return back to the caller.
     */
    public static void returnConnection(Connection conn) throws GException {
        log.startTraceBlock(BaseDao.class.getName() + ".returnConnection(Connection");
        try {
            if (conn != null) {
                try {
                    // The rollback discards uncommitted work so the connection goes back without
                    // an open transaction. close() runs in the finally block even if the rollback
                    // fails. If both fail, the exception from close is the one wrapped.
                    if (rollBackOnClose && !conn.getAutoCommit()) {
                        conn.rollback();
                    }
                } finally {
                    conn.close();
                }
            }
        } catch (Exception ex) {
            throw new GException(ErrorCode.ERR_DB_CONNECTION_RETURN, ex);
        } finally {
            log.endTraceBlock();
        }
    }

    /**
     * This method will close the connection. If the connection is in NON auto
     * commit mode, this API will rollback the connection before closing it.
     * If the connection passed in is null, this method will just return back to the caller.
     * Any exception is logged and ignored.
     */
    public static void closeConnectionIgnoreError(Connection conn) {
        try {
            if (conn != null) {
                try {
                    // Same rollback-then-close order as returnConnection, but any failure is only
                    // logged and this method never throws.
                    if (rollBackOnClose && !conn.getAutoCommit()) {
                        conn.rollback();
                    }
                } finally {
                    conn.close();
                }
            }
        } catch (Exception ex) {
            log.error("Error closing connection.");
            log.error(ex);
        }
    }

    /**
     * This method determines if the database connected to is capable of supporting batch processing
     *
     * @return boolean true= supports batch processing,  false = does NOT support batch processing
     */
    public static boolean supportsBatchUpdates(Connection connection) {
        boolean supports = false;
        try {
            // Any failure in the metadata lookup is treated as no batch support.
            supports = connection.getMetaData().supportsBatchUpdates();
        } catch (Exception ex) {
            // Do Nothing ( this is done to determing if batches can be used )
        }
        return supports;
    }

    /**
     * Constructs a String of the following format input like ('A','B','C')
     *
     * @param list - A list of String data elements
     * @return String
     */
    public static String getListAsStringSet(List<String> list) {
        // An empty or null list gives ('') so that "col in ..." stays valid SQL and matches only
        // an empty string, instead of producing "in ()".
        if ((list == null) || (list.size() == 0)) {
            return "('')";
        }
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < list.size(); i++) {
            if (sb.length() > 0) {
                sb.append(",");
            }

            // Each value is quoted as a SQL string literal, with embedded quotes escaped.
            sb.append("'" + escapeSQLString(list.get(i)) + "'");
        }
        return "(" + sb.toString() + ")";
    }

    /**
     * This method is used to escape string that contains the ' character and replace it with ''
     *
     * @param str Input String that may container any invalid characters.
     */
    public static String escapeSQLString(String str) {
        if (str == null) {
            return null;
        }
        // The pattern is a single quote, which has no special meaning in a regex, so each quote is
        // simply doubled. A null input stays null.
        return str.replaceAll("'", "''");
    }

    /**
     * Return a boolean based on what is stored in the database
     * If a true/false type isn't natively (in the driver), then T/F is prefered.
     *
     */
    public static boolean getBooleanFromDBStringField(ResultSet rs, String fieldName) throws SQLException {
        String booleanString = rs.getString(fieldName);
        if (rs.wasNull()) {
            return false; //If NULL implies FALSE
        }
        // "Y" and "TRUE" match in any case, but "T" matches only in upper case, so "t" reads as
        // false. Any other text also reads as false.
        return "Y".equalsIgnoreCase(booleanString) || "T".equals(booleanString) || "TRUE".equalsIgnoreCase(booleanString);
    }

    /**
     * Executes a batch delete query.
     * The query takes a single parameter which is bound to each id in turn.
     *
     */
    public static void executeBatchDeleteQuery(Connection connection, String query, List<Object> idList) throws GException {
        // A null or empty list returns before any statement is prepared.
        if (idList == null || idList.size() == 0) {
            return;
        }

        log.startTraceBlock(BaseDao.class.getName() + ".executeBatchDeleteQuery(Connection connection, String query, List idList)");
        PreparedStatement pstmt = null;
        try {
            pstmt = getPreparedStatement(connection, query);
            Iterator<Object> list = idList.iterator();
            while (list.hasNext()) {
                // The query must have exactly one placeholder. Each id is bound to index 1 and
                // added to a single batch, which is executed once. Committing is left to the
                // caller's connection mode.
                pstmt.setObject(1, list.next());
                pstmt.addBatch();
            }
            pstmt.executeBatch();
        } catch (Exception ex) {
            // A failure while preparing, including a GException, is rewrapped here with the query
            // text. The statement is closed in the finally block either way.
            throw new GException(ErrorCode.ERR_DB_BATCH_EXECUTE_DELETE, new Object[]{query}, ex);
        } finally {
            closePreparedStatement(pstmt);
            log.endTraceBlock();
        }
    }

    /**
     * Create a parameterized SQL IN clause from a main SQL Query string
     *
     * @param mainQuery the main SQL query, ending with an 'in' parameter
     * @param size the number of values in the 'in' parameter.
     * @return a SQL string after appending the in clause to the main query
     */
    public static String appendInClause(String mainQuery, int size) throws GException {
        // For size 3 the result is mainQuery + " in ( ?, ?, ?)". A size of 0 or less gives " in (
        // )" with no placeholders.
        StringBuffer buff = new StringBuffer();
        buff.append(mainQuery);
        buff.append(" in ( ");
        for (int i = 0; i < size; i++) {
            buff.append("?");
            if (i != (size - 1)) {
                buff.append(", ");
            }
        }
        buff.append(")");
        return buff.toString();
    }

    /**
     * Normalize the UDDI key for use by the data access layer classes
     *
     */
    public static String normalizeKey(String uddiKey) {
        // A null key throws NullPointerException. Upper-casing uses the JVM default locale.
        return uddiKey.toUpperCase();
    }

    /**
     * Sets a Calendar value as a timestamp, normalized to GMT unless the
     * not-normalized type is given; falls back to a formatted String.
     */
    private static void setCalendarOnPreparedStatement(PreparedStatement pstmt, int index, Calendar cal, String typeProvided) throws SQLException, GException {
        try {
            if (cal == null) {
                pstmt.setNull(index, Types.TIMESTAMP);
            } else if (DATA_TYPE_CALENDAR_NOT_NORMALIZED.equals(typeProvided)) {
                // The not-normalized type converts using the caller's own Calendar and its zone.
                // Every other type name converts against GMT, matching setDateOnPreparedstatement.
                pstmt.setTimestamp(index, new java.sql.Timestamp(cal.getTimeInMillis()), cal);
            } else {
                pstmt.setTimestamp(index, new java.sql.Timestamp(cal.getTimeInMillis()), Calendar.getInstance(gmtTimeZone));
            }
        } catch (Exception ex) {
            // Some drivers do not support setTimestamp with a timezone.
            // For such drivers, we will store the date in DATE_FORMAT_MS_SQL format as a String
            Date date = null;
            if (cal != null) {
                long timeInMillis = cal.getTimeInMillis();
                int offset = 0;
                // Only DATA_TYPE_CALENDAR shifts by the local offset. Any other type name,
                // including the not-normalized one, uses offset 0 and formats the instant as
                // given.
                if (DATA_TYPE_CALENDAR.equals(typeProvided)) {
                    // Figure out the timezone offset for the local system and
                    // use that to determine the time (date) to be stored
                    // Normalize it with respect to it's local timezone offset.
                    offset = Calendar.getInstance().getTimeZone().getOffset(timeInMillis);
                }
                date = new Date(timeInMillis - offset);
            }
            String dateStr = null;
            if (date != null) {
                dateStr = DateUtil.convertDateToString(date, DATE_FORMAT_MS_SQL);
            }
            // As in setDateOnPreparedstatement, a failure here is not caught and reaches the
            // caller as an SQLException.
            pstmt.setObject(index, dateStr, Types.VARCHAR);
        }
    }

    /**
     * Utility method to retrieve calendar object from a resultset.
     *
     * @param fieldName The name of the field from which the calendar object has to be retrieved
     * @param rs The resultset object to which the value has to be retrieved.
     * @throws SQLException
     * @return A valid Calendar object is returned to the caller if the resultset has such a retrievable field.
     */
    public static Calendar getCalendarObjectFromDBField(ResultSet rs, String fieldName) throws SQLException {
        // The stored value is read as GMT wall-clock time, matching how the date setters write it.
        // The returned Calendar is also in GMT.
        Timestamp ts = rs.getTimestamp(fieldName, Calendar.getInstance(gmtTimeZone));
        if (ts != null) {
            Calendar cal = Calendar.getInstance(gmtTimeZone);
            cal.setTime(ts);
            return cal;
        } else {
            return null;
        }
    }

    /**
     * Utility method to retrieve calendar object from a resultset.
     *
     * @param colNum The col number from which the calendar object has to be retrieved
     * @param rs The resultset object to which the value has to be retrieved.
     * @throws SQLException
     * @return A valid Calendar object is returned to the caller if the resultset has such a retrievable field.
     */
    public static Calendar getCalendarObjectFromDBField(ResultSet rs, int colNum) throws SQLException {
        Timestamp ts = rs.getTimestamp(colNum, Calendar.getInstance(gmtTimeZone));
        if (ts != null) {
            Calendar cal = Calendar.getInstance(gmtTimeZone);
            cal.setTime(ts);
            return cal;
        } else {
            return null;
        }
    }

    /**
     * Utility method to retrieve calendar object from a resultset.
     *
     * @param fieldName The name of the field from which the calendar object has to be retrieved
     * @param rs The resultset object to which the value has to be retrieved.
     * @throws SQLException
     * @return A valid Calendar object is returned to the caller if the resultset has such a retrievable field.
     */
    public static Calendar getCalendarObjectFromDBFieldInGMT(ResultSet rs, String fieldName) throws SQLException {
        // The same GMT calendar is passed to the driver and then returned, set to the instant that
        // was read. A SQL NULL returns null.
        Calendar cal = Calendar.getInstance(gmtTimeZone);
        Timestamp ts = rs.getTimestamp(fieldName, cal);
        if (ts != null) {
            cal.setTime(ts);
            return cal;
        } else {
            return null;
        }
    }

    /**
     * Utility method to retrieve calendar object from a resultset.
     *
     * @param colNum The col number from which the calendar object has to be retrieved
     * @param rs The resultset object to which the value has to be retrieved.
     * @throws SQLException
     * @return A valid Calendar object is returned to the caller if the resultset has such a retrievable field.
     */
    public static Calendar getCalendarObjectFromDBFieldInGMT(ResultSet rs, int colNum) throws SQLException {
        Calendar cal = Calendar.getInstance(gmtTimeZone);
        Timestamp ts = rs.getTimestamp(colNum, cal);
        if (ts != null) {
            cal.setTime(ts);
            return cal;
        } else {
            return null;
        }
    }

    static {
        // This block must stay after the field declarations. Static initializers run in textual
        // order, so if it ran before 'sqlTypeMap = null' and 'dbType = -1', those initializers
        // would overwrite what init() sets and every getSqlType call would fail.
        init();
    }
}
