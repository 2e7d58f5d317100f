/*
 * Forwards configuration updates to any object by calling, through reflection, its public method
 * named by setMethod that takes a single Map. A failure to find or invoke that method is logged
 * and rethrown as a ConfigurationException for the PID.
 */
package com.pelvovex.fw.config.osgi;

import com.pelvovex.fw.log.Log;

import java.lang.reflect.Method;
import java.util.Map;

import org.osgi.service.cm.ConfigurationException;

public class OSGiConfigNotifier extends ManagedServiceSupport {

	private static Log log = Log.getLog(OSGiConfigNotifier.class);
	
	private Object listener;
	private String method;

	public synchronized void updated(Map map) throws ConfigurationException {
		Class[] paramTypes = new Class[] {
				Map.class, };
		try {
			Method m = listener.getClass().getMethod(method, paramTypes);
			Object[] params = new Object[] {
					map, };
			m.invoke(listener, params);
		} catch (Throwable t) {
			log.error(t);
			throw new ConfigurationException(getPid(), t.getLocalizedMessage(),
					t);
		}
	}
	
	public void setListener(Object target) {
		this.listener = target;
	}
	
	public void setMethod(String method) {
		this.method = method;
	}
}
