package com.pelvovex.fw.util;

import com.pelvovex.fw.exception.GException;

import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Looks up JNDI objects, keeping one context per group. Each group is built from config keys
 * JNDI.<group>.Factory, JNDI.<group>.URL and JNDI.<group>.Env.
 */
public class JndiObjectFactory { 

	private static final String PROP_PREFIX_JNDI	 = "JNDI."; 
	private static final String PROP_PROVIDER_URL	 = "URL"; 
	private static final String PROP_CTXFACTORY		 = "Factory"; 
	private static final String PROP_ENVIRONMENT 	 = "Env";

	private static JndiObjectFactory myself			 = null;

	private Hashtable m_hJNDIcontexts				 = null;
	
	/** 
	 * Private class intended to cache initial contexts for given
	 * JNDI group. 
	 * Will store {@link javax.naming.InitialContext} and additional
	 * information used to create this context.
	 */	
	private class CachedContext 
		{

			/**
			 * Stays null unless Factory or URL is configured, which makes getInitialContext use
			 * the no-argument InitialContext.
			 */
			Properties props = null;
			String env = null;
			Context ctx = null;

			CachedContext() 
			{
			}

			Context getContext() 
			{
				return ctx;
			}

			void setContext(Context _ctx) 
			{
				ctx = _ctx;
			}

			String getEnvironment() 
			{
				return env;
			}

			void setEnvironment(String _env) 
			{
				env = _env;
			}

			Properties getProperties() 
			{
				return props;
			}

			void setProperty(String _name, String _value) {
				if (props == null) {
					props = new Properties();
				}
				props.put(_name, _value);
			}
	} // end nested class

	// ------------------------------------------------------
	/** 
	 * This one should be used by the outside world for accessing this class.
	 */	
	public static Object JNDILookup (String _sJNDIGroup, String _sNameToLookUp)
		throws GException
	{
		// Created on the first lookup. All groups share this one instance and its cache.
		if (myself == null) {
			myself = new JndiObjectFactory();
		}
		return myself.performCachedLookup(_sJNDIGroup, _sNameToLookUp);
	} // end JNDILookup()

	// ------------------------------------------------------
	/** 
	 * Performs lookup of an JNDI object using a cahce of InitialContexts 
	 * objects.
	 */
	private Object performCachedLookup(String _sJNDIGroup, String _sNameToLookUp) 
		throws GException {

		Context initContext = null;
		Object retObj = null;
		CachedContext theCtx = null;
		boolean usedCache = false;

		// see if we have a context already initialized
		if (m_hJNDIcontexts != null) {
			theCtx = (CachedContext)m_hJNDIcontexts.get(_sJNDIGroup);
		} else {
			m_hJNDIcontexts = new Hashtable();
		}

		// A cached context is reused until a lookup on it fails. Then it is dropped and rebuilt
		// once.
		if (theCtx != null) {
			usedCache = true;
			initContext = theCtx.getContext();
		} else {
			theCtx = initNewCachedContext(_sJNDIGroup);
			usedCache = false;
			initContext = null;
		}

		// Each pass either builds a context and continues, or tries the lookup with the current
		// one.
		while (retObj == null) {

			// if we don't have any context initialized, create new one
			if (initContext == null) {
				initContext = getInitialContext(theCtx);
				// Only a context built in this call is stored in the cache, keyed by group.
				if (!usedCache) {
					// if we are here, we initialized it now and did not
					// use the cache -> let's save it in cache
					theCtx.setContext(initContext);
					m_hJNDIcontexts.put(_sJNDIGroup, theCtx);
				}
				continue;
			}

			try {
				retObj = initContext.lookup(_sNameToLookUp);
				break;
			} catch (Exception e) {
				// some exception occured
				if ( usedCache ) {
					// what's wrong with this context? 
					// Remove it from cache, create new one and try again
					m_hJNDIcontexts.remove(_sJNDIGroup);
					try {
						initContext.close();
					} catch (Exception ce) {
						// ignore, the context is dropped anyway
					}
					initContext = null;
					// The next pass rebuilds from the same settings. Clearing usedCache makes a
					// second failure throw 2301 instead of retrying again.
					theCtx.setContext(null);
					usedCache = false;
				} else {
					// we just created this context, something is very wrong!
					throw GException.packageException(e, 
							"Exception occured during JNDI lookup for \"" + _sNameToLookUp + "\"", 
							2301);
					 
				}
			}
		}

		return retObj;
	}

	// ------------------------------------------------------
	private CachedContext initNewCachedContext(String _sJNDIGroup) {
		CachedContext theCtx = new CachedContext();
		// For example, group "ORB" gives the keys "JNDI.ORB.Factory", "JNDI.ORB.URL" and
		// "JNDI.ORB.Env".
		String sPrefix = PROP_PREFIX_JNDI + _sJNDIGroup + ".";
		String propStr = null;
		propStr = com.pelvovex.fw.config.Config.getString(sPrefix + PROP_CTXFACTORY, null);
		if (propStr != null) {
			theCtx.setProperty(	InitialContext.INITIAL_CONTEXT_FACTORY, propStr );
		}
		propStr = com.pelvovex.fw.config.Config.getString(sPrefix + PROP_PROVIDER_URL, null);
		if (propStr != null) {
			theCtx.setProperty(	InitialContext.PROVIDER_URL, propStr );
		}
		propStr = com.pelvovex.fw.config.Config.getString(sPrefix + PROP_ENVIRONMENT, null);
		if (propStr != null) {
			theCtx.setEnvironment(propStr);
		}
		return theCtx;
	}

	// ------------------------------------------------------
	private Context getInitialContext(CachedContext theCtx) 
		throws GException {

		Context ctx = null;

		// let's initialize new one 
		try {
			Properties props = theCtx.getProperties();
			if (props == null) {
				ctx = new InitialContext();
			} else {
				ctx = new InitialContext(props);
			}
		} catch (Exception e) {
			// 2302 means the context could not be created; 2303 means the Env name could not be
			// resolved.
			throw GException.packageException(e, 
					"Exception occured while creating initial JNDI context", 
					2302);
		}
		// move to the given environment
		String env = theCtx.getEnvironment();
		// When Env is set, the returned context is the subcontext at that name, so later lookups
		// are relative to it.
		try {
			if (env != null) {
				ctx = (Context)ctx.lookup(env);
			}
		} catch (Exception e) {
			throw GException.packageException(e, 
					"Exception occured looking up JNDI environment \"" + env + "\"", 
					2303);
		}

		return ctx;
	}

}
