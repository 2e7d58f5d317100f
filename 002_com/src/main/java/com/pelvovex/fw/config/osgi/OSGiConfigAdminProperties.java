/*
 * Spring factory bean that builds a new Map from the configured defaults, overlaid with the stored
 * Configuration Admin properties of each listed PID. getObject looks up Configuration Admin
 * through the bundle context on first use, unless one was injected. Later PIDs in the list
 * overwrite keys from earlier PIDs and from the defaults.
 */
package com.pelvovex.fw.config.osgi;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.gemini.blueprint.context.BundleContextAware;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;
import org.springframework.beans.factory.FactoryBean;

public class OSGiConfigAdminProperties implements FactoryBean, BundleContextAware {

	private BundleContext bundleContext;

	private List pids;

	private Map defaults = new HashMap();

	private ConfigurationAdmin configAdmin;

	protected ConfigurationAdmin retrieveConfigurationAdmin(
			BundleContext bundleContext) {
		ServiceReference adminRef = bundleContext.getServiceReference(ConfigurationAdmin.class.getName());
		Object service = bundleContext.getService(adminRef);
		return (ConfigurationAdmin) service;
	}

	public void setBundleContext(BundleContext context) {
		this.bundleContext = context;
	}

	public Object getObject() throws Exception {
		if ( configAdmin == null )
			configAdmin = retrieveConfigurationAdmin(bundleContext);
		Map props = new HashMap();
		props.putAll(defaults);

		Iterator it = pids.iterator();
		while ( it.hasNext() ) {
			String pid = (String) it.next();
			// listConfigurations is checked first because getConfiguration creates an empty
			// configuration for an unknown PID. PIDs with no stored configuration contribute
			// nothing. setPids must be called before getObject.
			Configuration[] configs = configAdmin.listConfigurations("(service.pid="+pid+")");
			if ( configs != null && configs.length > 0 ) {
				Configuration config = configAdmin.getConfiguration(pid);
				Dictionary dict = config.getProperties();
				if ( dict != null && !dict.isEmpty() ) {
					Enumeration keys = dict.keys();
					while ( keys.hasMoreElements() ) {
						Object key = keys.nextElement();
						props.put(key, dict.get(key));
					}
				}
			}
		}
		return props;
	}

	public Class getObjectType() {
		return Map.class;
	}

	/**
	 * Because this is not a singleton, every lookup reads Configuration Admin again and returns a
	 * new map.
	 */
	public boolean isSingleton() {
		return false;
	}

	public void setPids(List pids) {
		this.pids = pids;
	}

	public void setDefaults(Map defaults) {
		this.defaults = defaults;
	}

	public void setConfigAdmin(ConfigurationAdmin configAdmin) {
		this.configAdmin = configAdmin;
	}
}
