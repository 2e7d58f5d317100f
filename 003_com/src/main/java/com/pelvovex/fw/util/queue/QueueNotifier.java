/*
 * Wakes every thread waiting on this notifier's monitor when an object is added.
 */
package com.pelvovex.fw.util.queue;

public class QueueNotifier implements INotifier {
 public void objectAdded() {
   synchronized(this) {
     notifyAll();
   }
 }
}
