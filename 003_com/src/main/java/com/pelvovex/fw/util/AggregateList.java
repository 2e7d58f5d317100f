/*
 * Presents several lists, held in an outer list, as one read-only list. Positions run through the
 * first inner list, then the second, and so on. The query methods other than subList walk the
 * outer list on every call and skip null inner lists, so they reflect the inner lists' current
 * contents. Every mutating method throws RuntimeException. Iteration uses AggregateListIterator,
 * which keeps one iterator over the outer list and one over the current inner list and switches
 * between inner lists as it moves forward or backward.
 */
package com.pelvovex.fw.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

public class AggregateList implements List{
    
    /**
     * Outer list whose elements are cast to List. It is held by reference, so adding or removing
     * inner lists through the caller's reference changes this view. The default empty list gives
     * size 0.
     */
    List allLists = new ArrayList();


    /**
     * Replaces the outer list without copying it. With null, size is 0, isEmpty is true, get
     * returns null and toArray() returns null.
     */
    public void setAllLists(List allLists){
	    this.allLists = allLists;    
    }
    
    /**
     * This method and the other mutators below throw a plain RuntimeException, not
     * UnsupportedOperationException, so only read access is available.
     */
    public void add(int index, Object element){
        throw new RuntimeException("not supported. Only read operations are supported");
    }
    
    public boolean add(Object o){
        throw new RuntimeException("not supported. Only read operations are supported");
    }
    
    public boolean addAll(Collection c){
        throw new RuntimeException("not supported. Only read operations are supported");
    }
    
    public boolean addAll(int index, Collection c){
        throw new RuntimeException("not supported. Only read operations are supported");
    }
    
    public void clear(){
        throw new RuntimeException("not supported. Only read operations are supported");
    }
    
    /**
     * Asks each non-null inner list in order and returns true at the first one that contains o,
     * using that list's own equality. An empty inner list is passed over because the inner loop
     * body never runs for it.
     */
    public boolean contains(Object o){
	    
	    // search in all lists..
	    for (int i = 0; i < allLists.size() ; i++){
	        List list = (List) allLists.get(i);
		    for(int j = 0; list != null && j < list.size(); j++){
		        if ( list != null && list.contains(o)){
			        return true;
		        }
		    }
	    }	    
	    return false;
    }
    
    public boolean containsAll(Collection c){
        throw new RuntimeException("not supported yet. ");
    }
    
    /**
     * Walks the inner lists while totalIndex counts the elements that come before the current
     * list, until index falls inside one. For example, with [[a,b],[c,d,e]] and index 3, the first
     * list gives 0+2<=3, so totalIndex becomes 2. Then 2+3>3, so the result is the second list's
     * get(1), which is d. Null inner lists are skipped and empty ones add 0.
     */
    public Object get(int index){
	    Object obj = null;
	    // locate list
	    int totalIndex = 0;
	    if (allLists != null){
	         for (int i = 0; i < allLists.size() ; i++){
	             List list = (List) allLists.get(i);
		         
		         if ( list != null ){
		              // A negative index fails this test on the first non-null list, so that
		              // list's own get throws. If index is at or past the total size, every list
		              // is passed over and null is returned.
		              if (list != null && (totalIndex + list.size()) <= index){
			              totalIndex += list.size();
		              }else{
			             obj = list.get(index - totalIndex);
			             break;
		              }
		         }		        
		     }	    
	    }
	    return obj;
    }
    
    /**
     * Returns the first match's position in the combined order, where listSize counts the elements
     * of inner lists already searched. For example, with [[x,y],[z]] and z, the first list gives
     * -1, then the second gives 2+0, which is 2. With no match, the result is -1.
     */
    public int indexOf(Object o){
	    int index = -1;
	    int listSize = 0;
	    if (allLists != null){
	         for (int i = 0; i < allLists.size() ; i++){
	             List innerList = (List) allLists.get(i);
		         
		         if ( innerList != null ){
		              index = innerList.indexOf(o);
	                  if (index > -1){
	                      index = listSize + index;
	                      break;
	                  }else{
		                  listSize += innerList.size();
	                  }		            
		         }		        
		     }	    
	    }
        return index;
    }
    
