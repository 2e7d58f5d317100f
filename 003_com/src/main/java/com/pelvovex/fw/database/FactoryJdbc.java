/*
 * Pools JDBC connections obtained from DriverManager. initFromParams must run first, either
 * directly or through the configuration lookup in init. It stores the settings, creates the idle
 * list, registers the driver and starts a CloseConnectionQueue. getConnection then reuses the
 * longest-idle connection after dropping expired, invalid or closed ones, and opens a new one only
 * while the checked-out count is under maxConn, where 0 means no limit. releaseConnection returns
 * a connection to the idle list, closeConnection discards it, and both wake threads blocked in the
 * timed getConnection.
 */
package com.pelvovex.fw.database;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.exception.GException;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Vector;

/**
 * @apiviz.exclude
 * This class handles the connection to JDBC connection.
 *
 */

public class FactoryJdbc implements IDBFactory
{
    private String jdbcDriver;
    private String Url;
    private String Username;
    private String Password;
    /**
     * Holds idle connections as DBConnection entries, added at the end and taken from the front,
     * so the longest-idle one is reused first.
     */
    private Vector vecConnection;
    private String factoryName;
    private boolean connPool;
    private int maxConn;
    /**
     * Counts connections handed out and not yet released or closed; it is compared with maxConn
     * when deciding whether a new connection may be opened.
     */
    private int checkedOut = 0;
    private String connValiditySqlStmt;
    private int connTimeToLiveSecs;

    private final static String PROP_PREFIX_DB = "DB.";
    private final static String PROP_DRIVER = "Driver";
    private final static String PROP_URL = "Url";
    private final static String PROP_PASSWORD = "Password";
    private final static String PROP_USERNAME = "Username";
    private final static String PROP_MAX_CONN = "MaxConn";
    private static final String PROP_CONN_VALID_STMT = "ConnValiditySqlStmt";

    Driver driver;

    private CloseConnectionQueue closeConnectionQueue  = null;

    public FactoryJdbc()
    {
        super();
    }

    public synchronized Connection getConnection() throws GException
    {
        int i = 0;
        Connection con = null;
        GException gex = null;
        
        boolean tryAgain = true;
        while (tryAgain)
        {
        	try
        	{
        		// Up to three attempts run back to back; a null from the pool, meaning the limit
        		// is reached with nothing idle, counts as a failed attempt.
        		i++;
        		con = getConnectioFromPool();
        		if(con == null)
        		{
					throw new GException("Null Connection");
        		}

				checkedOut++;

        	}
        	catch(GException ge)
        	{
        		if(i >= 3)
        		tryAgain = false;

        		// With three failures, the first exception is kept as it is and the second is
        		// wrapped with the "will try again" message. On the third, i is 3, so the chain is
        		// wrapped once more without that message and thrown.
        		if(gex == null)
        		gex = ge;
        		else
        		{
        			String msg = "Error in retrieving DB connection.";
        			if(tryAgain)
	        			msg += " Will try again to get a DB connection";
					gex = GException.packageException(gex, msg);
        		}
        		if(!tryAgain)
        			throw gex;
        		continue;
        	}
			break;
        }

	    if(con != null)
	    {
			return con;
	    }
	    else
	    {
	    		throw new GException("Connection cannot be obtained.");
	    }
    }

