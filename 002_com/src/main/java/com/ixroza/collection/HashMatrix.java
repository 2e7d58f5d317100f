/*
 * Records a many-to-many relation between row keys and column keys in two mirrored hash maps, each
 * key pointing to the set of keys it is paired with on the other side. add writes each pair into
 * both maps, and each removal deletes a key and strips it from every set that names it, so the two
 * maps stay in step.
 */
package com.ixroza.collection;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HashMatrix<Row, Column> {
  private Map<Row, Set<Column>> rows;
  private Map<Column, Set<Row>> columns;
  
  public HashMatrix() {
    rows = new HashMap<Row, Set<Column>>();
    columns = new HashMap<Column, Set<Row>>();
  }
  
  /**
   * Returns the stored set itself, or null for a key that has no pairs.
   */
  public Collection<Column> getRow(Row key) {
    return rows.get(key);
  }
  
  public Collection<Row> getColumn(Column key) {
    return columns.get(key);
  }
  
  public void add(Row row, Column column) {
    Set<Column> cols = rows.get(row);
    if (cols == null) {
      cols = new HashSet<Column>();
      rows.put(row, cols);
    }
    
    cols.add(column);
    
    Set<Row> ros = columns.get(column);
    if (ros == null) {
      ros = new HashSet<Row>();
      columns.put(column, ros);
    }
    
    ros.add(row);
  }
  
  public void removeRow(Row row) {
    Set<Column> cols = rows.get(row);
    if (cols == null) {
      return;
    }
    
    for (Column col : cols) {
      Set<Row> ros = columns.get(col);
      if (ros != null) {
        ros.remove(row);
        // A column left with no rows is dropped, so getColumn then returns null rather than an
        // empty set.
        if (ros.isEmpty()) {
          columns.remove(col);
        }
      }
    }
    
    rows.remove(row);
  }

  public void removeColumn(Column col) {
    Set<Row> ros = columns.get(col);
    if (ros == null) {
      return;
    }
    
    for (Row row : ros) {
      Set<Column> cols = rows.get(row);
      if (cols != null) {
        cols.remove(col);
        if (cols.isEmpty()) {
          rows.remove(row);
        }
      }
    }
    
    columns.remove(col);
  }
}
