/*
 * Loads a properties resource from the current OSGi bundle and writes every entry into Config,
 * acting as a Spring bean factory post-processor before other beans are created. The container
 * must inject the bundle context and the location first; postProcessBeanFactory then reads the
 * bundle entry and passes each key and value to Config.setString. A missing entry yields an empty
 * table, so nothing is set; read failures and Config errors are logged and rethrown as
 * FatalBeanException.
 */
package com.pelvovex.fw.spring;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import org.eclipse.gemini.blueprint.context.BundleContextAware;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.springframework.beans.BeansException;
import org.springframework.beans.FatalBeanException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

/**
 * Set the properties of ConfigFactory bean.
 * 
 */
public class ConfigPropertySetter implements BeanFactoryPostProcessor, BundleContextAware {

	
	private static final Log log = Log.getLog(ConfigPropertySetter.class);
	private BundleContext ctx;
	private String location;

	/**
	 * @param location
	 *            the location to set
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	// late injected by the OSGi/Spring container
	public void setBundleContext(BundleContext bundleContext) {
		this.ctx = bundleContext;
	}

	public void postProcessBeanFactory(ConfigurableListableBeanFactory factory)
			throws BeansException {
		try {
			Dictionary props = getLocationProperties();
			setProperties(props);
		} catch (IOException e) {
			log.error(e);
			throw new FatalBeanException(e.getLocalizedMessage(), e);
		}
	}

	protected void setProperties(Dictionary props) {
		try {
			final Enumeration it = props.keys();
			while (it.hasMoreElements()) {
				// The String casts hold for a loaded Properties file; a dictionary with other key
				// or value types would throw ClassCastException.
				final String key = (String) it.nextElement();
				Config.setString(key, (String) props.get(key));
			}
		} catch (GException e) {
			log.error(e);
			throw new FatalBeanException(e.getLocalizedMessage(), e);
		}
	}

	@SuppressWarnings("unchecked")
	private Dictionary getLocationProperties() throws IOException {
		Bundle bundle = ctx.getBundle();
		URL entry = bundle.getEntry(location);
		if(entry != null) {
			final Properties props = new Properties();
			final InputStream in = entry.openStream();
			try {
				props.load(in);
			} finally {
				// Closing in finally releases the stream even when load throws, while that
				// IOException still reaches postProcessBeanFactory.
				in.close();
			}
			return props;
		}
		else {
			return new Hashtable();
		}
	}
}
