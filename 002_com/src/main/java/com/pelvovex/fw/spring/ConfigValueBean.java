package com.pelvovex.fw.spring;

import com.pelvovex.fw.config.Config;

import java.util.Dictionary;

import org.eclipse.gemini.blueprint.context.BundleContextAware;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;
import org.springframework.beans.factory.FactoryBean;

/**
 * Resolves a single string value: from Config first, then from the ConfigurationAdmin record for
 * pid, then the default.
 */
public class ConfigValueBean implements FactoryBean, BundleContextAware {
	private String propertyName = null;
	private String defaultValue = null;
	private BundleContext bundleContext = null;
	private static final String DEFAULT_PID = "com.ixroza.config";
	private String pid = DEFAULT_PID;

	public Object getObject() throws Exception {
		// A null or blank name returns the default directly, skipping both lookups.
		if (propertyName == null || propertyName.trim().equals("")) {
			return defaultValue;
		}
		// ConfigurationAdmin is consulted only when this call returns null. Without a bundle
		// context the default is taken here.
		String propertyValue = Config.getString(propertyName, bundleContext == null ? defaultValue : null);
		if (propertyValue != null) {
			return propertyValue;//priority configuration from the *.property
		} else {
			ServiceReference configAdminRef = bundleContext
					.getServiceReference(ConfigurationAdmin.class.getName());
			ConfigurationAdmin configAdmin = retrieveConfigurationAdmin(bundleContext);
			try {
				// This filter only checks that a configuration with this pid exists; getConfiguration
				// then fetches it. The stored value must be a String or the cast fails.
				Configuration[] configurations = configAdmin.listConfigurations("(service.pid="+pid+")");
				if (configurations != null && configurations.length > 0) {
					Configuration configuration = configAdmin.getConfiguration(pid);
					Dictionary configProperties = configuration.getProperties();
					if(configProperties != null && !configProperties.isEmpty()){
						propertyValue = (String)configProperties.get(propertyName);
					}
				}
			} finally {
				if (configAdminRef != null) {
					bundleContext.ungetService(configAdminRef);
				}
			}
			// The default when there is no configuration or no entry for the name.
			return propertyValue != null ? propertyValue : defaultValue;
		}
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public Class getObjectType() {
		return String.class;
	}

	public boolean isSingleton() {
		return true;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	protected ConfigurationAdmin retrieveConfigurationAdmin(
			BundleContext bundleContext) {
		// Requires bundleContext to be injected and a ConfigurationAdmin service to be registered.
		ServiceReference configAdminRef = bundleContext
				.getServiceReference(ConfigurationAdmin.class.getName());
		Object service = bundleContext.getService(configAdminRef);
		return (ConfigurationAdmin) service;
	}

	public void setBundleContext(BundleContext bundleContext) {
		this.bundleContext = bundleContext;
	}
}
