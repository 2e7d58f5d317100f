package com.pelvovex.fw.config.osgi;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.config.ConfigReloadListener;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.osgi.service.cm.ConfigurationException;
import org.springframework.beans.BeansException;
import org.springframework.beans.FatalBeanException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.core.PriorityOrdered;

/**
 * An adapter that interacts with the <code>pelvovex</code> 
 * configuration framework.  The configuration is pushed
 * to any {@link ConfigReloadListener}s listed.
 *
 */
public class ConfigAdapter extends ManagedServiceSupport
implements BeanFactoryPostProcessor, PriorityOrdered {
	
	// Statics
	private static final Log log = Log.getLog(ConfigAdapter.class);
	
	// Members
	private int order = Integer.MAX_VALUE; // Default: same as non-PriorityOrdered
	/**
	 * Holds the last map fully written into Config. Null means nothing has been pushed yet.
	 */
	private Map current;
	private List<ConfigReloadListener> listeners;
	
	/**
	 * Default constructor.
	 */
	public ConfigAdapter() {
		super();
	}

	/**
	 * @param listeners the listeners to set
	 */
	public void setListeners(List<ConfigReloadListener> listeners) {
		this.listeners = listeners;
	}

	/* (non-Javadoc)
	 * @see org.springframework.beans.factory.config.BeanFactoryPostProcessor#postProcessBeanFactory(org.springframework.beans.factory.config.ConfigurableListableBeanFactory)
	 */ 
	public synchronized void postProcessBeanFactory(ConfigurableListableBeanFactory factory) throws BeansException {
		// Push the bundle defaults into Config if no update has been received yet
		try {
			// current is only assigned by setProperties, so bundle defaults are pushed only when
			// no updated(Map) call has run before bean-factory post-processing. An update that
			// arrives first takes precedence over the defaults.
			if (current == null) {
				setProperties(getMap(getDefaults()));
			}
		} catch (IOException e) {
			log.error(e);
			throw new FatalBeanException(e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * @param props
	 */
	protected void setProperties(Map props) { 
		try { 
			for (Iterator it = props.keySet().iterator(); it.hasNext();) {
				String key = (String)it.next();
				Config.setString(key, (String)props.get(key));
			}
			// current changes only after every key has been written. If Config.setString fails
			// partway, the keys already written stay in Config and current keeps its old value.
			// Keys and values must be Strings, otherwise the casts throw ClassCastException.
			this.current = props;
		} catch (GException e) {
			log.error(e);
			throw new FatalBeanException(e.getLocalizedMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see org.springframework.core.PriorityOrdered#getOrder()
	 */
	public int getOrder() {
		// The default Integer.MAX_VALUE sorts this adapter last among PriorityOrdered
		// post-processors.
		return order;
	}
	
	/**
	 * @param order the order to set
	 */
	public void setOrder(int order) {
		this.order = order;
	}

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.config.osgi.ManagedServiceSupport#updated(java.util.Map)
	 */
	public synchronized void updated(Map map) throws ConfigurationException {
		try {
			setProperties(map);
			// Config.refresh runs once, after all keys are set. Listeners then get the same map
			// that was written.
			Config.refresh();
			if (listeners != null) {
				for (Iterator<ConfigReloadListener> iter = listeners.iterator(); iter.hasNext();) {
					ConfigReloadListener listener = iter.next();
					listener.configReloaded(map);
				}
			}
		} catch (GException e) {
			// A GException from any listener stops the loop, so the remaining listeners are not
			// notified. FatalBeanException is unchecked and is not caught here.
			throw new ConfigurationException(getPid(), e.getLocalizedMessage(), e);
		}	
	}	
}
