/*
 * Applies configuration maps as Spring bean property overrides, with keys in the form
 * beanName.property, where the bean name may itself contain dots. During bean-factory
 * post-processing it stores the factory and applies the current properties to the bean
 * definitions. Later updates reapply any changed map. Once the context has been refreshed or
 * started, the values are set on live bean instances instead. The include and exclude sets limit
 * which beans are touched.
 */
package com.pelvovex.fw.config.osgi;

import com.pelvovex.fw.log.Log;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.osgi.service.cm.ConfigurationException;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.PropertyOverrideConfigurer;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.ContextStartedEvent;

/**
 * <p>
 * A MS that replaces property values with values from registered properties.
 * This is similar to {@link PropertyOverrideConfigurer} except that registered
 * properties base the name of the bean and beanFactory is queried to determine
 * the exact name.
 */
public class PropertyOverrideManagedService
		extends ManagedServiceSupport
		implements BeanFactoryPostProcessor, ApplicationListener {

	private static final Log log = Log.getLog(PropertyOverrideManagedService.class);

	private Set includes;
	private Set excludes;

	/**
	 * Set by onApplicationEvent. It decides whether applyPropertyValue edits bean definitions or
	 * live beans.
	 */
	private boolean initialized = false;

	private ConfigurableListableBeanFactory factory;

	public PropertyOverrideManagedService() {
		super();
	}

	public synchronized void updated(Map map) throws ConfigurationException {
		try {
			// skip empty properties, a missing factory, or no real change from the current properties
			if ( map != null && !map.isEmpty() && factory != null && !map.equals(getCurrent()) ) {
				PropertyOverride override = new PropertyOverride(map);
				override.postProcessBeanFactory(factory);
			}
		} catch (Throwable e) {
			log.error(e);
			throw new ConfigurationException(getPid(), e.getLocalizedMessage(),
					e);
		}
	}

	/**
	 * Once an include set is given, only those beans are overridden and the exclude set is
	 * ignored. Names are trimmed.
	 */
	public void setInclude(String[] includes) {
		this.includes = new HashSet();
		for ( String s : includes )
			this.includes.add(s.trim());
	}

	public void setExclude(String[] excludes) {
		this.excludes = new HashSet();
		for ( String s : excludes )
			this.excludes.add(s.trim());
	}

	/**
	 * Keeps the factory so that updated can reapply overrides later. Until this method runs,
	 * updated applies nothing.
	 */
	public synchronized void postProcessBeanFactory(ConfigurableListableBeanFactory factory) throws BeansException {
		this.factory = factory;
		PropertyOverride override = new PropertyOverride(getMap(getCurrent()));
		override.postProcessBeanFactory(factory);
	}

	/**
	 * Values are written to live bean instances only after a refresh or start event. A close
	 * event goes back to editing bean definitions.
	 */
	public synchronized void onApplicationEvent(ApplicationEvent event) {
		if ( event instanceof ContextRefreshedEvent
				|| event instanceof ContextStartedEvent )
			initialized = true;
		else if ( event instanceof ContextClosedEvent )
			initialized = false;
	}

	private class PropertyOverride extends PropertyOverrideConfigurer {

		private String separator = ".";
		private Map props;

		public PropertyOverride(Map props) {
			this.props = props;
		}

		/**
		 * Returns the longest dot-delimited prefix that names a bean, or null if none does. For
		 * example, with the key "pool.ds.maxSize" and a bean "pool.ds", the first cut at the last
		 * dot gives "pool.ds", which is found. If only a bean "pool" exists, "pool.ds" fails and
		 * the next cut gives "pool".
		 */
		private String getBeanNameForProperty(BeanFactory beans, String property) {
			String result = null;
			int index = property.length();
			while ( index > 0 && result == null ) {
				// try the longest prefix ending before a separator that names a bean
				index = property.lastIndexOf(separator, index - 1);
				if ( index > 0 && beans.containsBean(property.substring(0, index)) )
					result = property.substring(0, index);
			}
			return result;
		}

		protected void applyPropertyValue(
				ConfigurableListableBeanFactory factory, String beanName,
				String property, String value) {
			if ( !initialized )
				super.applyPropertyValue(factory, beanName, property, value);
			else {
				// Factory beans are skipped because getBean would return the object they produce
				// rather than the factory itself.
				if ( !factory.isFactoryBean(beanName) ) {
					BeanWrapper bean = new BeanWrapperImpl(factory.getBean(
							beanName));
					bean.setPropertyValue(property, value);
				}
			}
		}

		protected void processKey(ConfigurableListableBeanFactory factory,
				String key, String value) throws BeansException {
			// Keys from the supplied map are split at the bean name found in the factory. For
			// example, "pool.ds.maxSize" becomes bean "pool.ds" and property "maxSize". Keys that
			// name no bean are skipped. Other keys take the standard PropertyOverrideConfigurer
			// path.
			if ( props.containsKey(key) ) {
				String bean = getBeanNameForProperty(factory, key);
				if ( bean != null ) {
					String property = key.substring(bean.length()
							+ separator.length());
					if ( includes == null ) {
						if ( excludes == null )
							applyPropertyValue(factory, bean, property, value);
						else if ( !excludes.contains(bean) ) {
							applyPropertyValue(factory, bean, property, value);
						}
					} else if ( includes.contains(bean) )
						applyPropertyValue(factory, bean, property, value);
				}
			} else {
				super.processKey(factory, key, value);
			}
		}

		/**
		 * Feeds the supplied map into the configurer's properties.
		 */
		protected void loadProperties(Properties props) throws IOException {
			props.putAll(this.props);
		}
	}
}
