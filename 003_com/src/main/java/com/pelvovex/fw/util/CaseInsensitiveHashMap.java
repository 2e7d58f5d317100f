package com.pelvovex.fw.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * CaseInsensitiveHashMap provides a fast read/write data access while ignoring
 * String key case. For example, you can call get("hello"), get("Hello"), get("HELLO")
 * and get() will still return value. String keys are stored lower cased until
 * restoreCase() is called.
 * <p>
 * CaseInsensitiveHashMap is not synchronized. If multiple threads access
 * this class concurrently, and at least one of the threads modifies the map structurally,
 * it must be synchronized externally.
 *
 */
public class CaseInsensitiveHashMap<K,V> implements Map<K,V>
{
   Map<K,V> map;
   /**
    * Once this is true it is never reset. Keys are then used exactly as given by get, put, remove
    * and containsKey.
    */
   boolean caseRestored = false;

   /**
    * Initialize new CaseInsensitiveHashMap(). Instance initialized
    * with HashMap.
    */
   public CaseInsensitiveHashMap()
   {
      map = new HashMap<K,V>();
   }
   
   /**
    * Initialize new CaseInsensitiveHashMap(). Instance initialized
    * with HashMap.
    * @param capacity - int value of initial map capacity
    */
   public CaseInsensitiveHashMap(int capacity)
   {
      map = new HashMap<K,V>(capacity);
   }
   
   /**
    * Initialize new CaseInsensitiveHashMap and copies map data
    * to new instance.
    * @param source - map data to copy to new instance
    */
   public CaseInsensitiveHashMap(Map<K,V> source)
   {
      map = new HashMap<K,V>();
      // Entries pass through put, so source keys are lower-cased. Two source keys that differ only
      // in case collapse into one entry, and the later one in iteration order wins.
      this.putAll(source);
   }

   public int size()
   {
      return map.size();
   }
   
   public void clear()
   {
      map.clear();
   }
   
   public boolean isEmpty()
   {
      return map.isEmpty();
   }
   
   public boolean containsKey(Object key)
   {
      // String keys are lower-cased with the root locale before the lookup.
      return map.containsKey(getKey(key));
   }
   
   /**
    * Returns true if this map maps one or more keys to the specified value.
    * More formally, returns true if and only if this map contains at least one 
    * mapping to a value v such that (value==null ? v==null : value.equals(v)). 
    * This operation will probably require time linear in the map size.
    *
    * @param  value  the value whose presence in this map is to be tested.
    * @return <tt>true</tt> if this map maps one or more keys to the specified
    *	      value.
    */
   public boolean containsValue(Object value)
   {
      // Values are never transformed, so this matching is case sensitive.
      return map.containsValue(value);
   }
   
   /**
    * Returns a collection view of the values contained in this map. The
    * collection is backed by the map, so changes to the map are reflected in
    * the collection, and vice-versa.  If the map is modified while an
    * iteration over the collection is in progress (except through the
    * iterator's own <tt>remove</tt> operation), the results of the
    * iteration are undefined.  The collection supports element removal,
    * which removes the corresponding mapping from the map, via the
    * <tt>Iterator.remove</tt>, <tt>Collection.remove</tt>,
    * <tt>removeAll</tt>, <tt>retainAll</tt>, and <tt>clear</tt>
    * operations.  It does not support the <tt>add</tt> or <tt>addAll</tt>
    * operations.
    *
    * @return a collection view of the values contained in this map.
    */
   public Collection<V> values()
   {
      return map.values();
   }
   
   /**
    * Copies all of the mappings from the specified map to this map.
    * These mappings will replace any mappings that this map had for
    * any of the keys currently in the specified map.
    *
    * @param t mappings to be stored in this map.
    *
    */
   public void putAll(Map<? extends K,? extends V> t)
   {
      /*
       * If we're in the case restored state then just pass
       * through to our map.
       */
      if( caseRestored )
      {
    	  // Once case is restored, keys from t are stored unchanged.
    	  map.putAll( t );
    	  return;
      }
      
      /*
       * Otherwise put each entry through this map so that
       * the key is transformed for storage.
       */
      Iterator i = t.entrySet().iterator();
      while( i.hasNext() )
      {
    	  Map.Entry entry = (Map.Entry)i.next();
    	  put((K)entry.getKey(), (V)entry.getValue());
      }
   }
   
