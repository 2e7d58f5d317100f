/*
 * Spring factory bean that exposes one live Map kept current by Configuration Admin. Once both the
 * bundle context and the PID are set, in either order, it registers itself as a ManagedService for
 * that PID. Each update then merges the pushed keys into the shared map that getObject returns.
 */
package com.pelvovex.fw.config.osgi;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.gemini.blueprint.context.BundleContextAware;
import org.osgi.framework.BundleContext;
import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;
import org.springframework.beans.factory.FactoryBean;

public class OSGiConfigFactory implements FactoryBean, BundleContextAware, ManagedService {
	
	private Map properties = new ConcurrentHashMap();
	
	private BundleContext ctx;
	private String pid;

	public Object getObject() throws Exception {
		return properties;
	}

	public Class getObjectType() {
		return Map.class;
	}

	public boolean isSingleton() {
		return false;
	}

	private void register() {
		if ( ctx != null && pid != null ) {
			properties.put("service.pid", pid);
			ctx.registerService(
					ManagedService.class.getName(), this,
					new Hashtable(properties));
		}
	}

	public void updated(Dictionary props) throws ConfigurationException {
		if ( props == null ) {
			return;
		}
    	// Keys are merged and never removed, so a key dropped from the configuration keeps its
    	// last value.
    	Enumeration it = props.keys();
    	while ( it.hasMoreElements() ) {
    		String key = (String) it.nextElement();
    		properties.put(key, props.get(key));
    	}
	}

	public void setBundleContext(BundleContext ctx) {
		this.ctx = ctx;
		register();
	}

	public void setPID(String pid) {
		this.pid = pid;
		register();
	}

}
