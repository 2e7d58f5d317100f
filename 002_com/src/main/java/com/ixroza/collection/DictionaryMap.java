/*
 * Adapts a Dictionary to the Map interface without copying it: every read and write goes straight
 * to the wrapped dictionary, so changes show both ways. AbstractMap builds most other Map
 * operations, such as containsKey, on the entry set, whose iterator walks the dictionary's key
 * enumeration and looks up each value as it goes.
 */
package com.ixroza.collection;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A Map view over a Dictionary: reads and writes go to the Dictionary itself.
 */
public class DictionaryMap<K, V> extends AbstractMap<K, V> {

    private final Dictionary<K, V> dictionary;

    public DictionaryMap(Dictionary<K, V> dictionary) {
        this.dictionary = dictionary;
    }

    public V get(Object key) {
        // A null key gives null without reaching the dictionary; put, by contrast, passes a null
        // key on unchanged.
        return key == null ? null : dictionary.get(key);
    }

    public V put(K key, V value) {
        return dictionary.put(key, value);
    }

    public V remove(Object key) {
        return key == null ? null : dictionary.remove(key);
    }

    public int size() {
        return dictionary.size();
    }

    public Set<Map.Entry<K, V>> entrySet() {
        return new AbstractSet<Map.Entry<K, V>>() {
            public int size() {
                return dictionary.size();
            }

            public Iterator<Map.Entry<K, V>> iterator() {
                // Each iterator takes a fresh key enumeration from the dictionary.
                final Enumeration<K> keys = dictionary.keys();
                return new Iterator<Map.Entry<K, V>>() {
                    private K last;

                    public boolean hasNext() {
                        return keys.hasMoreElements();
                    }

                    public Map.Entry<K, V> next() {
                        last = keys.nextElement();
                        // The entry keeps its own value reference, so setValue on it does not
                        // write back to the dictionary.
                        return new SimpleEntry<K, V>(last, dictionary.get(last));
                    }

                    public void remove() {
                        // Removes the key returned by the most recent next call.
                        dictionary.remove(last);
                    }
                };
            }
        };
    }
}
