package com.ixroza.fw.thread.context;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * The thread context interface is used to provide the access to thread level data. This interface defines methods
 * that can be used to manipulate data using key value pattern similar to hash tables.
 */
public interface ThreadContext 
{   
    /**
     * Removes all of the elements for the current thread.
     */
    public void clear();

    /**
     * Returns true if the value assocaited with the specified key
     * exists in the thread context; else false is returned.
     *
     * @param obj the key whose presence in the thread context is to be tested for.
     */
    public boolean containsKey(Object obj);

    /**
     * Returns true if the valu specified exists in the thread.
     *
     * @param obj the value whose presence in the thread context is to be tested for.     
     */
    public boolean containsValue(Object obj);

    /**
     * Maintains the data for the thread context in the form of entries map. This method
     * returns the entries map.
     *
     * @return  an Set view of the mappings contained in this thread context.
     */
    public Set entrySet();

    /**
     * Returns the value assocaited with the specified key for the current thread.
     *
     * @param obj the key whose value is to be returned.
     *
     * @return the value of the key; null if no value assocaited with the key
     */
    public Object get(Object obj);

    /**
     * Returns true if there are no entries for the thread context; else false is returned.
     */
    public boolean isEmpty();

    /**
     * Returns the Set view of the key values in the thread context.
     *
     * @return the Set view of the keys in the thread context.
     */
    public Set keySet();

    /**
     * Associates the value with the specified key. If the old value is not null, then this
     * returns the previous value; else returns null.
     *
     * @param key the key for the value to be stored in the context.
     * @param value the value to be stored.
     *
     * @return the old value for the specified key; null if there is not value stored for this key earlier.
     */
    public Object put(Object key, Object value);

    /**
     * Stores all the data elements provided in the map.
     *
     * @param map the map that contains the set of data that needs to be stored in the thread context.
     */
    public void putAll(Map map);

    /**
     * Removes the element identified by the specified key for the current thread context.
     *
     * @param key the key whose mapping is to be removed from the map.
     *
     * @return the previous value associated with specified key, or null if there was no mapping for key.
     */
    public Object remove(Object key);

    /**
     * Returns the number of entries for the thread context.
     *
     * @return the number of entries.
     */
    public int size();

    /**
     * Returns a Collection view of the values contained in this thread context.
     *
     * @return a Collection view of the values contained in this thread context
     */
    public Collection values();
}