    /**
     * True when the outer list is null or empty, or when every inner list is null or empty. The
     * loop stops at the first inner list that has an element.
     */
    public boolean isEmpty(){
        boolean isEmpty = true;
        if (allLists != null && allLists.size() > 0){
	         for (int i = 0; i < allLists.size() ; i++){
	             List list = (List) allLists.get(i);
	             if (list != null && list.size()> 0) {
		                isEmpty = false;
		                break;
		         }
	         }
        }
        return isEmpty;
    }
    
    /**
     * Returns a read-only iterator that starts before the first element of the first non-empty
     * inner list.
     */
    public Iterator iterator(){
        return new AggregateListIterator(allLists);
    }
    
    public int lastIndexOf(Object o){
        return -1;
    }
    
    public ListIterator listIterator(){
        return new AggregateListIterator(allLists);
    }
    
    /**
     * Positions the iterator by calling next index times, so nextIndex then returns index. A
     * negative index starts at the beginning, and an index past the size makes construction throw
     * NoSuchElementException.
     */
    public ListIterator listIterator(int index){
        return new AggregateListIterator(allLists,index);
    }
    
    public Object remove(int index){
        throw new RuntimeException("not supported. Only read operations are supported");
    }
    
    public boolean remove(Object o){
        throw new RuntimeException("not supported. Only read operations are supported");
    }
    
    public boolean removeAll(Collection c){
        throw new RuntimeException("not supported. Only read operations are supported");
    }
    
    public boolean retainAll(Collection c){
        throw new RuntimeException("not supported. Only read operations are supported");
    }
    
    public Object set(int index, Object element){
        throw new RuntimeException("not supported. Only read operations are supported");
    }
    
    /**
     * Sum of the inner list sizes, recomputed on each call; null inner lists count as 0.
     */
    public int size(){
	    int size = 0;
	    if (allLists != null){
	         for (int i = 0; i < allLists.size() ; i++){
		     List list = (List) allLists.get(i);
		      if (list != null) {
		          size += list.size();
		     }
	         }
	    }
	    return size;
    }
    
    /**
     * Copies every element into a new ArrayList, then returns that copy's subList, so ArrayList
     * checks the bounds. The result is detached from the inner lists: later changes to them do not
     * show in it, and changes to it do not reach them.
     */
    public List subList(int fromIndex, int toIndex){
	    List subList = new ArrayList();	    
	    if (allLists != null){
	         for (int i = 0; i < allLists.size() ; i++){
		         List innerList = (List) allLists.get(i);
		         
		         if ( innerList != null && innerList.size() > 0 ){
		            subList.addAll(innerList);  		             
		         }		        
		     }
	    }
	    return subList.subList(fromIndex,toIndex);
    }
    
    /**
     * Works in two passes: the first sums the sizes to allocate the array, then the second copies
     * the elements in list order. Returns null when the outer list is null, and an empty array
     * when it holds no elements.
     */
    public Object[] toArray(){
        Object[] array = null;
        if (allLists != null){
            // first, get the total size;
            int size = 0;
            for (int i = 0; i < allLists.size() ; i++){
                List list = (List) allLists.get(i);
                if (list != null) {
                    size += list.size();
                }
            }
            
            array = new Object[size];
            
            int arrayIndex = 0;
            for (int i = 0; i < allLists.size() ; i++){
                List list = (List) allLists.get(i);
                for(int j = 0; list != null && j < list.size(); j++){
                    if ( list != null ){
                        Object obj = list.get(j);
                        array[arrayIndex++] = obj;
                    }
                }
            }	    
        }
	    
        return array;	    	    	    	    
    }
    
