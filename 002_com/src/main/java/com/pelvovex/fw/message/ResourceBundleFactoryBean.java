/*
 * Spring factory bean that reads one properties file from the thread's context class loader into a
 * ResourceBundle and shares it as a singleton.
 */
package com.pelvovex.fw.message;

import java.io.InputStream;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.springframework.beans.factory.FactoryBean;

/**
 * FactoryBean to load a resource bundle from the classpath
 * 
 */
public class ResourceBundleFactoryBean implements FactoryBean {
	private String location;
	private ResourceBundle bundle;

	public Object getObject() throws Exception {
		// Loaded on first call and cached; a null location yields null, and later location changes
		// are ignored once loaded.
		if (bundle == null) {
			if (location != null) {
				InputStream istrm = Thread.currentThread().getContextClassLoader()
						.getResourceAsStream(location);

				try {
					bundle = new PropertyResourceBundle(istrm);
				} finally {
					if (istrm != null) {
						istrm.close();
					}
				}
			}
		}
		return bundle;
	}

	public Class getObjectType() {
		return ResourceBundle.class;
	}

	public boolean isSingleton() {
		return true;
	}

	public void setLocation(String location) {
		this.location = location;
	}

}
