/*
 * Expands ${name} references in configuration values. Each reference is looked up first in the
 * dictionary being processed, then in the properties added through addProperties, and then in JVM
 * system properties. A resolved value that itself contains references is expanded before it is
 * inserted. References that resolve nowhere are left as written.
 */
package com.pelvovex.fw.config.osgi;

import com.pelvovex.fw.exception.GException;
import com.ixroza.collection.DictionaryMap;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class VariableMatcher {
	
	private static final String VARIABLE_START_TOKEN = "${";
	private static final String VARIABLE_END_TOKEN = "}";
	
	private boolean useSystemProperties = true;
	private Map resolvingProps = new HashMap();
	private String startToken = VARIABLE_START_TOKEN;
	private String endToken = VARIABLE_END_TOKEN;
	
	public void addProperties(Dictionary resolvingProps) {
		this.resolvingProps.putAll(new DictionaryMap(resolvingProps));
	}
	
	/**
	 * Tests for the configured start token.
	 */
	protected boolean containsVariable(String value) {
		return (value.indexOf(startToken) >= 0);
	}
	
	public void setStartToken(String token) {
		this.startToken = token;
	}

	public void setEndToken(String token) {
		this.endToken = token;
	}
	
	/**
	 * Example: "jdbc:${host}:${port}" with host=db1 and port=5432. The first reference spans
	 * indices 5 to 11 and is replaced, giving "jdbc:db1:${port}". endIndex becomes 5+3=8, so the
	 * search resumes after the inserted text, and the next reference at index 9 is replaced,
	 * giving "jdbc:db1:5432". An unresolved reference keeps its end index, so scanning continues
	 * past it. A start token with no end token ends the loop.
	 */
	public String replaceVariable(String value, Dictionary dict) throws GException {
		int startIndex = value.indexOf(startToken);
		while ( startIndex >= 0 ) {
			int endIndex = value.indexOf(endToken, startIndex);
			if ( endIndex >= 0 ) {
				String propertyName = value.substring(startIndex+startToken.length(), endIndex);
				String propertyValue = (dict.get(propertyName) != null) ? (dict.get(propertyName)).toString() : null;
				if ( propertyValue == null && resolvingProps != null )
					propertyValue = (String) resolvingProps.get(propertyName);
				if ( propertyValue == null && useSystemProperties )
					propertyValue = System.getProperty(propertyName);
				if ( propertyValue != null ) {
					// resolve nested variables recursively
					if ( containsVariable(propertyValue) ) {
						propertyValue = replaceVariable(propertyValue, dict);
					}
					debug("Found property value ["+propertyValue+"] for ["+propertyName+"]");
					value = value.substring(0, startIndex)+propertyValue+value.substring(endIndex+endToken.length());
					endIndex = startIndex+propertyValue.length();
				}
			}
			startIndex = (endIndex >= 0) ? value.indexOf(startToken, endIndex) : -1;
		}
		return value;
	}
	
	/**
	 * Returns a new Hashtable holding only the String entries, expanded where needed. Entries with
	 * other value types are dropped.
	 */
	public Dictionary replaceVariables(Dictionary dict) throws GException {
		Dictionary result = new Hashtable();
		Enumeration enumeration = dict.keys();
		while ( enumeration.hasMoreElements() ) {
			String name = (String) enumeration.nextElement();
			Object oValue = dict.get(name);
			if ( oValue instanceof String ) {
				String value = (String) oValue;
				if ( containsVariable(value) ) {
					String newValue = replaceVariable(value, dict);
					result.put(name, newValue);
				} else
					result.put(name, value);
			}
		}
		return result;
	}
	
	public Map replaceVariables(Map map) throws GException {
		// Lookups use a snapshot copy, while the expanded values are written back into the passed
		// map, which is also returned.
		Dictionary dict = new Hashtable(map);
		Iterator it = map.keySet().iterator();
		while ( it.hasNext() ) {
			String name = (String) it.next();
			String value = (String) map.get(name);
			if ( containsVariable(value) ) {
				String newValue = replaceVariable(value, dict);
				map.put(name, newValue);
			}
		}
		return map;
	}
	
	private void debug(String message) {
	}
	
}
