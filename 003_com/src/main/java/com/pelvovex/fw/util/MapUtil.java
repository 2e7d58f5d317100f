package com.pelvovex.fw.util;

import com.pelvovex.fw.exception.GException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Simple class for easy access to properties held in a map. This class tries
 * to simplify access to optional properties (with some default values) and
 * makes implicit conversion from String types to Boolean and number types.
 * A key holds either a single String or a List of Strings.
 */
public abstract class MapUtil {
	/**
	 * Each value is a String or a List of Strings. The getters cast on that assumption.
	 */
	private  Map properties = null;
	/**
	 * Constructor takes the map that backs this instance.
	 */
	public MapUtil (Map properties)
	{
		
		this.properties = properties;
	}
	
	public Properties getAsProperties() {
		// Copies the entries. A List value is put into the Properties as the List itself.
		Properties result = new Properties();
		result.putAll(this.properties);
		return result;
	}
	
	public MapUtil() {
		this(new HashMap());
		
	}
	
	
	
	/**
	 * Returns a set of keys for this map.
	 * 
	 * @return the set of keys for this map.
	 */
	public Set keySet() {
		return properties.keySet();
	}

	/**
	 * Returns a set of entries for this map.
	 * 
	 * @return the set of entries for this map.
	 */
	public Set entrySet() {
		return properties.entrySet();
	}

	// get a single String value
	public String getString(String key) {
		String value = null;
		Object property = getProperty(key);
		if (null != property) {
			if (property instanceof String) {
				value = (String) property;
			} else {
				// For a List, the first element is returned. setStrings and addString never store
				// an empty list.
				value = (String) ((List) property).get(0);
			}
		}
		return value;
	}

	public String getString(String key, String defaultValue) {
		String value = getString(key);
		if (null == value) {
			value = defaultValue;
		}
		return value;
	}

	public void setString(String key, String value) {
		setProperty(key, value);
	}

	// get all values as String []
	public String[] getStrings(String key) {
		String[] value = null;
		Object property = getProperty(key);
		if (null != property) {
			if (property instanceof String) {
				value = new String[] { (String) property };
			} else if (property instanceof Boolean){
                // A Boolean value is returned as its toString text, e.g. "true".
                value = new String[] { property.toString() };
	             }else {
				List propList = (List) property;
				value = new String[propList.size()];
				propList.toArray(value);
			}
		}
		return value;
	}

	public void setStrings(String key, String[] values) {
		// A null or empty array removes the key instead of storing an empty list.
		if (null != values && values.length > 0) {
			List property = new ArrayList();
			for (int i = 0; i < values.length; i++) {
				property.add(values[i]);
			}
			setProperty(key, property);
		} else {
			setProperty(key, null);
		}
	}

	/**
	 * The first add stores a plain String, the second turns it into a two-element List, and later
	 * adds append in place.
	 */
	public void addString(String key, String value) {
		Object property = getProperty(key);
		if (null == property) {
			setProperty(key, value);
		} else if (property instanceof String) {
			List newProperty = new ArrayList();
			newProperty.add(property);
			newProperty.add(value);
			setProperty(key, newProperty);
		} else {
			((List) property).add(value);
		}
	}

	// Boolean - get single 
	public boolean getBoolean(String key)
			throws GException {
		String svalue = getString(key);
		if (null != svalue) {
			// True only for "true" in any case. Other text such as "yes" gives false, not an
			// exception.
			return Boolean.parseBoolean(svalue);
		}
	throw new GException("No value found for " + key);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		String svalue = getString(key);
		boolean value = defaultValue;
		if (null != svalue) {
			value = Boolean.valueOf(svalue).booleanValue();
		}
		return value;
	}

	public void setBoolean(String key, boolean value) {
		setString(key, Boolean.toString(value));
	}

	// integer - get single 
	public int getInt(String key)
			throws GException {
		String svalue = getString(key);
		if (null != svalue) {
			// Non-numeric text throws NumberFormatException.
			return Integer.parseInt(svalue);
		}
	throw new GException("No value found for " + key);
	}

	public int getInt(String key, int defaultValue) {
		String svalue = getString(key);
		int value;
		// A missing or blank value gives the default. Spaces around a number are not trimmed, so "
		// 5" throws NumberFormatException.
		if (null != svalue && svalue.trim().length() > 0) {
			value = Integer.parseInt(svalue);
		} else {
			value = defaultValue;
		}
		return value;
	}

	public void setInt(String key, int value) {
		String svalue = Integer.toString(value);
		setString(key, svalue);
	}

	// int [] - get multiple.
	public int[] getInts(String key) {
		String[] svalue = getStrings(key);
		int[] value = null;
		if (null != svalue) {
			value = new int[svalue.length];
			for (int i = 0; i < svalue.length; i++) {
				// Any non-numeric element throws NumberFormatException.
				value[i] = Integer.parseInt(svalue[i]);
			}
		}
		return value;
	}

	public void setInts(String key, int[] values) {
		if (null != values && values.length > 0) {
			List property = new ArrayList();
			for (int i = 0; i < values.length; i++) {
				property.add(Integer.toString(values[i]));
			}
			setProperty(key, property);
		} else {
			setProperty(key, null);
		}
	}

	public void addInt(String key, int value) {
		String svalue = Integer.toString(value);
		addString(key, svalue);
	}

	// base methods to access the raw Properties
	protected Object getProperty(Object key) {
		return properties.get(key);
	}

	/**
	 * A null value deletes the key, so null is never stored through this method.
	 */
	protected void setProperty(Object key, Object value) {
		if (null != value) {
			properties.put(key, value);
		} else {
			properties.remove(key);
		}
	}
}
