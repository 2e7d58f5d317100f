package com.ixroza.fw.thread.context;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** 
 *	This class contains the implementation of the
 *  supplied <code>ThreadContext</code>.
 * 
 *	The implementation uses the underlying java API namely ThreadLocal to implement 
 *	the thread context interface.
 * 
 *	@see ThreadContext
 */
public class ThreadContextImpl implements ThreadContext
{
	/**
	 * Each thread has its own map, so values put by one thread are never seen by another.
	 */
	private ThreadLocal<Map> threadLocal = new ThreadLocal<Map>() 
	{		
		// Runs on a thread's first access, so every thread starts with an empty map rather than
		// null.
		protected synchronized Map initialValue() 
		{ 
			return new HashMap(); 
		}
	};
	
	/**
	 *	Creates a thread context whose data is kept per thread in a ThreadLocal map.
	 */
	public ThreadContextImpl()
	{
	}	
	
	/**
	 * Implementation of {@link ThreadContext#clear()}
	 */
	public void clear()
	{
		// Empties only the calling thread's map; the map stays attached to the thread.
		getMap().clear();	
	}

	/**
	 * Implementation of {@link ThreadContext#containsKey(Object)}
	 */
	public boolean containsKey(Object obj)
	{
		return getMap().containsKey(obj);
	}

	/**
	 * Implementation of {@link ThreadContext#containsValue(Object)}
	 */
	public boolean containsValue(Object obj)
	{
		return getMap().containsValue(obj);	
	}

	/**
	 * Implementation of {@link ThreadContext#entrySet()}
	 */
	public Set entrySet()
	{
		return getMap().entrySet();
	}

	/**
	 * Implementation of {@link ThreadContext#get(Object)}
	 */
	public Object get(Object obj)
	{
		return getMap().get(obj);
	}

	/**
	 * Implementation of {@link ThreadContext#isEmpty()}
	 */
	public boolean isEmpty()
	{
		return getMap().isEmpty();
	}

	/**
	 * Implementation of {@link ThreadContext#keySet()}
	 */
	public Set keySet()
	{
		return getMap().keySet();
	}

	/**
	 * Implementation of {@link ThreadContext#put(Object,Object)}
	 */
	public Object put(Object key, Object value)
	{
		return getMap().put(key,value);
	}

	/**
	 * Implementation of {@link ThreadContext#putAll(Map)}
	 */
	public void putAll(Map map)
	{
		getMap().putAll(map);	
	}

	/**
	 * Implementation of {@link ThreadContext#remove(Object)}
	 */
	public Object remove(Object obj)
	{
		return getMap().remove(obj);
	}

	/**
	 * Implementation of {@link ThreadContext#size()}
	 */
	public int size()
	{
		return getMap().size();
	}

	/**
	 * Implementation of {@link ThreadContext#values()}
	 */
	public Collection values()
	{
		return getMap().values();
	}
	
	/**
	 * Every operation goes through here and acts only on the calling thread's map. The sets and
	 * collection returned by entrySet, keySet and values are backed by that map, so changes
	 * through them change the context.
	 */
	private Map getMap() 
	{
		return threadLocal.get();
	}	
}