   /**
    * Returns a collection view of the mappings contained in this map.  Each
    * element in the returned collection is a <tt>Map.Entry</tt>.  The
    * collection is backed by the map, so changes to the map are reflected in
    * the collection, and vice-versa.  If the map is modified while an
    * iteration over the collection is in progress (except through the
    * iterator's own <tt>remove</tt> operation, or through the
    * <tt>setValue</tt> operation on a map entry returned by the collection's
    * iterator), the results of the iteration are undefined.  The collection
    * supports element removal, which removes the corresponding mapping from
    * the map, via the <tt>Iterator.remove</tt>, <tt>Collection.remove</tt>,
    * <tt>removeAll</tt>, <tt>retainAll</tt>, and <tt>clear</tt> operations.
    * It does not support the <tt>add</tt> or <tt>addAll</tt> operations.
    *
    * @return a collection view of the mappings contained in this map.
    */
   public Set<Map.Entry<K,V>> entrySet()
   {
      // Entries show keys in their stored form, which is lower-cased unless restored.
      return map.entrySet();
   }
   
   /**
    * Returns a set view of the keys contained in this map.  The set is
    * backed by the map, so changes to the map are reflected in the set, and
    * vice-versa.  If the map is modified while an iteration over the set is
    * in progress (except through the iterator's own <tt>remove</tt>
    * operation), the results of the iteration are undefined.  The set
    * supports element removal, which removes the corresponding mapping from
    * the map, via the <tt>Iterator.remove</tt>, <tt>Set.remove</tt>,
    * <tt>removeAll</tt>, <tt>retainAll</tt>, and <tt>clear</tt>
    * operations.  It does not support the <tt>add</tt> or <tt>addAll</tt>
    * operations.
    *
    * @return a collection view of the keys contained in this map.
    */
   public Set<K> keySet()
   {
      return map.keySet();
   }
   
   public V get(Object key)
   {
      return map.get(getKey(key));
   }
   
   public V remove(Object key)
   {
      return map.remove(getKey(key));
   }
   
   public V put(K key, V value)
   {
      // Example: put("TEST", ...) after put("test", ...) replaces the same entry.
      return map.put((K)getKey(key),value);
   }

   /**
    * Restore case to keys contained in collection. Keys that are not present
    * in the map are ignored. The key case is restored and stored immediately
    * in the backing map, and keys are compared case sensitively from then on.
    * 
    * @param keys collection of keys to restore case. 
    */
   public void restoreCase(Collection<K> keys)
   {
      if (keys != null)
      {
         V value;
         K key;
         for (Iterator<K> i=keys.iterator();i.hasNext();)
         {
            key = i.next();
            // caseRestored is still false here, so remove lower-cases the key and finds the stored
            // entry, which is then put back under the original casing. A key mapped to null is
            // removed and not put back.
            value = remove(key);
            if (value != null)
            {
               map.put(key, value);
            }
         }
      }
      // This is set after the loop so that the removes above still lower-case their keys. Keys not
      // in the collection stay lower-cased and are found only by their lower-case form. Example
      // from main: after restoring "Test", get("TEST") returns null.
      caseRestored = true;
   }
   
   /**
    * Method returns original key if {@link #restoreCase(java.util.Collection) restoreCase}
    * method has been called. Otherwise the case insensitive method returns a lower cased
    * key for use in backing map.
    * 
    * @param key key to return in new case
    * @return resulting key to use in backing map 
    */
   protected Object getKey(Object key)
   {
      if (caseRestored)
      {
         return key;
      }
      try
      {
         // The cast throws for non-String keys, and null fails in toLowerCase. Both are caught and
         // the key is returned unchanged.
         String s = (String)key;
         return s.toLowerCase(Locale.ROOT);
      }
      catch (Throwable t)
      {
         // key is not a String type
         return key;
      }
   }
   
   public static void main(String[] args)
   {
      CaseInsensitiveHashMap<String,String> map = new CaseInsensitiveHashMap<String,String>();
      map.put("test","value");
      System.out.println("TEST="+map.get("TEST"));
      System.out.println("Test="+map.get("Test"));
      map.put("TEST","newvalue");
      System.out.println("TEST="+map.get("TEST"));
      System.out.println("Test="+map.get("Test"));
      Collection<String> keys = new ArrayList<String>();
      keys.add("Test");
      map.restoreCase(keys);
      System.out.println("TEST="+map.get("TEST"));
      System.out.println("Test="+map.get("Test"));  
      CaseInsensitiveHashMap<Integer,String> map2 = new CaseInsensitiveHashMap<Integer,String>();
      map2.put(new Integer(1),"1-value");
      System.out.println("1="+map2.get(new Integer(1)));
   }
}
