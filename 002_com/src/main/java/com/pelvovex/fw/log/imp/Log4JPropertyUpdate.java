package com.pelvovex.fw.log.imp;

import com.pelvovex.fw.config.osgi.ManagedServiceSupport;

import java.beans.Introspector;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;
import org.osgi.service.cm.ConfigurationException;

/**
 * Applies updated managed-service properties to log4j by reconfiguring it from the supplied map.
 */
public class Log4JPropertyUpdate extends ManagedServiceSupport {

	/**
	 * Check if the properties have changed since the last update. If the number of keys differs the properties
	 * are considered changed, otherwise the current and the updated properties are compared entry by entry.
	 * 
	 * @param props
	 * @return true if the properties have changed
	 */
	private boolean hasChanged(Map props) {
		Map currentSettings = getMap(getCurrent());

		// A missing current map always counts as a change. The size check is a cheap shortcut
		// before the full entry-by-entry comparison.
		if (currentSettings == null || props.size() != currentSettings.size()) {
			return true;
		} else {
			return !currentSettings.equals(props);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelvovex.fw.config.osgi.ManagedServiceSupport#updated(java.util.Map)
	 */
	@Override
	public void updated(Map props) throws ConfigurationException {
		// A null map means there are no settings, so the existing log4j configuration stays as it
		// is.
		if (props != null) {
			Properties properties = new Properties();
			properties.putAll(props);
			// PropertyConfigurator sets appender options through java.beans introspection. Holding
			// this lock serializes those calls with any other code that locks Introspector.class.
			synchronized(Introspector.class) {
			    PropertyConfigurator.configure(properties);
			}
		}
	}
}
