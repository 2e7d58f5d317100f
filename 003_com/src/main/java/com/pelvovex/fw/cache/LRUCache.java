package com.pelvovex.fw.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Simple and easy cache implementation that evicts objects
 * based on the "least recently used" concept.
 *
 */
public class LRUCache
        extends LinkedHashMap {

  static final long serialVersionUID = 4720052940765675822L;

  private static final int DEFAULT_SIZE = 100;

  private int maxEntries = DEFAULT_SIZE;

  /**
   * Create a cache with the default size of 100.
   */
  public LRUCache() {
    // Access order true: get moves an entry to the tail, so the head is the least recently used.
    super(DEFAULT_SIZE, .75f, true);
  }

  /**
   * Creates a cache with a custom maximum cache size.
   */
  public LRUCache(int maxEntries) {
      super(maxEntries,.75f,true);
      this.maxEntries = maxEntries;
  }

  public void setMaxEntries(int max) {
    this.maxEntries = max;
  }

  /**
   * Called after each put; true drops the head once size exceeds maxEntries.
   */
  protected boolean removeEldestEntry(Map.Entry eldest) {
    return size() > maxEntries;
  }
}
