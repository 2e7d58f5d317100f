package com.pelvovex.fw.config;

import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.GException;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * invokes public void <method>(Map properties) method after configuration
 * reload
 */
public class MethodBasedConfigReloadListener 
					implements ConfigReloadListener 
{
	/**
	 * invoker of the method
	 */
	private Object object;
	
	/**
	 * method name to be invoked
	 */
	private String method;
	
	/* (non-Javadoc)
	 * @see com.pelvovex.fw.config.ConfigReloadListener#configReloaded(java.util.Map)
	 */
	@Override
	public void configReloaded(Map properties) throws GException {
		// Finds a public method, possibly inherited, whose single parameter is declared exactly as
		// Map; the lookup repeats on every reload.
		Class[] paramTypes = new Class[] { Map.class };
		
		// Any failure, including an unset object or method and exceptions thrown by the target,
		// becomes ERR_UNEXPECTED.
		try {
			Method m = object.getClass().getMethod(method, paramTypes);
			Object[] params = new Object[] { properties };
			m.invoke(object, params);
		} catch (Throwable t) {
			throw new GException(ErrorCode.ERR_UNEXPECTED,t);
		}	
	}

	/**
	 * sets object: invoker of the method
	 * @param object
	 */
	public void setObject(Object object) {
		this.object = object;
	}

	/**
	 * sets method - method name to be invoked
	 * @param method
	 */
	public void setMethod(String method) {
		this.method = method;
	}
}
