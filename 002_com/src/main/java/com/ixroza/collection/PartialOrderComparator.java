/*
 * The result tells where o1 stands relative to o2; the list passes the new element as o1.
 */
package com.ixroza.collection;

public interface PartialOrderComparator<T> {
  PartialOrder compare(T o1, T o2);
}
