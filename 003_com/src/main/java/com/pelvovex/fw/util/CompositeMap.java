/*
 * Presents one or more maps as a single read-only Map by copying their entries into one private
 * HashMap when setMap or setMaps is called. Each read method delegates to that copy, while put,
 * putAll, remove and clear throw instead.
 */
package com.pelvovex.fw.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CompositeMap implements Map {

	private Map combinedMap = new HashMap();

	public void setMap(Map map) {
		setMaps(new Map[] { map });
	}

	/**
	 * Starts from a fresh HashMap, so earlier contents are dropped; later maps win on duplicate
	 * keys, so {a=1} then {a=2} gives a=2, and a null array leaves the map empty.
	 */
	public void setMaps(Map[] maps) {
		combinedMap = new HashMap();
		if (maps != null) {
			for (int i = 0; i < maps.length; i++) {
				combinedMap.putAll(maps[i]);
			}
		}
	}

	public void clear() {
		throw new RuntimeException("not supported. Only read operations are supported");
	}

	public boolean containsKey(Object key) {
		return combinedMap.containsKey(key);
	}

	public boolean containsValue(Object value) {
		return combinedMap.containsValue(value);
	}

	public Set entrySet() {
		return combinedMap.entrySet();
	}

	public Object get(Object key) {
		return combinedMap.get(key);
	}

	public boolean isEmpty() {
		return combinedMap.isEmpty();
	}

	public Set keySet() {
		return combinedMap.keySet();
	}

	public Object put(Object key, Object value) {
		throw new RuntimeException("not supported. Only read operations are supported");
	}

	public void putAll(Map map) {
		throw new RuntimeException("not supported. Only read operations are supported");
	}

	public Object remove(Object key) {
		throw new RuntimeException("not supported. Only read operations are supported");
	}

	public int size() {
		return combinedMap.size();
	}

	public Collection values() {
		return combinedMap.values();
	}

}
