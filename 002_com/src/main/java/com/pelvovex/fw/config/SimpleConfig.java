package com.pelvovex.fw.config;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * simple implementation of IConfig that can be used in test cases.
 *
 */
public class SimpleConfig implements IConfig {
	private static final Log log = Log.getLog(SimpleConfig.class);
	
	/**
	 * registered reload listeners
	 */
	private List listeners = new ArrayList();
	
	/**
	 * configured properties
	 */
	private Map props = new ConcurrentHashMap();

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.config.IConfig#addConfigContext(java.lang.String)
	 */
	@Override
	public void addConfigContext(String pid) throws GException {
		
	}
	
	public void setDefault() {
		Config.setConfig(this);
	}
	
	
	/* (non-Javadoc)
	 * @see com.pelvovex.fw.config.IConfig#addReloadListener(com.pelvovex.fw.config.ConfigReloadListener)
	 */
	@Override
	public void addReloadListener(ConfigReloadListener listener) {
		listeners.add(listener);
	}
	
	/* (non-Javadoc)
	 * @see com.pelvovex.fw.config.IConfig#getBoolean(java.lang.String, boolean)
	 */
	@Override
	public boolean getBoolean(String key, boolean defaultValue) throws GException {
		String value = getString(key);
		
		if (value != null){
			try {
				// Any value other than "true", ignoring case, gives false; defaultValue applies
				// only when the key is absent.
				return Boolean.parseBoolean(value);
			} catch(NumberFormatException e){
				return defaultValue;
			}
		}
		
		return defaultValue;
	}
	
	/* (non-Javadoc)
	 * @see com.pelvovex.fw.config.IConfig#getInt(java.lang.String, int)
	 */
	@Override
	public int getInt(String key, int defaultValue) throws GException {
		String value = getString(key);

		if (value != null){
			try {
				// Non-numeric or out-of-range text, e.g. "1.5" or "3000000000", falls back to
				// defaultValue.
				return Integer.parseInt(value);
			} catch(NumberFormatException e){
				return defaultValue;
			}
		}
		
		return defaultValue;
	}

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.config.IConfig#getPropertyNames()
	 */
	@Override
	public Set getPropertyNames() throws GException {
		// Live view of stored keys only, without system properties; removing through it removes
		// properties.
		return props.keySet();
	}

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.config.IConfig#getRootConfigContext()
	 */
	@Override
	public String getRootConfigContext() throws GException {
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.pelvovex.fw.config.IConfig#getString(java.lang.String)
	 */
	@Override
	public String getString(String property) throws GException {
		// A null key throws NullPointerException; stored values shadow system properties of the
		// same name, which serve only as a fallback.
		String result = (String) props.get(property);
			
		if (result == null){
			result = getSystemProperty(property);
		}
		
		return result;
	}
	
	/**
	 * Gets a system property value.
	 * 
	 * @param name - name of a system property
	 * @return value of the given property or null if property is not exist.
	 */
	@Override
	public String getSystemProperty(String name) throws GException{
		return System.getProperty(name);
	}
	
	/**
	 * @param filename - file name to look up
	 * @return URL - which is a resolved file name.
	 */
	@Override
	public URL getUrl(String filename) throws GException{
		
		// Class.getResource reads names without a leading / relative to this class's package; the
		// context loader treats them as classpath-root paths. Null if neither finds it.
		URL result = this.getClass().getResource(filename);
		
		if (result == null){
			result = Thread.currentThread().getContextClassLoader().getResource(filename);
		}
		
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.pelvovex.fw.config.IConfig#initialize(java.lang.String)
	 */
	@Override
	public void initialize(String rootContext) {
	}
	
	/* (non-Javadoc)
	 * @see com.pelvovex.fw.config.IConfig#refresh()
	 */
	@Override
	public void refresh() throws GException {
		Iterator it = listeners.iterator();
		
		while (it.hasNext()){
			
			try {
				ConfigReloadListener cfgr = (ConfigReloadListener) it.next();
				// Listeners get the live map, not a copy; one failing listener is logged and the
				// rest still run.
				cfgr.configReloaded(props);
			} catch (Exception e){
				log.error(e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.config.IConfig#setString(java.lang.String, java.lang.String)
	 */
	@Override
	public void setString(String key, String value) throws GException {
		// ConcurrentHashMap rejects nulls, so a null key or value throws NullPointerException.
		props.put(key, value);
	}

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.config.IConfig#setVerboseOff()
	 */
	@Override
	public void setVerboseOff() {
	}
	
	/* (non-Javadoc)
	 * @see com.pelvovex.fw.config.IConfig#setVerboseOn()
	 */
	@Override
	public void setVerboseOn() {
	}
}
