package com.pelvovex.fw.config.osgi;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.gemini.blueprint.context.BundleContextAware;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;
import org.springframework.beans.factory.InitializingBean;

/**
 * Provides managed service support to obtain updates to 
 * {@link ConfigurationAdmin ConfigAdmin}.  Every time data
 * is updated, this object passes the update to the abstract
 * callback {@link #updated(Map) updated(Map)}.
 * 
 * <p/>
 * 
 * On <code>afterPropertiesSet</code>, this object merges the bundle
 * defaults into the configuration of its PID and registers itself
 * as a <code>ManagedService</code> with the bundle context.
 * 
 *
 */
public abstract class ManagedServiceSupport 
implements ManagedService, BundleContextAware, InitializingBean {
	
	// Statics
	private static final Log log = Log.getLog(ManagedServiceSupport.class);
	
	private static final String DEFAULT_SUFFIX = ".cfg";
	
	// Members
	private String defaults;
	private String pid;
	private BundleContext ctx;
	private List substitutionPids = new ArrayList();
	private ServiceRegistration registration;
	private VariableMatcher matcher = new VariableMatcher();
	private ConfigurationAdmin configurationAdmin;
	private Dictionary current;
	/**
	 * Sets the config admin, if set explicitly.
	 * @param configurationAdmin
	 */
	public void setConfigurationAdmin(ConfigurationAdmin configurationAdmin) {
		this.configurationAdmin = configurationAdmin; 
	}
	
	/**
	 * @param pid the pid to set
	 */
	public void setPid(String pid) {
		this.pid = pid;
	}
	
	/**
	 * @return the PID
	 */
	public String getPid() {
		return pid;
	}
	
	/**
	 * @param defaults the defaults file to set
	 */
	public void setDefaults(String defaults) {
		this.defaults = defaults;
	}
	
	/**
	 * This property is used to set another PID to use to resolve 
	 * properties.  Standard variable resolution syntax used.
	 * @param propertyResolvingPid
	 */
	public void setPropertyResolvingPid(String propertyResolvingPid) {
		this.substitutionPids.add(propertyResolvingPid);
	}
	
	/**
	 * This property is set to multiple property-resolving PIDs.
	 * See {@link #setPropertyResolvingPid(String) setPropertyResolvingPid}.
	 * @param pids the PIDs to set
	 */
	public void setSubstitutionPids(List pids) {
		// Replaces the list, so pids added earlier through setPropertyResolvingPid are dropped.
		// Later calls to that setter append to the supplied list.
		substitutionPids = pids;
	}
	
	/**
	 * @return the config admin
	 */
	protected ConfigurationAdmin getConfigAdmin() {
		// The admin is looked up once and then cached.
		if (configurationAdmin == null) {
			ServiceReference ref = ctx.getServiceReference(ConfigurationAdmin.class.getName());
			if (ref != null) {
				configurationAdmin = (ConfigurationAdmin)ctx.getService(ref);
			}
		}
		return configurationAdmin;
	}
	
	/**
	 * @param ctx
	 */
	public void setBundleContext(BundleContext ctx) {
		this.ctx = ctx;
	}

	/**
	 * @return the ctx
	 */
	protected BundleContext getContext() {
		return ctx;
	}
	
	/* (non-Javadoc)
	 * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
	 */
	public void afterPropertiesSet() {
		// pid is required for registration. The registration check makes repeated calls no-ops
		// once registered.
		if (pid != null && registration == null) {
			try {
				// Load the substitution pids first so their properties
				// are available when resolving variables
				ConfigurationAdmin configAdmin = getConfigAdmin();
				if (configAdmin != null && substitutionPids.size() > 0) {
					Iterator it = substitutionPids.iterator();
					while (it.hasNext()) {
						String substitutionPid = (String)it.next();
						Configuration[] configs = configAdmin.listConfigurations("(service.pid=" + substitutionPid + ")");
						if (configs != null && configs.length > 0) {
							Configuration config = configs[0];
							Dictionary dict = config.getProperties();
							if (!(dict == null || dict.isEmpty())) {
								matcher.addProperties(dict);
							}
						}
					}
				}
				Dictionary props = this.getDefaults();
				// Putting the pid into the defaults makes the registered service properties carry
				// service.pid.
				props.put(Constants.SERVICE_PID, pid);
				if (configAdmin != null) { 
					// Check config startup state
					Configuration config = configAdmin.getConfiguration(pid);
					if (config != null) {
						// A configuration just created by getConfiguration has null or empty
						// properties, so it receives all the defaults.
						if (config.getProperties() == null || config.getProperties().isEmpty()) {
							config.update(props);
						}
						else {
							// Add any defaults that are missing from the stored configuration
							Dictionary currentProps = config.getProperties();
							boolean wasChanged = false;
							for (Enumeration enumer = props.keys(); enumer.hasMoreElements();) {
								String propKey = enumer.nextElement().toString();
								// Only missing keys are filled in, and stored values always win
								// over bundle defaults.
								if (currentProps.get(propKey) == null) {
									currentProps.put(propKey, props.get(propKey));
									wasChanged = true;
								}
							}
							//need merged dict set for registry
							props = currentProps;
							if (wasChanged) {
								config.update(props);
							}
						}
						// The configuration is rebound to this bundle's location on every
						// successful start.
						config.setBundleLocation(ctx.getBundle().getLocation());
					}
				}
				// Variables are replaced only in the registered copy. The stored configuration
				// keeps the unresolved text.
				current = substituteVariables(props);
				registration = ctx.registerService(ManagedService.class.getName(), this, current);
			} catch (IOException e) {
				log.error(e);
			} catch (InvalidSyntaxException e) {
				log.error(e);
			} catch (Exception e) {
				log.error(e);
			}
		}
	}
	
	/**
	 * @return any defaults discovered in the bundle
	 * @throws IOException
	 */
	protected Dictionary getDefaults()
	throws IOException {
		String location = defaults;
		if (location == null && pid != null) {
			// With no defaults path, pid "a.b" gives "/META-INF/config/a.b.cfg".
			location = "/META-INF/config/" + pid + DEFAULT_SUFFIX;
		}
		if (location != null) {
			URL url = ctx.getBundle().getEntry(location);
			if (url != null) {
				Properties props = new Properties();
				InputStream in = url.openStream();
				try {
					props.load(in);
				} finally {
					in.close();
				}
				return props;
			}
		}
		// A mutable empty Hashtable when there is no file, so callers can still put into it.
		return new Hashtable();
	}
	
	/**
	 * @return if implementations require access to
	 * updated properties.  These only include updates
	 * that have occurred in the object.
	 */
	protected Dictionary getCurrent() {
		return current;
	}
	
	/**
	 * @param dict
	 * @throws GException
	 */
	protected Dictionary substituteVariables(Dictionary dict) 
	throws GException {
		return matcher.replaceVariables(dict);
	}
	
	/**
	 * @param map
	 * @return
	 * @throws GException 
	 */
	protected Map substituteVariables(Map map)
	throws GException {
		return matcher.replaceVariables(map);
	}
	
	/**
	 * @param dict
	 * @return the props as a map
	 */
	protected Map getMap(Dictionary dict) {
		Map props = new HashMap();
		if (dict != null && !dict.isEmpty()) {
			for (Enumeration enumeration = dict.keys();enumeration.hasMoreElements();) {
				// Keys must be Strings, otherwise the cast throws ClassCastException.
				String key = (String)enumeration.nextElement();
				props.put(key, dict.get(key));
			}
		}
		return props;
	}
	
	/* (non-Javadoc)
	 * @see org.osgi.service.cm.ManagedService#updated(java.util.Dictionary)
	 */
	public synchronized void updated(Dictionary dict) 
	throws ConfigurationException {
		try {
			// ManagedService receives null when no configuration exists for the pid. The bundle
			// defaults are used in that case, with service.pid added.
			if (dict != null) {
				dict = substituteVariables(dict);
			}
			else {
				// Fall back to the bundle defaults
				dict = getDefaults();
				dict.put(Constants.SERVICE_PID, pid);
				dict = substituteVariables(dict);
			}
			if (registration != null) {
				// Allow other obj interested in this pid to re-read pushed config
				registration.setProperties(dict);
			}
			updated(getMap(dict));
		} catch (GException e) {
			throw new ConfigurationException(pid, e.getLocalizedMessage(), e);
		} catch (IOException e) {
			throw new ConfigurationException(pid, e.getLocalizedMessage(), e);
		} catch (Throwable e) {
			throw new ConfigurationException(pid, e.getLocalizedMessage(), e);
		} finally {
			// current is set even when substitution or the callback fails. If substitution throws,
			// it holds the unsubstituted dictionary.
			current = dict;
		}	
	}
	
	/**
	 * Implementations call this method to handle updates.  This method
	 * is called <i>after</i> the registered <code>ManagedService</code> 
	 * posts any properties to any other beans interested in the PID.
	 * @param map
	 * @throws ConfigurationException
	 */
	public abstract void updated(Map map) throws ConfigurationException;
}