    private Connection getConnectioFromPool() throws GException{
        Connection con = null;

        // Each call removes one idle entry before it recurses, so discarding stale connections
        // stops once the list is empty, which then leads to a new connection or null.
        if (vecConnection.size() > 0) {
            DBConnection dbConn = (DBConnection) vecConnection.firstElement();
            vecConnection.removeElementAt(0);
            if (dbConn != null) {
				con = dbConn.getConnection();
	            long expirationTimeMillis = dbConn.getExpirationTimeMillis();
	            // A connection is expired when a TTL was set and its time has passed. For example,
	            // a release at T with a TTL of 900 gives an expiry of T+900000 ms. The stale
	            // connection goes to the close thread and the next idle one is tried.
	            if(expirationTimeMillis > -1 && expirationTimeMillis <= System.currentTimeMillis()) {
					// this connection has expired - close it and get new one from the pool
		            closeConnectionQueue.add(con);
		            con = getConnectioFromPool();
	            }
				try {
					// When a validity statement is configured, the connection must run it without
					// error. A closed connection, a failing statement or any exception from the
					// check sends the connection to be closed, and the call repeats.
					if ((connValiditySqlStmt != null && connValiditySqlStmt.length() > 0
						&& !isConnectionValid(con)) || con.isClosed()) {
						closeConnectionQueue.add(con);
						con = getConnectioFromPool();
					}
				} catch (Exception e) {
					closeConnectionQueue.add(con);
					con = getConnectioFromPool();
				}
			}
			else
	        {
                con = getConnectioFromPool();
			}
        } else if (maxConn == 0 || checkedOut < maxConn) {
            // Reached only when there are no idle entries. For example, maxConn 5 with checkedOut
            // 5 returns null, while maxConn 0 always opens a new connection.
            con = getNewConnection();
        }

        return con;
    }

    private boolean isConnectionValid(Connection conn) throws GException {
        try {
            // Any exception while running the statement counts as invalid instead of propagating.
            Statement stmt = conn.createStatement();
			stmt.execute(connValiditySqlStmt);
			ResultSet rs = stmt.getResultSet();
			if (rs != null) {
                rs.close();
            }
			stmt.close();
            return true;
        } catch (Exception e) {}

        return false;
    }

    public synchronized Connection getConnection(long timeOutInMillis) throws GException
    {
        long startTime = System.currentTimeMillis();
        Connection con;
        // Each wait can last the full timeout, and it releases this monitor so releaseConnection
        // and closeConnection can run and notify. Unlike the untimed variant, this one returns
        // null on timeout instead of throwing.
        while ((con = getConnectioFromPool()) == null)
        {
            try
            {
                synchronized (this)
                {
                    wait(timeOutInMillis);
                }
            }
            catch (InterruptedException e)
            {
            }
            // Elapsed time is checked only after waking. With 5000 ms, a thread woken at 3000 ms
            // whose connection is taken by another thread waits up to 5000 ms more, then returns
            // null, so the total wait can exceed the timeout.
            if ((System.currentTimeMillis() - startTime) >= timeOutInMillis) return null;
        }
        checkedOut++;
        return con;
    }

    private Connection getNewConnection() throws GException
    {
        Connection retConn = null;
        try {
            // Without a user name, the URL-only DriverManager call is used and the password is not
            // passed.
            if (
                    Username == null) {
	                retConn = DriverManager.getConnection(Url);
	            } else {
	                retConn = DriverManager.getConnection(Url, Username, Password);
	            }
            return retConn;
        } catch (SQLException e) {
            throw GException.packageException(e, "Error in creating new connection");
        }
    }

    public void init(String factoryName) throws GException
    {
        // For the name "DEFAULT" the keys are "DB.DEFAULT.Driver", "DB.DEFAULT.Url",
        // "DB.DEFAULT.Username", "DB.DEFAULT.Password", "DB.DEFAULT.MaxConn" (default 0, no limit)
        // and "DB.DEFAULT.ConnValiditySqlStmt".
        String sPrefix = PROP_PREFIX_DB + factoryName + ".";
        String name = factoryName;

        String driverClass = Config.getString(sPrefix + PROP_DRIVER);
        String dbUrl = Config.getString(sPrefix + PROP_URL);
        String dbUsername = Config.getString(sPrefix + PROP_USERNAME);
        String dbPassword = Config.getString(sPrefix + PROP_PASSWORD);
        int maxConnections = Config.getInt(sPrefix + PROP_MAX_CONN, 0);
        String validityStmt = Config.getString(sPrefix + PROP_CONN_VALID_STMT);

        if(dbUrl == null)
            throw new GException("Can't find URL in the property file: " + dbUrl);

        if(dbPassword == null)
            throw new GException("Can't find password in the property file: " + dbPassword);

        // This overload passes a TTL of -1, so pools configured this way keep idle connections
        // with no expiry.
        initFromParams(name, driverClass, dbUrl, dbUsername, dbPassword, maxConnections, validityStmt);
    }

