/*
 * An ordered list of name/value string pairs that, unlike a map, allows duplicate names and access
 * by position. add and addAll always append, while addOrReplace, getFirstIndex and remove(String)
 * act on the first pair whose name matches. Index-based accessors throw IndexOutOfBoundsException
 * outside 0 to size-1. toMap collapses the list into a HashMap in which later duplicates win.
 */
package com.ixroza.fw.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Properties {
	private List<Property> properties = new ArrayList<Property>();

	public Properties() {
		// Default constructor
	}

	public Properties(Map<String, String> props) {
		addAll(props);
	}

	public void addAll(Map<String, String> props) {
		if (props != null) {
			// Pairs are appended in the map's own key iteration order, without checking for names
			// already present.
			for (String key : props.keySet())
				properties.add(new Property(key, props.get(key)));
		}
	}

	/**
	 * @param key
	 * @param value
	 */
	protected void addOrReplace(String key, String value) {
		for (Property prop : this.properties) {
			// Only the first pair with this name is updated; later duplicates keep their old
			// values, and if none matches a new pair is appended.
			if (prop.name.equals(key)) {
				prop.value = value;
				return;
			}
		}
		this.properties.add(new Property(key, value));
	}

	/**
	 * @param name
	 * @param value
	 */
	public void add(String name, String value) {
		properties.add(new Property(name, value));
	}

	/**
	 * @param index
	 * @return
	 */
	public String getName(int index) {
		if ((index < properties.size()) && (index >= 0))
			return properties.get(index).getName();
		throw new IndexOutOfBoundsException();
	}

	public void setName(int index, String name) {
		if ((index < properties.size()) && (index >= 0))
			properties.get(index).name = name;
		else
			throw new IndexOutOfBoundsException();
	}

	/**
	 * @param index
	 * @return
	 */
	public String getValue(int index) {
		if ((index < this.properties.size()) && (index >= 0))
			return properties.get(index).getValue();
		else
			throw new IndexOutOfBoundsException();
	}

	/**
	 * @param index
	 * @param value
	 */
	public void setValue(int index, String value) {
		if ((index < this.properties.size()) && (index >= 0))
			properties.get(index).value = value;
		else
			throw new IndexOutOfBoundsException();

	}

	public int getFirstIndex(String name) {
		// Returns -1 when no pair has this name.
		int result = -1;
		for (int i = 0; i < this.properties.size(); i++) {
			Property p = this.properties.get(i);
			if (p.getName().equals(name)) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * @param index
	 */
	public void remove(int index) {
		if ((index < this.properties.size()) && (index >= 0))
			properties.remove(index);
		else
			throw new IndexOutOfBoundsException();

	}

	public boolean remove(String key) {
		for (Property prop : this.properties) {
			if (prop.name.equals(key)) {
				// Property does not override equals, so this removes the very element found;
				// returning at once stops the for-each loop before the changed list can throw
				// ConcurrentModificationException.
				properties.remove(prop);
				return true;
			}
		}
		return false;
	}

	/**
	 * @return int
	 */
	public int size() {
		return properties.size();
	}

	/**
	 * @return boolean
	 */
	public boolean isEmpty() {
		return properties.isEmpty();
	}

	private static class Property {
		public String name;
		public String value;

		public Property(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * @see Object#clone()
	 */
	@Override
	public Object clone() {
		Properties result = new Properties();
		// The list is copied but the Property objects are shared, so setName or setValue on the
		// clone also changes this instance.
		result.properties = new ArrayList<Property>(this.properties);
		return result;
	}
	
	public Map toMap() {
		// Later pairs overwrite earlier ones with the same name, so for names a, b, a the map
		// holds the value of the second a.
		Map result = new HashMap();
		Iterator it = properties.iterator();
		while (it.hasNext()) {
			Property property = (Property) it.next();
			result.put(property.name, property.value);
		}
		return result;
	}
	
}
