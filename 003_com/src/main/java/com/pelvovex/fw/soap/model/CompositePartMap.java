/*
 * Resolves a body part implementation by asking the added part maps in order until one returns a
 * non-null result. The list is guarded by a writer-preferring read-write lock, so addMap can run
 * alongside lookups.
 */
package com.pelvovex.fw.soap.model;

import EDU.oswego.cs.dl.util.concurrent.SyncList;
import EDU.oswego.cs.dl.util.concurrent.WriterPreferenceReadWriteLock;

import com.pelvovex.fw.exception.GException;

import java.util.ArrayList;
import java.util.List;

public class CompositePartMap implements PartMap {

  private List maps = new SyncList(new ArrayList(), new WriterPreferenceReadWriteLock());

  public SOAPBodyPart getPartImplementation(String namespaceURI, String name) throws GException {
    SOAPBodyPart result = null;

    // With exactly one map its answer is returned directly, skipping the array copy.
    if (maps.size() == 1) { // Optimized version
      result = ((PartMap)maps.get(0)).getPartImplementation(namespaceURI, name);
    }
    else {
      // The loop runs over a copy, so a map added meanwhile is not seen by this lookup; with no
      // maps it returns null.
      Object[] snapshot = maps.toArray();
      for (int i = 0; i < snapshot.length && result == null; i++) {
        result = ((PartMap)snapshot[i]).getPartImplementation(namespaceURI, name);
      }
    }

    return result;
  }

  public void addMap(PartMap map) {
    maps.add(map);
  }
}
