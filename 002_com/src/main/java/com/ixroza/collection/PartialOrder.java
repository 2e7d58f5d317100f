/*
 * Outcomes a PartialOrderComparator returns; PartialOrderedList links only BEFORE and AFTER.
 */
package com.ixroza.collection;

public enum PartialOrder {
  EQUAL, BEFORE, AFTER, INDETERMINATE
}