    /**
     * Takes one toArray snapshot per non-null inner list, so each list's count and elements come
     * from the same call. It then concatenates the snapshots into a new Object[] of the summed
     * length. With a null outer list the result is an empty array.
     */
    public Object[] toArray(Object[] a){
	    int arraySize = 0;
        
	    // get each array then, accumulate the sizes and each array in the same collection		
	    List tempList = new ArrayList();
	    if (allLists != null){
		     for (int i = 0; i < allLists.size() ; i++){
		         List list = (List) allLists.get(i);
			     if (list != null) {
			          Object[] tempObjArray = list.toArray();
			          arraySize += tempObjArray.length;
			          tempList.add(tempObjArray);
			     }
		      }
         }
        // copy all arrays in returnObj
         Object[] returnObj = new Object[arraySize];
         int index = 0;
         for ( int i = 0; i < tempList.size(); i++){
             Object[] objs = (Object[]) tempList.get(i);
             for (int j = 0; j < objs.length; j++){
                 returnObj[index++] = objs[j];
             }
         }
         	
         return returnObj;
    }
        
    /**
     * Read-only ListIterator over the combined list. mainListIterator moves over the outer list
     * and iteratingIterator over the current inner list, while index counts next calls minus
     * previous calls and backs nextIndex and previousIndex. A ListIterator returns the same
     * element again when its direction flips, so mainMovedBackward records which way the outer
     * iterator last moved. This lets a change of direction first step over the inner list already
     * in use.
     */
    private class AggregateListIterator implements ListIterator{

            private List lists = null;
	        private ListIterator mainListIterator = null;
	        private ListIterator iteratingIterator = null;
	        private int index = 0;
	        private boolean mainMovedBackward = false;

	        /**
	         * Advances the outer iterator to the next inner list that has an element and opens a
	         * fresh iterator at its start. If none has one, iteratingIterator is left on the
	         * exhausted last list visited, or null when the outer iterator had nothing left;
	         * hasNext and next treat both cases as the end.
	         */
	        private void moveToNextList(){
	            ListIterator tempListIterator = null;
	            // After previous calls the outer cursor sits before the inner list in use, so one
	            // next steps over it. Without this step, that same inner list would be entered
	            // again.
	            if (mainMovedBackward && mainListIterator.hasNext()){
	                // step over the current list, returned by the last previous call.
	                mainListIterator.next();
	            }
	            mainMovedBackward = false;
	            while(mainListIterator.hasNext()){
	                List tempList = (List) mainListIterator.next();
	                tempListIterator = tempList.listIterator();
	                if( tempListIterator.hasNext()){
	                    break;
	                }
	            }
	            iteratingIterator = tempListIterator;
	        }

	        /**
	         * Mirror of moveToNextList: moves the outer iterator back to the nearest earlier
	         * non-empty inner list. It opens that list's iterator at the end, so previous returns
	         * its last element. iteratingIterator becomes null when no such list exists.
	         */
	        private void moveToPreviousList(){
                ListIterator tempListIterator = null;
                if (!mainMovedBackward && mainListIterator.hasPrevious()){
                    // step back over the current list, returned by the last next call.
                    mainListIterator.previous();
                }
                mainMovedBackward = true;
	            while(mainListIterator.hasPrevious()){
	                List tempList = (List) mainListIterator.previous();
                    if (tempList.size() != 0){
                        tempListIterator = tempList.listIterator(tempList.size());
                        break;
                    } //else keep looking for a list that is not empty.
	            }
	            
                iteratingIterator = tempListIterator;	            
	        }
	        
	        /**
	         * Begins on the first non-empty inner list, so leading empty lists are passed over
	         * before the first next. For example, [[],[a]] starts iteratingIterator over [a].
	         */
	        public AggregateListIterator(List lists){   
	            this.lists = lists;	            	
	            mainListIterator = lists.listIterator();
	            moveToNextList();
	        }

	        /**
	         * move to a given location index in the list. 
	         */
	        public AggregateListIterator(List lists, int index){
	            this(lists);
	            for (int i = 0; i < index; i++){
	                this.next();
	            }   
	        }

