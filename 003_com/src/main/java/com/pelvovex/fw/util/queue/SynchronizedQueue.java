/*
 * Extends the linked queue with batch operations: put appends an array of values under the put
 * lock and wakes parked takers, while take and poll remove up to a maximum count from the head. An
 * ArrayList stored as one value is flattened into the result, or returned alone when it sits at
 * the head.
 */
package com.pelvovex.fw.util.queue;

import EDU.oswego.cs.dl.util.concurrent.LinkedNode;
import EDU.oswego.cs.dl.util.concurrent.LinkedQueue;

import java.util.ArrayList;

public class SynchronizedQueue extends LinkedQueue {
  public void put(Object[] x) throws InterruptedException {
    if (x == null)
      throw new IllegalArgumentException();
    if (Thread.interrupted())
      throw new InterruptedException();

    insert(x);
  }

  protected void insert(Object[] x) {
    synchronized (putLock_) {
      // When the queue is empty last_ is the head node, so this lock also excludes an extract
      // working on that node.
      synchronized (last_) {
        for (int ix = 0; ix < x.length; ix++) {
          LinkedNode p = new LinkedNode(x[ix]);
          last_.next = p;
          last_ = p;
        }
      }
      if (waitingForTake_ > 0)
        putLock_.notifyAll();
    }
  }

  // Removes up to max items; a node holding an ArrayList at the head is
  // returned as a whole.
  protected synchronized ArrayList extract(int max) {
    synchronized (head_) {
      LinkedNode first = head_.next;
      if (first != null) {
        int count = 0;

        ArrayList list = null;
        // A list at the head is returned whole even past max: a stored list of 25 with max 10
        // returns all 25.
        if (first.value instanceof ArrayList) {
          list = (ArrayList) first.value;
          first.value = null;
          head_ = first;
          first = head_.next;
        } else {
          list = new ArrayList(max);

          // Counting a nested list by its size can overshoot max: with max 10, eight single values
          // then a list of 5 give 13 items.
          while (first != null && count < max) {
            if (first.value instanceof ArrayList) {
              list.addAll((ArrayList) first.value);
              count += ((ArrayList) first.value).size();
            } else {
              list.add(first.value);
              count++;
            }
            first.value = null;
            head_ = first;
            first = head_.next;
          }
        }
        return list;
      }
      else
        return null;
    }
  }

  public ArrayList take(int max) throws InterruptedException {
    if (Thread.interrupted())
      throw new InterruptedException();

    ArrayList x = extract(max);
    if (x != null)
      return x;
    else {
      // The retry runs under putLock_, which insert holds while notifying, so a put landing
      // between the first extract and the wait is not missed.
      synchronized (putLock_) {
        try {
          ++waitingForTake_;
          for (;;) {
            x = extract(max);
            if (x != null) {
              --waitingForTake_;
              return x;
            } else
              putLock_.wait();
          }
        } catch (InterruptedException ex) {
          // Another waiter is woken so a notification meant for takers is not lost to this
          // interrupted thread.
          --waitingForTake_;
          putLock_.notifyAll();
          throw ex;
        }
      }
    }
  }

  public ArrayList poll(long msecs, int max) throws InterruptedException {
    if (Thread.interrupted())
      throw new InterruptedException();

    ArrayList x = extract(max);
    if (x != null && x.size() == max)
      return x;
    else {
      if (x == null) {
        x = new ArrayList(max);
      }

      synchronized (putLock_) {
        try {
          long waitTime = msecs;
          // With msecs zero or less the loop extracts once more and returns what it has, possibly
          // an empty list.
          long start = (msecs <= 0) ? 0 : System.currentTimeMillis();
          ++waitingForTake_;
          while (true) {
            // Requests only the shortfall: max 10 with 4 held asks for 6, though a head list may
            // push past max.
            ArrayList xx = extract(max-x.size());
            if (xx != null )
              x.addAll(xx);
            if (x.size() >= max || waitTime <= 0) {
              --waitingForTake_;
              return x;
            } else {
              putLock_.wait(waitTime);
              // Time left counts from start: msecs 500 with 320 elapsed leaves 180 for the next
              // wait.
              waitTime = msecs - (System.currentTimeMillis() - start);
            }
          }
        } catch (InterruptedException ex) {
          --waitingForTake_;
          putLock_.notifyAll();
          throw ex;
        }
      }
    }
  }
}