    public void initFromParams(String factoryName, String jdbcDriver, String url,
    		String userName, String password, int maxConn) throws GException
    {
        initFromParams(factoryName, jdbcDriver, url, userName, password, maxConn, null);
    }

    public void initFromParams(String factoryName, String jdbcDriver, String url,
    		String userName, String password, int maxConn, String connValiditySqlStmt) throws GException
    {
        initFromParams(factoryName, jdbcDriver, url, userName, password, maxConn, connValiditySqlStmt, -1);
    }
    /**
    	 *
    	 * @param connTimeToLiveSecs
    	 *            Duration in seconds after which DBConnection instances are checked for expiration.
    	 */
    public void initFromParams(String factoryName, String jdbcDriver, String url,
            		String userName, String password, int maxConn, String connValiditySqlStmt, int connTimeToLiveSecs) throws GException
    {
        this.factoryName = factoryName;
        this.jdbcDriver = jdbcDriver;
        Url = url;
        Username = userName;
        Password = password;
        this.maxConn = maxConn;
        this.connValiditySqlStmt = connValiditySqlStmt;
        this.connTimeToLiveSecs = connTimeToLiveSecs;

        if(Url == null) {
			throw new GException("A NULL Database URL parameter has been provided");
		}

		if(Password == null) {
			throw new GException("A NULL Database password has been provided.");
		}

		// Each call replaces the idle list with a fresh one, and a new close thread is started
		// below.
		vecConnection = new Vector();

		try {
			driver = (Driver)Class.forName(jdbcDriver).newInstance();
			DriverManager.registerDriver(driver);
		} catch(Exception e) {
			throw GException.packageException(e,"Error in Registering the driver");
		}

		closeConnectionQueue = new CloseConnectionQueue();
    }

    public synchronized void releaseConnection(Connection conn)
    {
        DBConnection dbConn = new DBConnection();
        dbConn.setConnection(conn);
        // Expiry counts from the release time, not from when the connection was opened; with
        // DBConnPool's 900-second default it is now plus 900000 ms.
        if (connTimeToLiveSecs > -1) {
	        dbConn.setExpirationTimeMillis(System.currentTimeMillis()+connTimeToLiveSecs*1000);
        }
        vecConnection.addElement(dbConn);
        checkedOut--;
        // Wakes threads waiting in the timed getConnection so they check the pool again.
        notifyAll();
    }

    public synchronized void closeConnection(Connection conn)
    {
        closeConnectionQueue.add(conn);
        // The slot is freed at once even though the close happens later on the queue thread, so a
        // new connection may be opened before the old one is closed.
        checkedOut--;
        notifyAll();
    }

    public void shutdownDB() throws GException
    {
        //close each connection..
        DBConnection dbConn;
        for (Enumeration allConnections = vecConnection.elements();allConnections.hasMoreElements();)
        {
            dbConn = (DBConnection) allConnections.nextElement();
            closeConnectionQueue.add(dbConn.getConnection());
        }
        vecConnection.removeAllElements();
        // Only idle connections were queued above, and the close thread closes all of them before
        // it exits; connections still checked out are not touched.
        closeConnectionQueue.stopQueue();

        try {
	        DriverManager.deregisterDriver(driver);

	    } catch (SQLException e) {
	        throw GException.packageException(e, "Can't deregister JDBC driver" + driver.getClass().getName());
	    }
    }

    public int getConnTimeToLiveSecs() {
        return connTimeToLiveSecs;
    }
}
