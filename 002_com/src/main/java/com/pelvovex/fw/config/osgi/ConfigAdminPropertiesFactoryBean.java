package com.pelvovex.fw.config.osgi;

import com.pelvovex.fw.log.Log;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Properties;

import org.eclipse.gemini.blueprint.context.BundleContextAware;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.service.cm.ConfigurationException;
import org.springframework.beans.factory.FactoryBean;

/**
 * A <code>FactoryBean</code> that binds various <code>ConfigurationAdmin</code> configuration
 * pids to targets such as:
 * 
 * <pre>
 * 	<code>
 * 		&lt;bean id=&quot;testProps&quot; class=&quot;com.pelvovex.fw.config.osgi.ConfigAdminPropertiesFactoryBean&quot;&gt;
 * 			&lt;property name=&quot;pids&quot;>
 * 				&lt;list>
 * 					&lt;value&gt;test1&lt;/value&gt;
 * 					&lt;value&gt;test2&lt;/value&gt;
 *				&lt;/list&gt;
 * 			&lt;/property&gt;
 * 		&lt;/bean&gt;
 * 	<code>
 * </pre>
 * 
 * <p>Note: This requires use of the Blueprint (Gemini) or a compatible OSGi-over-Spring app
 * context.
 *
 */
public class ConfigAdminPropertiesFactoryBean
implements FactoryBean, BundleContextAware {
	
	// Statics
	private static final Log log = Log.getLog(ConfigAdminPropertiesFactoryBean.class);
  
	// Members 
	private Properties props;
  	private String[] pids;
  	private BundleContext ctx;
	
	/**
	 * Default constructor.
	 */
	public ConfigAdminPropertiesFactoryBean() {
		super();
		
	}
	
	/**
	 * @return the config admin
	 */
	protected ConfigurationAdmin getConfigAdmin() {
		ServiceReference ref = ctx.getServiceReference(ConfigurationAdmin.class.getName());
		if (ref != null) {
			return (ConfigurationAdmin)ctx.getService(ref);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see org.springframework.beans.factory.FactoryBean#getObject()
	 */
	public Object getObject() throws Exception {
		// Only populate props if not initialized and pids are set
		if (props == null && pids != null) {
			// props is created before the lookup. When no ConfigurationAdmin is registered, an
			// empty Properties is cached, and later calls never retry because props is no longer
			// null.
			props = new Properties();
			ConfigurationAdmin admin = getConfigAdmin(); 
			if (admin != null) {
				String filter = null;
				// For pids {"a", " b"} the filter is "(|(service.pid=a)(service.pid=b))". For
				// {"a"} it is "(service.pid=a)". An empty array falls through to pids[0] and
				// throws ArrayIndexOutOfBoundsException.
				if (pids.length > 1) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("(|");
					for (int i = 0; i < pids.length; i++) {
						buffer.append("(service.pid=" + pids[i].trim() + ")");
					}
					buffer.append(")");
					filter = buffer.toString();
				}
				else {
					filter = "(service.pid=" + pids[0].trim() + ")";
				}
				// listConfigurations returns null, not an empty array, when nothing matches.
				Configuration[] configs = admin.listConfigurations(filter);
				if (configs != null) {
					for (int i = 0; i < configs.length; i++) {
						// Configurations are merged in the order returned. A key present in
						// several configurations keeps the value from the later one.
						merge(configs[i], props);
					}
				}
			}
		}
		// Returns null while pids is unset, and the same cached instance on every later call.
		return props;
	}

	/**
	 * @param config
	 * @param props
	 */
	protected void merge(Configuration config, Properties props) {
		Dictionary dict = config.getProperties();
		if (dict != null) {
			for (Enumeration e = dict.keys(); e.hasMoreElements();) {
				String key = (String)e.nextElement();
				// Values are copied as stored, so they may be non-String objects inside the
				// Properties.
				props.put(key, dict.get(key));
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see org.springframework.beans.factory.FactoryBean#getObjectType()
	 */
	public Class getObjectType() {
		return Properties.class;
	}

	/* (non-Javadoc)
	 * @see org.springframework.beans.factory.FactoryBean#isSingleton()
	 */
	public boolean isSingleton() {
		return true;
	}

	/**
	 * @param pids the PIDs to set
	 * @throws ConfigurationException 
	 */
	public void setPids(String[] pids) throws ConfigurationException {
	  	this.pids = pids;
	}
	
	/**
	 * @param ctx
	 */
	public void setBundleContext(BundleContext ctx) {
		this.ctx = ctx;
	}
}
