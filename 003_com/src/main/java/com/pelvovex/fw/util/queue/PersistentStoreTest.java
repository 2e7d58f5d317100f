/*
 * In-memory store behind both the reader and writer interfaces: persisted batches are appended to
 * a Vector in order, reads remove from its head, and the count reports how many are stored.
 */
package com.pelvovex.fw.util.queue;

import java.util.ArrayList;
import java.util.Vector;

public class PersistentStoreTest implements IQueueReader2, IQueueWriter {
  private Vector items = null;
  private boolean flag = false;

  public PersistentStoreTest() {
    items = new Vector();
  }

  public int getPersistentStoreItemCount() throws Exception {
    return items.size();
  }

  // Fails every other call to exercise the error path
  public synchronized void persistItemsToStore(Object[] items) throws Exception {
    if (flag) {
      flag = false;
      throw new Exception("error in persistence");
    }

    for (int i = 0;items != null && i < items.length; i++) {
      this.items.add(items[i]);
    }

    flag = true;
  }

  /**
   * Removes and returns items oldest first, stopping once numOfItems are taken; a count of zero or
   * less never matches, so every stored item is returned.
   */
  public synchronized ArrayList getItemsFromPersistenceStore(int numOfItems) throws Exception {
    ArrayList itemsReturned = new ArrayList();
    while (items.size() > 0) {
      itemsReturned.add(items.get(0));
      items.remove(0);
      if (itemsReturned.size() == numOfItems) {
        break;
      }
    }

    return itemsReturned;
  }
}
