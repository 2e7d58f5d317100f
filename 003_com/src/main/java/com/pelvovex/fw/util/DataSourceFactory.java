package com.pelvovex.fw.util;

import com.pelvovex.fw.exception.GException;

import java.util.Hashtable;

/**
 * This class isolates the JNDI utility calls out of the action and other classes and
 * caches any references to the datasources that have been looked up.
 * 
 * Using the singleton design pattern so that an instance of this class will be able to be called
 * from anywhere...
 */

public class DataSourceFactory {

    // holds a singleton of the DataSourceFactory...all methods not specific to an instance of
    // an object will be called on this instance.
    private static DataSourceFactory singleton = null;

    // JNDI naming service settings
    private static final String NAME_SERVICE = "com.ibm.ejs.ns.jndi.CNInitialContextFactory";
    private static final String PROVIDER_URL = "IIOP://localhost:900/";

    // Holds a hashtable of dataSources that have looked up to eliminate the extraneous looking
    // up a JNDI repository of Names everytime a datasource is needed.
    private static Hashtable dataSourceCache = new Hashtable();

    /**
     * Constructor disallowed.  Private constructor to prevent the DataSourceFactory class
     * from being instantiated.
     */
    private DataSourceFactory()
    {
    }
    
    /**
     * Singleton method which either returns the dataSourceFactory already created if it already
     * has been instantiated else it create another DataSourceFactory object.
     * 
     * @return     An instance of a DataSourceFactory
     */
    public static DataSourceFactory getSingleton()
    {
    // Created on the first call, and every later call returns that same instance. The cache below
    // is static, so it is shared by every caller either way.
    if (singleton == null)
        singleton = new DataSourceFactory();

    return singleton;
    }
  
    /**
     * This method takes the name to lookup and will return the object that it found
     * 
     * Example:  
     * "jdbc/deDs"
     * 
     * 
     * @param _sNameToLookUp  This could be the name of a datasource or name of some resource.
     * 
     * @param _sJndiGroup This "could" be useful if other groups order to specify which JNDI tree
     *        to look up from.  By having this as a parameter those other groups if needed can use
     *        it.  But if unneeded it can always be a null.
     *
     * @return     A reference to the object which JNDI returned which if casted is a datasource
     *             or something that JNDI returned back as.
     * 
	 * @throws GException  Generic Exception Object
     */    
   public Object lookupDataSource(String _sNameToLookUp,
	       							String _sJndiGroup)
   												throws GException
   {
	  Object retObj = null;

	  // try to get the name out if it is in the cache....should be the dataSource
	  retObj = dataSourceCache.get(_sNameToLookUp);

	  // The cache is keyed by name alone, so _sJndiGroup only matters the first time a name is
	  // looked up. Later calls with another group get the cached object. Hashtable rejects nulls:
	  // a null name throws NullPointerException at get, and a null lookup result throws at put.
	  // Entries are never removed.
	  if (retObj == null) {
		// not in cache...therefore we will lookup from JNDI
		retObj = Utility.JNDILookup(_sJndiGroup, _sNameToLookUp);
		// put into cache
		dataSourceCache.put(_sNameToLookUp, retObj);
	  }  

	  return retObj;
   }

}
