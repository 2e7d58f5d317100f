package com.pelvovex.fw.config.osgi;

import com.pelvovex.fw.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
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
 * for config.  The config is loaded via the PID... the user can adjust
 * the config admin setup if the defaults are unacceptable.  The defaults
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
 * Additionally, the config publisher only makes one attempt at updating
 * a configuration from the property file.  If it is already defined, this
 * operation does nothing.  Also, if a new configuration is published, it
 * is not bound to any bundle location.
 * 
 * <p/>
 * 
 * A configuration bean definition such as:
 * 
 * <pre>
 *   <code>
 *     &lt;bean class=&quot;com.pelvovex.fw.config.osgi.ConfigPublisher&quot;&gt;
 *       &lt;property name=&quot;pid&quot; value=&quot;com.pelvovex.someproduct&quot;/&gt;
 *     &lt;/bean&gt;
 *   <code>
 * </pre>
 * 
 * will look up /META-INF/config/com.pelvovex.someproduct.cfg from the bundle for the
 * configuration defaults.  The location may be overridden by passing the properties
 * attribute in the bean definition:
 * 
 * <pre>
 *   <code>
 *     &lt;bean class=&quot;com.pelvovex.fw.config.osgi.ConfigPublisher&quot;&gt;
 *       &lt;property name=&quot;pid&quot; value=&quot;com.pelvovex.someproduct&quot;/&gt;
 *       &lt;property name=&quot;properties&quot; value=&quot;/META-INF/config/somefile.properties&quot;/&gt;
 *     &lt;/bean&gt;
 *   <code>
 * </pre>
 * 
 * The PID is still required, which will be the context's caching point for the generated
 * Configuration.
 *
 */
public class ConfigPublisher
implements BundleContextAware, InitializingBean {
	
	// Statics
	private static final Log log = Log.getLog(ConfigPublisher.class);
	
	// Members
	private String properties;
	private String pid;
	private ConfigurationAdmin configAdmin;
	private BundleContext ctx;
	
	/**
	 * Default constructor
	 */
	public ConfigPublisher() {
		super();
	}
	
	/**
	 * Locates the config admin.
	 * @return the config admin service
	 */
	protected ConfigurationAdmin getConfigAdmin() {
		// An explicitly injected admin is used as is. Otherwise the service registry is queried on
		// each call and the result is not stored.
		if (configAdmin != null) {
			return configAdmin;
		}
		ServiceReference ref = ctx.getServiceReference(ConfigurationAdmin.class.getName());
		if (ref != null) {
			return (ConfigurationAdmin)ctx.getService(ref);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
	 */
	public void afterPropertiesSet() {
		ConfigurationAdmin configAdmin = getConfigAdmin();
		if (configAdmin != null) {
			// An explicit properties path wins. Otherwise pid "com.pelvovex.someproduct" gives
			// "/META-INF/config/com.pelvovex.someproduct.cfg".
			if (properties == null && pid != null) {
				properties = "/META-INF/config/" + pid + ".cfg";
			}
			URL url = ctx.getBundle().getEntry(properties);
			// A missing bundle entry means nothing is published, and nothing is logged.
			if (url != null) {
				try {
					Properties props = new Properties();
					InputStream in = url.openStream();
					try {
						props.load(in);
					} finally {
						in.close();
					}
					// Publishes only when no configuration exists for the pid. An existing
					// configuration is never touched, not even to add keys missing from the file.
					Configuration[] configs = configAdmin.listConfigurations("(service.pid=" + pid + ")");
					if (configs == null || configs.length == 0) {
						// getConfiguration creates the configuration when absent. A null location
						// leaves it unbound, so any bundle's ManagedService for this pid can
						// receive it.
						Configuration config = configAdmin.getConfiguration(pid);
						config.setBundleLocation(null);
						config.update(props);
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
	 * @param pid the PID to set
	 */
	public void setPid(String pid) {
		this.pid = pid;
	}
	
	/**
	 * @param properties the properties file to set
	 */
	public void setProperties(String properties) {
		this.properties = properties;
	}
	
	/**
	 * @param admin the config admin to set
	 */
	public void setConfigAdmin(ConfigurationAdmin admin) {
		this.configAdmin = admin;
	}

	/**
	 * @param ctx the ctx to set
	 */
	public void setBundleContext(BundleContext ctx) {
		this.ctx = ctx;
	}
}
