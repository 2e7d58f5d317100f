package com.pelvovex.fw.config.osgi;

import com.pelvovex.fw.log.Log;
import com.ixroza.collection.DictionaryMap;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Properties;

import org.eclipse.gemini.blueprint.context.BundleContextAware;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;
import org.springframework.beans.factory.InitializingBean;

/**
 * This object is used to augment default config data in the 
 * config admin by providing a mechanism to define bundle defaults
 * for config.  The config is loaded via the factory PID... the user can 
 * adjust the config admin setup if the defaults are unacceptable.  The defaults
 * should not be used in any kind of production environment typically,
 * and are provided only to support import-and-go workflows.
 * 
 * <p/>
 * 
 * The properties file is not a full-blown config properties file.  It
 * only supports the basic key-value pair format.
 * 
 * <p/>
 * 
 * Additionally, the config publisher only adds a factory configuration from the
 * property file if no configuration with a particular name is already defined.  If it
 * is, only the properties missing from it are added.  The by-name configuration
 * will be looked up by a given key-name (the "key" property), whatever that happens to be in the config admin.
 * Also, if it does not exist and needs to be added, the location of the bundle 
 * that deployed the configuration is set on the new configuration, 
 * unless the bundleLocation property is set to false.
 * 
 * <p/>
 * 
 * A configuration bean definition such as:
 * 
 * <pre>
 *   <code>
 *     &lt;bean class=&quot;com.pelvovex.fw.config.osgi.FactoryConfigPublisher&quot;&gt;
 *       &lt;property name=&quot;factoryPid&quot; value=&quot;com.pelvovex.someproduct.factory&quot;/&gt;
 *       &lt;property name=&quot;key&quot; value=&quot;somefldr/somename&quot;/&gt;
 *     &lt;/bean&gt;
 *   <code>
 * </pre>
 * 
 * will look up /META-INF/config/com.pelvovex.someproduct.factory.cfg from the bundle for the
 * configuration defaults.  The location may be overridden by passing the properties
 * attribute in the bean definition:
 * 
 * <pre>
 *   <code>
 *     &lt;bean class=&quot;com.pelvovex.fw.config.osgi.FactoryConfigPublisher&quot;&gt;
 *       &lt;property name=&quot;factoryPid&quot; value=&quot;com.pelvovex.someproduct.factory&quot;/&gt;
 *       &lt;property name=&quot;key&quot; value=&quot;somefldr/somename&quot;/&gt;
 *       &lt;property name=&quot;properties&quot; value=&quot;/META-INF/config/somefile.properties&quot;/&gt;
 *     &lt;/bean&gt;
 *   <code>
 * </pre>
 * 
 * The setup for this particular object is not trivial.  The "key" property will be used to
 * read the "key" value from the actual properties file.  If that value matches an existing
 * configuration (i.e., same factory-PID and same by-name context value), only the missing
 * properties are added to that configuration.  Otherwise, the configuration will be published
 * according to the configuration parameters provided.  This also requires a level of trust
 * of the provider of this class... namely, in the bundle definitions which refer to this
 * configuration publisher. 
 *
 */
