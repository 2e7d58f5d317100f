package com.pelvovex.fw.jndi;

import com.pelvovex.fw.exception.GException;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * The JNDIObjectFactory class provides a static method <code>lookup</code>
 * to obtain a reference to an object from the initial naming context.
 *
 */
public class JNDIObjectFactory {

	/**
	 * Lookup the specified JNDI object based on its qualified name
	 * 
	 * @param qualifiedJNDIName - the JNDI qualified name, e.g. java:comp/env/jdbc/{datasource-name}
	 * @return the JNDI object if found
	 * @throws GException - if lookup exception occured
	 */
	public static Object lookup(String qualifiedJNDIName) throws GException {

		InitialContext ctx = null;
		try {
			// A new default InitialContext per call, configured from the standard JNDI environment
			// settings.
			ctx = new InitialContext();
			return ctx.lookup(qualifiedJNDIName);
		}
		catch (NamingException e) {
			// Every naming failure, including a name not found, reaches the caller only as a
			// GException wrapping the cause.
			throw new GException(e);
		}
		finally {
			if (ctx != null) {
				try {
					ctx.close();
				}
				catch (NamingException ignored) {
					// nothing more can be done with a context that will not close
				}
			}
		}
	}
}
