package com.pelvovex.fw.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionUtil 
{
   /**
    * Answers if the collection passed in is "empty" or not. A collection is "empty" if it is
    * null or if the isEmpty() method on the collection returns true.
    * 
    * @return boolean - true if the collection is "empty", false otherwise.
    */
   public static boolean isEmpty( Collection collection )
   {
      // A null collection counts as empty.
      return collection == null || collection.isEmpty();
   }
   
   /**
    * Returns the size() value of the collection as a convenient wrapper for the Collection class.
    * 
    * @param collection - the collection for which the size() is being returned.
    * @return int - the size of the collection passed in as the only parameter.
    */
   public static int size( Collection collection )
   {
      // Unlike isEmpty, a null argument throws NullPointerException.
      return collection.size();
   }
   
   /**
    * Returns a List with the elements of the passed in array.
    * If the array is null, the returned List will be empty.
    * @param array
    * @return An empty List if the array is null, otherwise
    * returns a List with the elements of the passed in array.
    */
   public static List toList(Object[] array)
   {
      // The result is always a new, modifiable ArrayList. Null elements are copied as they are.
      List thisList = new ArrayList();
      if(array == null) return thisList;
      int length  = array.length;
      for(int i=0;i<length;i++)
      {
         thisList.add(array[i]);
      }
      return thisList;
   }
}
