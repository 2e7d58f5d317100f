/*
 * Keeps a process-wide registry of IDBFactory pools keyed by factory name and routes connection
 * requests, releases and closes to the right pool. A pool is created on first getConnection,
 * either from explicit driver, URL and credential arguments or from configuration keys under
 * "DB.<name>.". It is then cached in connPoolTypes so later calls reuse it. Creation goes through
 * synchronized initFactory overloads that re-check the registry, while lookups read the Hashtable
 * without the class lock. Release, close, shutdown and TTL lookups need the pool to exist already
 * and throw GException otherwise.
 */
package com.pelvovex.fw.database;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.util.Utility;

import java.sql.Connection;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

/**
* This is the class that controls the Db connections
*/


public class DBConnPool
{
    public static final  String DB_DEFAULT = "DEFAULT";
    private static final String PROP_PREFIX_DB = "DB.";
    private static final String PROP_FACTORY = "Factory";
    private static final String PROP_TIME_IN_MS = "TimeInMS";
    /**
     * Maps factory name to IDBFactory; it is filled only by initFactory and emptied only by
     * closeAllConnections.
     */
    private static final Hashtable connPoolTypes = new Hashtable();
    /**
     * Maps factory name to a wait timeout in milliseconds and is set only by the
     * configuration-based initFactory; pools built from explicit parameters have no entry, so
     * getTimeOut gives 0 and they use the untimed getConnection.
     */
    private static final Hashtable timeOuts = new Hashtable();
    /**
     * Default time-to-live for idle pooled connections, 900 seconds or 15 minutes, used when a
     * pool is built from explicit parameters.
     */
    private static final int DEF_CONN_TTL_SECS = 900;

    public static Connection getConnection(String factoryName, String factoryClass, String jdbcDriver,
        String url, String userName, String password)
        throws GException
    {
        return getConnection(factoryName, factoryClass, jdbcDriver, url, userName, password, null);
    }

    /**
     * Every argument except factoryName is used only when no pool of that name exists yet; a later
     * call with another URL or other credentials still gets a connection from the first pool.
     */
    public static Connection getConnection(String factoryName, String factoryClass, String jdbcDriver,
        String url, String userName, String password, String connValiditySqlStmt) throws GException {
        IDBFactory iDBFactory = null;

        iDBFactory = (IDBFactory)connPoolTypes.get(factoryName);
        if (iDBFactory == null) {
			iDBFactory = initFactory(factoryName, factoryClass, jdbcDriver, url, userName, password, 0, connValiditySqlStmt, DEF_CONN_TTL_SECS);
		}
        // A timeout above zero selects the waiting variant, which can return null if nothing frees
        // up in time; otherwise the untimed variant is used.
        long timeOut = getTimeOut(factoryName);
	    if (timeOut > 0)
            return iDBFactory.getConnection(timeOut);
	    else
		    return iDBFactory.getConnection();
    }

    private static synchronized IDBFactory initFactory(String factoryName, String factoryClass,
        String jdbcDriver, String url, String userName, String password, int maxConn) throws GException
    {
        return initFactory(factoryName, factoryClass, jdbcDriver, url, userName, password, maxConn,
             null);
    }

    private static synchronized IDBFactory initFactory(String factoryName, String factoryClass,
        String jdbcDriver, String url, String userName, String password, int maxConn, String connValiditySqlStmt)
        throws GException {
        return initFactory(factoryName, factoryClass, jdbcDriver, url, userName, password, maxConn,
			connValiditySqlStmt, DEF_CONN_TTL_SECS);
    }

    /**
        *
        * @param connTimeToLiveSecs
        *            Duration in seconds after which DBConnection instances are checked for expiration.
     */
    private static synchronized IDBFactory initFactory(String factoryName, String factoryClass, String jdbcDriver,
        String url, String userName, String password, int maxConn, String connValiditySqlStmt, int connTimeToLiveSecs)
        throws GException {
        // Checked again under the class lock because another thread may have created the pool
        // between the unsynchronized lookup in getConnection and this point.
        if (connPoolTypes.get(factoryName) != null) {
            return (IDBFactory)connPoolTypes.get(factoryName);
        }

        IDBFactory iDBFactory;
        if (factoryClass == null) {
			throw new GException("Invalid Database connection factory class name provided.");
		}
        // The instance is cast to IDBFactory, so a named class that does not implement it fails
        // with ClassCastException before anything is registered.
        iDBFactory = (IDBFactory)Utility.getNullArgConstClassInst(factoryClass);
    	// The pool is initialized before it is put in the registry, so if initFromParams throws,
    	// nothing is stored and the next call tries again.
    	iDBFactory.initFromParams(factoryName, jdbcDriver, url, userName, password, maxConn, connValiditySqlStmt, connTimeToLiveSecs);
    	connPoolTypes.put(factoryName, iDBFactory);

        return iDBFactory;
    }

