package com.ixroza.collection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Walks the added iterators one after another, in the order they were added; the list of sources
 * is read lazily on the first hasNext().
 */
public class CompositeIterator<T> implements Iterator<T> {
  private List<Iterator<T>> iterators = new ArrayList<Iterator<T>>();
  private Iterator<Iterator<T>> current;
  private Iterator<T> iterator;
  private boolean traversed = false;
  
  public void addIterator(Iterator<T> it) {
    iterators.add(it);
  }
  
  public void clear() {
    iterators.clear();
    current = null;
    iterator = null;
    traversed = false;
  }
  
  public boolean isTraversed() {
    return traversed;
  }
  
  @Override
  public boolean hasNext() {
    if (current == null) {
      current = iterators.iterator();
    }
    
    // Moves on to the next source only when the current one is used up, skipping empty sources.
    while ((iterator == null || !iterator.hasNext()) && current.hasNext()) {
      iterator = current.next();
    }
    
    return iterator != null && iterator.hasNext();
  }

  @Override
  public T next() {
    traversed = true;
    // Picks the next non-empty source through hasNext(); returns null when no source was added.
    hasNext();
    return iterator == null ? null : iterator.next();
  }

  @Override
  public void remove() {
    if (iterator != null) {
      iterator.remove();
    }
  }
}
