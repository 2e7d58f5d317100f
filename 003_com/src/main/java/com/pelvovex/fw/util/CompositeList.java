/*
 * Merges several lists into one flat, read-only view. The elements of an optional initial list
 * come first, followed by the elements of each list passed to setList or setLists, all copied into
 * one internal list. Read methods delegate to that internal list, and the List methods that would
 * change it throw. Call setInitialList before setList or setLists, because the initial list is
 * only read when the combined list is rebuilt.
 */
package com.pelvovex.fw.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class CompositeList implements java.util.List {
	
    private List initialList = null;
    /**
     * Holds element references, not views. Later changes to a source list do not show up until the
     * lists are set again.
     */
    private List combinedList = Collections.synchronizedList(new ArrayList());

	
	public void setList(List list) {
		setLists (new List[] {list});
	}
	
	public void setInitialList(List initialList)
	{
		this.initialList = initialList;
	}

	/**
	 * Rebuilds the combined list from scratch rather than appending to it. For example, an initial
	 * list [a] with lists {[b,c],[d]} gives [a,b,c,d]. A null array leaves only the initial
	 * elements.
	 */
	public void setLists(List[] lists) {
		combinedList = Collections.synchronizedList(new ArrayList());
		if(initialList != null)
		{
			combinedList.addAll(initialList);
		}
		if(lists != null)
		{
			for(int i = 0; i < lists.length; i++) {
				combinedList.addAll (lists[i]);
			}	
		}
	}

	/**
	 * Appends to the current combined list without re-adding the initial list.
	 */
	public void addList(List list) {
		combinedList.addAll(list);
	}

	/**
	 * The props map is not used.
	 */
	public void addList(List list, Map props) {
		combinedList.addAll(list);
	}

	/**
	 * Removes every occurrence of each element in the given list, including those that came from
	 * the initial list.
	 */
	public void removeList(List list) {
		combinedList.removeAll(list);
	}

	public void removeList(List list, Map props) {
		combinedList.removeAll(list);
	}

	/**
	 * The write methods of List all throw here, so the contents change only through setList,
	 * setLists, addList and removeList.
	 */
	public boolean add(Object o) {
		throw new RuntimeException("not supported. Only read operations are supported");
	}

	public void add(int index, Object element) {
		throw new RuntimeException("not supported. Only read operations are supported");
	}

	public boolean addAll(Collection c) {
		throw new RuntimeException("not supported. Only read operations are supported");
	}

	public boolean addAll(int index, Collection c) {
		throw new RuntimeException("not supported. Only read operations are supported");
	}

	public void clear() {
		throw new RuntimeException("not supported. Only read operations are supported");
	}

	public boolean contains(Object o) {
		return combinedList.contains(o);
	}

	public boolean containsAll(Collection c) {
		return combinedList.containsAll(c);
	}

	public Object get(int index) {
		return combinedList.get(index);
	}

	public int indexOf(Object o) {
		return combinedList.indexOf(o);
	}

	public boolean isEmpty() {
		return combinedList.isEmpty();
	}

	public Iterator iterator() {
		return combinedList.iterator();
	}

	public int lastIndexOf(Object o) {
		return combinedList.lastIndexOf(o);
	}

	public ListIterator listIterator() {
		return combinedList.listIterator();
	}

	public ListIterator listIterator(int index) {
		return combinedList.listIterator(index);
	}

	public Object remove(int index) {
		throw new RuntimeException("not supported. Only read operations are supported");
	}

	public boolean remove(Object o) {
		throw new RuntimeException("not supported. Only read operations are supported");
	}

	public boolean removeAll(Collection c) {
		throw new RuntimeException("not supported. Only read operations are supported");
	}

	public boolean retainAll(Collection c) {
		throw new RuntimeException("not supported. Only read operations are supported");
	}

	public Object set(int index, Object element) {
		throw new RuntimeException("not supported. Only read operations are supported");
	}

	public int size() {
		return combinedList.size();
	}

	public java.util.List subList(int fromIndex, int toIndex) {
		// Returns a copy of the range rather than a view.
		List sublist = new ArrayList();
		// Each index is read through get, so an out-of-range bound throws from get. For example,
		// subList(1,3) on [a,b,c,d] gives [b,c].
		for(int i = fromIndex; i < toIndex; i++)
			sublist.add(combinedList.get(i));
		
		return sublist;
	}

	public Object[] toArray() {
		Object[] array = new Object[combinedList.size()];
		combinedList.toArray(array);
		return array;
	}

	public Object[] toArray(Object[] a) {
		 // The passed array is returned when it has at least size() slots; otherwise a new array
		 // of the same runtime type is returned.
		 return combinedList.toArray(a);
	}

}
