package com.pelvovex.fw.config;

import com.pelvovex.fw.exception.GException;

import java.net.URL;
import java.util.Set;

/**
 * provides Property management class interface
 */
public interface IConfig {
	/**
	 * Gets a property value.
	 * @param key -
	 * name of a property
	 * @return value of the given property or null if property is not exist.
	 */
	public String getString(String key) throws GException;

	/**
	 * Gets a property value as a boolean.
	 * @param key -
	 * name of a property
	 * @param defaultValue -
	 * to be returned if value is null or invalid
	 * @return value of the given property or default value if property is not
	 *         exist or invalid.
	 */
	public boolean getBoolean(String key, boolean defaultValue) throws GException;

	/**
	 * Gets a property value as integer.
	 * @param key -
	 * name of a property
	 * @param defaultValue -
	 * to be returned if value is null or invalid
	 * @return value of the given property or default value if property is not
	 *         exist or invalid.
	 */
	public int getInt(String key, int defaultValue) throws GException;

	/**
	 * Gets a system property value.
	 * @param name -
	 * of a system property
	 * @return value of the given property or null if property is not exist.
	 */
	public String getSystemProperty(String name) throws GException;

	/**
	 * returns root context of the configuration
	 * @return root context of the configuration
	 */
	public String getRootConfigContext() throws GException;

	/**
	 * adds a configuration context
	 * @param context path
	 */
	public void addConfigContext(String context) throws GException;

	/**
	 * initialize configuration context.
	 * @param rootContext
	 */
	public void initialize(String rootContext);

	/**
	 * returns the actual URL of the given file.
	 * @param filename -
	 * file name to look up
	 * @return URL which is a resolved file name.
	 */
	public URL getUrl(String filename) throws GException;

	/**
	 * Puts a property value.
	 * @param key -
	 * name of a property
	 * @param value -
	 * of the property
	 */
	public void setString(String key, String value) throws GException;

	/**
	 * refresh configuration info.
	 */
	public void refresh() throws GException;

	/**
	 * don't print any log messages.
	 */
	public void setVerboseOff();

	/**
	 * Allow this Config object to print status and configuration log messages.
	 */
	public void setVerboseOn();

	/**
	 * register listener
	 * @param listener
	 */
	public void addReloadListener(ConfigReloadListener listener);

	/**
	 * @return name of all properties
	 * @throws GException
	 */
	public Set getPropertyNames() throws GException;

}