    public static Connection getConnection(String sFactoryName) throws GException
    {
        IDBFactory iDBFactory = null;

        iDBFactory = (IDBFactory)connPoolTypes.get(sFactoryName);
        if (iDBFactory == null) iDBFactory = initFactory(sFactoryName);
        long timeOut = getTimeOut(sFactoryName);
	    if (timeOut > 0)
            return iDBFactory.getConnection(timeOut);
	    else
		    return iDBFactory.getConnection();
    }

    private static long getTimeOut(String factoryName)
    {
        Long t = (Long)timeOuts.get(factoryName);
        return t == null ? 0 : t.longValue();
    }

    private static synchronized IDBFactory initFactory(String sFactoryName) throws GException
    {
        String sPrefix;
        String sFactory = "";
        IDBFactory iDBFactory = null;

	    if (connPoolTypes.get(sFactoryName) != null) {
            return (IDBFactory)connPoolTypes.get(sFactoryName);
	    }

        // For the name "DEFAULT" this reads "DB.DEFAULT.Factory" and "DB.DEFAULT.TimeInMS", and
        // the timeout defaults to 0, meaning no timeout.
        sPrefix = PROP_PREFIX_DB + sFactoryName + ".";
        sFactory = Config.getString(sPrefix + PROP_FACTORY);
        timeOuts.put(sFactoryName, Long.valueOf(Config.getLong(sPrefix+PROP_TIME_IN_MS, 0)));
        if (sFactory == null) {
            throw new GException("Database connection factory not found in " +
                "configuration resource: " + sPrefix + PROP_FACTORY);
        }

        iDBFactory = (IDBFactory)Utility.getNullArgConstClassInst(sFactory);
        iDBFactory.init(sFactoryName);
        connPoolTypes.put(sFactoryName, iDBFactory);

        return iDBFactory;
    }

    /**
     * Only looks the pool up and never creates it, so releasing to a name that was never used with
     * getConnection throws.
     */
    public static void releaseConnection(String sFactoryName, Connection conn) throws GException {
        IDBFactory iDBFactory = null;

        iDBFactory = (IDBFactory)connPoolTypes.get(sFactoryName);
        if (iDBFactory != null) {
            iDBFactory.releaseConnection(conn);
        } else {
            throw new GException("Database connection factory not found in " +
                "configuration resource: " + sFactoryName);
        }
    }

    public static void closeConnection(String sFactoryName, Connection conn) throws GException {
        IDBFactory iDBFactory = null;

        iDBFactory = (IDBFactory)connPoolTypes.get(sFactoryName);
        if (iDBFactory != null) {
            iDBFactory.closeConnection(conn);
        } else {
            throw new GException("Database connection factory not found in " +
                "configuration resource: " + sFactoryName);
        }
    }

    public static void shutdownDB(String factoryName) throws GException {
        IDBFactory iDBFactory = null;

        iDBFactory = (IDBFactory)connPoolTypes.get(factoryName);
        if (iDBFactory != null) {
            iDBFactory.shutdownDB();
        } else {
            throw new GException("Database connection factory not found in " +
                "configuration resource: " + factoryName);
        }
    }

    public static void closeAllConnections() throws GException
    {
        Collection col = connPoolTypes.values();
        GException ex = null;
        try
        {
            if(col!=null)
            {
                Iterator iter = col.iterator();
                while(iter.hasNext())
                {
                    Object obj = iter.next();
                    if(obj instanceof IDBFactory)
                    {
                        try
                        {
                            ((IDBFactory)obj).shutdownDB();
                        }catch(GException e)
                        {
                            // Only the first failure is kept, so every remaining pool still gets
                            // its shutdownDB call; that failure is rethrown after the loop.
                            if(ex==null)
                                ex = e;
                        }
                    }
                }
            }
        }
        finally{
            // Cleared in finally so the registry is emptied even when a non-GException escapes;
            // the next getConnection for any name then builds a new pool.
            connPoolTypes.clear();
        }
        if(ex!=null)
            throw ex;
    }
    
    /**
     * Throws instead of returning a default when the pool does not exist yet, so call it after the
     * first getConnection for that name.
     */
    public static int getConnTimeToLiveSecs(String factoryName) throws GException {
        IDBFactory iDBFactory = null;

        iDBFactory = (IDBFactory)connPoolTypes.get(factoryName);
        if (iDBFactory != null) {
            return iDBFactory.getConnTimeToLiveSecs();
        } else {
            throw new GException("Database connection factory not found in " +
                "configuration resource: " + factoryName);
        }
    }
 }