	        public void add(Object o) {
                throw new RuntimeException("not supported. Only read operations are supported");
	        }

	        /**
	         * Can switch to the next inner list as a side effect; a following next then reads
	         * straight from the new inner iterator.
	         */
	        public boolean hasNext() {
	             
                if(iteratingIterator == null){
                    // no list has data.
                    return false;
                }
                
	            boolean hasNextInCurrentIterator = iteratingIterator.hasNext();
	             
	            // is there elements in current list ?
	            if (hasNextInCurrentIterator){	                
	                return true;
	            }else{
	                // no more elements in current list. Need to move to another list.
	                moveToNextList();
	                
                    if(iteratingIterator == null){
                        // no more lists.
                        return false;
                    }
	                
	                return iteratingIterator.hasNext();                
	            }
	        }

	        /**
	         * Can switch back to an earlier inner list as a side effect, and sets
	         * mainMovedBackward so a later forward move steps over that list first.
	         */
	        public boolean hasPrevious() {
	            
                if(iteratingIterator == null){
                    // no list has data.
                    return false;
                }
                
	            boolean hasPreviousInCurrentIterator = iteratingIterator.hasPrevious();
	            
	            // is there elements in current list ?
	            if (hasPreviousInCurrentIterator){
	                return true;
	            }else{
	                // no more elements in current list. Need to move to another list.
	                moveToPreviousList();	                
                    
                    if(iteratingIterator == null){
                        // no more lists.
                        return false;
                    }
	                return iteratingIterator.hasPrevious();                
	            }	            
	        }

	        /**
	         * With [[a,b],[],[c]], after a and b the inner iterator is exhausted. moveToNextList
	         * then passes the empty list, and next returns c with index going to 3.
	         */
	        public Object next() {
                
                if(iteratingIterator == null){
                    // no list has data.
                    throw new NoSuchElementException("");
                }
	            boolean hasNextInCurrentIterator = iteratingIterator.hasNext();
	            // is there elements in current list ?
	            if (hasNextInCurrentIterator){
	                index++;
	                return iteratingIterator.next();
	            }else{
	                // no more elements in current list. Need to move to another list.
	                moveToNextList();
	                if (iteratingIterator != null && iteratingIterator.hasNext()){
	                    index++;
	                    return iteratingIterator.next();
	                }else{
	                    throw new NoSuchElementException("");
	                }
	            }
	        }

	        /**
	         * Position of the element next would return, taken from the index counter and not from
	         * the inner lists.
	         */
	        public int nextIndex() {
	             return index; 
	        }
	        
	        /**
	         * Continuing from c, previous returns c from the same inner iterator. The following
	         * previous finds nothing earlier in [c], so moveToPreviousList steps the outer cursor
	         * back over [c], skips [] and opens [a,b] at its end. That call returns b and leaves
	         * index at 1.
	         */
	        public Object previous() {
                
                if(iteratingIterator == null){
                    // no list has data.
                    throw new NoSuchElementException("");
                }
	            boolean hasPreviousInCurrentIterator = iteratingIterator.hasPrevious();
	            
	            // is there elements in current list ?
	            if (hasPreviousInCurrentIterator){
	                index--;
	                return iteratingIterator.previous();
	            }else{
	                // no more elements in current list. Need to move to another list.
	                moveToPreviousList();
	                if (iteratingIterator != null && iteratingIterator.hasPrevious()){
	                    index--;
	                    return iteratingIterator.previous();
	                }else{
	                    throw new NoSuchElementException("");
	                }
	            }
	        }
	        
	        public int previousIndex() {
	             return index - 1;	
	        }
	        
	        public void remove() {
	             throw new RuntimeException("not supported. Only read operations are supported");	    
	        }
	        
	        public void set(Object o) {
	             throw new RuntimeException("not supported. Only read operations are supported");
	        }

    }    
}