public class FactoryConfigPublisher
implements BundleContextAware, InitializingBean {
	
	// Statics
	private static final Log log = Log.getLog(FactoryConfigPublisher.class);
	
	// Members
	private String properties;
	private String factoryPid;
	private String key;
	private BundleContext ctx;
	private boolean setLocation = true;
	
	/**
	 * Default constructor
	 */
	public FactoryConfigPublisher() {
		super();
	}
	
	/**
	 * Locates the config admin.
	 * @return the config admin service
	 */
	protected ConfigurationAdmin getConfigAdmin() {
		ServiceReference ref = ctx.getServiceReference(ConfigurationAdmin.class.getName());
		if (ref != null) {
			return (ConfigurationAdmin)ctx.getService(ref);
		}
		return null;
	}

	/**
	 * The bean property name is "bundleLocation", and it controls the location applied only to
	 * newly created configurations.
	 */
	public void setBundleLocation(boolean set) {
		setLocation = set;
	}
	
	/* (non-Javadoc)
	 * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
	 */
	public void afterPropertiesSet() {
		ConfigurationAdmin configAdmin = getConfigAdmin();
		if (configAdmin != null) {
			if (properties == null && factoryPid != null) {
				properties = "/META-INF/config/" + factoryPid + ".cfg";
			}
			URL url = ctx.getBundle().getEntry(properties);
			if (url != null) {
				try {
					Properties props = new Properties();
					InputStream in = url.openStream();
					try {
						props.load(in);
					} finally {
						in.close();
					}
					// key must be set, because Properties.get(null) throws NullPointerException.
					// If the file has no entry for key, value is null, no existing configuration
					// matches, and a new factory configuration is created on every startup.
					Configuration config = getConfiguration(configAdmin, (String)props.get(key));
					if (config == null) {
						// The admin assigns a generated pid to each new factory configuration, so
						// the file's key value is the only link back to it.
						config = configAdmin.createFactoryConfiguration(factoryPid);
						// By default the new configuration is bound to this bundle's location.
						// Passing false to setBundleLocation leaves it unbound.
						if (setLocation) {
							config.setBundleLocation(ctx.getBundle().getLocation());
						}
						else {
							config.setBundleLocation(null);
						}
						config.update(props);
					}
					else {
						//Merge configs
						Dictionary dict = new Hashtable(new DictionaryMap(config.getProperties()));
						// Only keys absent from the stored configuration are added, and stored
						// values win even when they differ from the file. update is skipped when
						// nothing was added, so no redundant update event is sent.
						if (addProperties(props, dict)) {
							config.update(dict);
						}
					}
				} catch (IOException e) {
					log.error(e);
				} catch (InvalidSyntaxException e) {
					log.error(e);
				}
			}
		}
	}
	
	/**
	 * @param from
	 * @param to
	 * @return whether any property was added
	 */
	protected boolean addProperties(Properties from, Dictionary to) {
		boolean result = false;
		for (Object key : from.keySet()) {
			// A Hashtable cannot hold null values, so null here means the key is absent.
			if (to.get(key) == null) {
				to.put(key, from.get(key));
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * @param configAdmin
	 * @param value
	 * @return
	 * @throws IOException 
	 * @throws InvalidSyntaxException 
	 */
	protected Configuration getConfiguration(ConfigurationAdmin configAdmin, String value) 
	throws IOException, InvalidSyntaxException {
		Configuration[] configs = configAdmin.listConfigurations("(service.factoryPid=" + factoryPid + ")");
		if (configs != null && configs.length > 0) {
			for (Configuration config : configs) {
				Dictionary props = config.getProperties();
				if (props != null) {
					// The first configuration whose key property equals value is returned.
					// Configurations without properties, or without that property, are skipped.
					String match = (String)props.get(key);
					if (match != null && match.equals(value)) {
						return config;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * @param configAdmin
	 * @return all configurations of the factory PID
	 * @throws IOException 
	 * @throws InvalidSyntaxException 
	 */
	protected Configuration[] getAllConfigurations(ConfigurationAdmin configAdmin) 
	throws IOException, InvalidSyntaxException {
		// May return null when the factory pid has no configurations.
		return configAdmin.listConfigurations("(service.factoryPid=" + factoryPid + ")");
	}
	
	/**
	 * @param factoryPid the factory PID to set
	 */
	public void setFactoryPid(String factoryPid) {
		this.factoryPid = factoryPid;
	}
	
	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}
	
	/**
	 * @param properties the properties file to set
	 */
	public void setProperties(String properties) {
		this.properties = properties;
	}
	
	/**
	 * @param ctx the ctx to set
	 */
	public void setBundleContext(BundleContext ctx) {
		this.ctx = ctx;
	}
	
	/**
	 * @return the factoryPid
	 */
	protected String getFactoryPid() {
		return factoryPid;
	}
	
	/**
	 * @return the setLocation
	 */
	protected boolean isSetLocation() {
		return setLocation;
	}
	
	/**
	 * @return the ctx
	 */
	protected BundleContext getBundleContext() {
		return ctx;
	}
	
	/**
	 * @return the key
	 */
	protected String getKey() {
		return key;
	}
}
