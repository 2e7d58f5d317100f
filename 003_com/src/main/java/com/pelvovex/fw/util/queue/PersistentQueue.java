package com.pelvovex.fw.util.queue;

import com.pelvovex.fw.log.Logger;
import com.pelvovex.fw.util.FifoQueue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// This is a variation of a BlockingTask Queue class
// Producers can be multiple threads using the 'add' method of this class.
// Added objects are kept in a late-store queue and handed to the Queue Writer
// implementation for persisting; a Queue Reader implementation reads them
// back into an early-read queue from which consumers get them.
//
// If the queue is not named, a name of "PersistentQueue(<current time>)"
// is created.
//

public class PersistentQueue implements IBlockQueue {
  private String queueObjName = null;

  private boolean readEnabled = true;
  private boolean writeEnabled = true;

  // This is the queue used for data that has been read in from the
  // available persistent store. The data in this queue is about to get used.
  // The data that can be read in will be limited to just the low and high
  // watermark factors specified.
  //
  // The size of this queue is always kept dynamic.
  private static final int DEF_EARLY_READ_HIGH_WATER_MARK = 10;
  private static final int DEF_EARLY_READ_LOW_WATER_MARK = 1;
  private FifoQueue earlyReadQueue = null;
  private IQueueReader queueReader = null;
  private int earlyReadLowWaterMark = DEF_EARLY_READ_LOW_WATER_MARK;
  private int earlyReadHighWaterMark = DEF_EARLY_READ_HIGH_WATER_MARK;

  private static final long DEF_READ_INTERVAL_MILLI = 100; // in ms
  private long readIntervalInMilli = DEF_READ_INTERVAL_MILLI;  //in ms

  // This is the queue used for added objects that are waiting to be
  // written to the persistence store.
  private static final int DEF_LATE_STORE_LOW_WATER_MARK = 0;
  private static final int DEF_LATE_STORE_HIGH_WATER_MARK = 10;
  private static final int DEFAULT_MAX_BATCH_SIZE_TO_WRITE = 10;
  private static final long DEF_WRITE_INTERVAL_MILLI = 100; // in ms
  private FifoQueue lateStoreQueue = null;
  private ArrayList queueWriterObjs = null;
  private IQueueWriter queueWriter = null;
  private long writeIntervalInMilli = DEF_WRITE_INTERVAL_MILLI;  //in ms
  private int lateStoreWriteLowWaterMark = DEF_LATE_STORE_LOW_WATER_MARK;
  private int lateStoreWriteHighWaterMark = DEF_LATE_STORE_HIGH_WATER_MARK;
  private int maxBatchSizeToWrite = DEFAULT_MAX_BATCH_SIZE_TO_WRITE;

  private QueueReaderThread queueReaderThread = null;
  private QueueWriterThread queueWriterThread = null;

  /**
   * Code that holds more than one of these locks takes them in this order: early-read, persistent,
   * late-store. getCount and moveToEarlyReadQueue do this, and another order can deadlock against
   * them.
   */
  private Object earlyReadQueueReadLock = new Object();
  private Object persistentQueueReadLock = new Object();
  private Object lateStoreQueueReadLock = new Object();

  private boolean runAsDaemon = true;

  // Creates a Persistent Queue with the default name of
  //     PersistentQueue(milliseconds)
  //
  public PersistentQueue() {
    // The name is the epoch time in milliseconds, so queues created in the same millisecond get
    // equal names, and so do their threads.
    this("PersistentQueue(" + (new Date()).getTime() + ")");
  }

  // Creates a Persistent Queue with the name passed in.
  //
  public PersistentQueue(String queueName) {
    queueObjName = queueName;
    earlyReadQueue = new FifoQueue(DEF_EARLY_READ_HIGH_WATER_MARK);
    earlyReadQueue.setAutoResizeMode(true);

    lateStoreQueue = new FifoQueue(DEF_LATE_STORE_HIGH_WATER_MARK);
    lateStoreQueue.setAutoResizeMode(true);

    queueWriterObjs = new ArrayList();
  }

  public void setRunAsDaemon(boolean runAsDaemon) {
      this.runAsDaemon = runAsDaemon;
  }

  public void enableRead() {
    readEnabled = true;
  }

  public void disableRead() {
    readEnabled = false;
  }

  public boolean isReadEnabled() {
    return readEnabled;
  }

  public void enableWrite() {
    writeEnabled = true;
  }

  public void disableWrite() {
    writeEnabled = false;
  }

  public boolean isWriteEnabled() {
    return writeEnabled;
  }

  // Pass in a queueReader object for persistence store to make the
  // persistent-queue work.  This QueueReader object will be called
  // periodically by the reader thread to read in data.
  // This method MUST be called if the persistent queue is expected
  // to do anything meaningful.
  //
  public void setQueueReader(IQueueReader queueReader) {
    setQueueReader(queueReader, DEF_READ_INTERVAL_MILLI);
  }

  public void setQueueReader(IQueueReader queueReader,
      long intervalInMilli) {
    setQueueReader(queueReader, DEF_EARLY_READ_HIGH_WATER_MARK,
        intervalInMilli);
  }

  public void setQueueReader(IQueueReader queueReader,
      int earlyReadHighWatermark, long intervalInMilli) {
    setQueueReader(queueReader, DEF_EARLY_READ_LOW_WATER_MARK,
        earlyReadHighWatermark, intervalInMilli);
  }

  public void setQueueReader(IQueueReader queueReader,
      int _earlyReadLowWatermark, int _earlyReadHighWatermark,
      long _intervalInMilli) {
    this.queueReader = queueReader;
    // Only values above the default low watermark of 1 replace the current setting. The high
    // watermark is checked against the same bound, so a high of 0 or 1 is ignored. An interval of
    // 0 or less keeps the current one.
    if (_earlyReadLowWatermark > DEF_EARLY_READ_LOW_WATER_MARK) {
      earlyReadLowWaterMark = _earlyReadLowWatermark;
    }
    if (_earlyReadHighWatermark > DEF_EARLY_READ_LOW_WATER_MARK) {
      earlyReadHighWaterMark = _earlyReadHighWatermark;
    }
    if (_intervalInMilli > 0) {
      this.readIntervalInMilli = _intervalInMilli;
    }
    // The reader thread starts only after the settings above are stored, so its first pass already
    // uses them.
    queueReaderThread = new QueueReaderThread();
    queueReaderThread.start();
  }

  public void shutdown() {
    if (queueReaderThread != null) {
      queueReaderThread.shutdown();
    }
    if (queueWriterThread != null) {
      queueWriterThread.shutdown();
    }
  }

  // Pass in a queueWriter object to persist data to persistent store.
  // THis method MUST be called if the persistent queue is expected to
  // make anything useful out of this method.  The implementation of the
  // QueueWriter must be provided by the user.
  //
  public void setQueueWriter(IQueueWriter queueWriter) {
    setQueueWriter(queueWriter, DEF_WRITE_INTERVAL_MILLI);
  }

  public void setQueueWriter(IQueueWriter queueWriter,
      long _intervalInMilli) {
    setQueueWriter(queueWriter, DEF_LATE_STORE_HIGH_WATER_MARK,
        _intervalInMilli, DEFAULT_MAX_BATCH_SIZE_TO_WRITE);
  }

  public void setQueueWriter(IQueueWriter queueWriter,
      int _lateWriteHighWaterMark,
      long _intervalInMilli, int _maxBatchSizeToWrite) {
    setQueueWriter(queueWriter, DEF_LATE_STORE_LOW_WATER_MARK,
        _lateWriteHighWaterMark,
        _intervalInMilli, _maxBatchSizeToWrite);
  }

  public void setQueueWriter(IQueueWriter queueWriter,
      int _lateWriteLowWaterMark,
      int _lateWriteHighWaterMark,
      long _intervalInMilli, int _maxBatchSizeToWrite) {
    // Watermarks of 0 or less keep the current values. An interval or batch size of 0 or less is
    // also ignored.
    if (_lateWriteLowWaterMark > DEF_LATE_STORE_LOW_WATER_MARK) {
      lateStoreWriteLowWaterMark = _lateWriteLowWaterMark;
    }
    if (_lateWriteHighWaterMark > DEF_LATE_STORE_LOW_WATER_MARK) {
      lateStoreWriteHighWaterMark = _lateWriteHighWaterMark;
    }
    if (_intervalInMilli > 0) {
      this.writeIntervalInMilli = _intervalInMilli;
    }
    if (_maxBatchSizeToWrite > 0) {
      maxBatchSizeToWrite = _maxBatchSizeToWrite;
    }

    this.queueWriter = queueWriter;
    queueWriterThread = new QueueWriterThread();
    queueWriterThread.start();
  }

  // This method adds the object to the end of the queue.
  // Errors are logged and not thrown.
  //
  public void add(Object obj) {
    try {
      // Items added while writing is disabled are dropped without an error.
      if (!writeEnabled) {
        return;
      }
      addWithException(obj);
    } catch (Exception e) {
      Logger.log(300,
          e, "Error in adding to Persistence Queue.",
          100);
    }
  }

  // This method adds data to the late store queue and wakes up the writer
  // thread once the late store high watermark is reached.
  //
  public void addWithException(Object obj) throws Exception {
    if (!writeEnabled) {
      throw new Exception("This queue is not write enabled.");
    }

    lateStoreQueue.addWithException(obj);
    // See if writes need to start-up
    if (queueWriterThread != null) {
      // The interrupt breaks the writer out of its interval wait, so a full late store is written
      // at once. When an interrupt is already pending, another would change nothing.
      if (lateStoreQueue.getCount() >= lateStoreWriteHighWaterMark) {
        if (!queueWriterThread.isInterrupted()) {
          queueWriterThread.interrupt();
        }
      }
    }
  }

  protected Object getPrivate() throws Exception {

    synchronized (earlyReadQueueReadLock) {
      Object obj = null;
      obj = earlyReadQueue.get();

      if(obj!=null) {
        return obj;
      }
      return null;
    }
  }

  // Method to get the oldest object on the queue for immediate processing.
  // Returns null if nothing is available or reading is disabled.
  //
  public Object get() {
    try {
      // A null result means empty, disabled or failed. getWithException tells these apart.
      if (!readEnabled) {
        return null;
      }
      return getPrivate();
    } catch (Exception ex) {
      Logger.log(300,
          "Error in retrieving an entry from the persistence queue (" +
          this.queueObjName + ")", 100);
      return null;
    }
  }

  public List get(int maxItems) {
    try {
      if (!readEnabled) {
        return null;
      }

      synchronized (earlyReadQueueReadLock) {
        List list;
        list = earlyReadQueue.get(maxItems);
        return list;
      }
    } catch (Exception ex) {
      Logger.log(300,
          "Error in retrieving an entry from the persistence queue (" +
          this.queueObjName + ")", 100);
      return null;
    }
  }

  // Method to get the oldest object on the queue for immediate processing.
  // Throws if reading is disabled or the queue is empty.
  //
  public Object getWithException() throws Exception {
    if (!readEnabled) {
      throw new Exception("Reading from this queue is disabled");
    }

    Object obj = getPrivate();
    if (obj == null) {
      throw new Exception("Queue is empty");
    }

    return obj;
  }

  // Method that returns the total number of items held by this queue:
  // the early-read queue, the late-store queue, the batch pending for the
  // writer and, if the queueReader is an IQueueReader2, the items waiting
  // in the persistence store.
  //
  public int getCount() throws Exception {
    // Locks are taken in the documented order, so the sum is not split by a reader or writer move
    // in progress.
    synchronized (earlyReadQueueReadLock) {
      synchronized (persistentQueueReadLock) {
        synchronized (lateStoreQueueReadLock) {
          // A plain IQueueReader cannot report its store size, so stored items are left out. With
          // no reader at all, the store counts as zero.
          if (queueReader != null && (!(queueReader instanceof IQueueReader2))) {
            return (earlyReadQueue.getCount() + queueWriterObjs.size() +
                lateStoreQueue.getCount());
          }

          int items = (queueReader == null ? 0 :
            ((IQueueReader2)queueReader).getPersistentStoreItemCount());
          return (earlyReadQueue.getCount() + items + queueWriterObjs.size() +
              lateStoreQueue.getCount());
        }
      }
    }
  }

  // This is a thread that waits for the read interval.
  // When it wakes up, it fills the early-read queue up to the
  // high watermark, from the persistence store or the late-store queue.
  //
  public class QueueReaderThread extends Thread {
    private boolean done = false;

    public QueueReaderThread() {
      setName(queueObjName + ": Reader Thread");
      setDaemon(runAsDaemon);
    }

    public void run() {
      while (!done) {
        // Wait for the read interval
        try {
          synchronized (this) {
            // The notify in shutdown ends this wait early. One more move pass still runs before
            // done is seen.
            wait(readIntervalInMilli);
          }
        } catch (InterruptedException ie) {
        }

        try {
          moveToEarlyReadQueue(this.getName(), true, true);
        } catch (Throwable t) {
          Logger.log(300,
             t, "Error in QueueReader thread.",
             100);
        }
      }
    }

    public void shutdown() {
      done = true;
      synchronized (this) {
        notify();
      }
    }
  }

  // This method is internally called to move objects from the persistent
  // store to the read queue to ready the objects in memory for processing.
  //
  public void moveToEarlyReadQueue(String queueName,
      boolean fillUntilEarlyReadHighWatermark, boolean moveFromLateStoreQueue) throws Exception {

    synchronized (persistentQueueReadLock) {
      synchronized (lateStoreQueueReadLock) {
        int howmanyToRead = 0;
        while (true) {
          // Determine if we should fill up memory structure
          if (fillUntilEarlyReadHighWatermark) {
            if (earlyReadQueue.getCount() >= earlyReadHighWaterMark) {
              break;
            }
            // Example: a high watermark of 10 with 3 queued asks the store for 7. If it returns
            // fewer, the loop asks again for the rest.
            howmanyToRead = earlyReadHighWaterMark - earlyReadQueue.getCount();
          } else {
            if (earlyReadQueue.getCount() >= earlyReadLowWaterMark) {
              break;
            }
            howmanyToRead = earlyReadLowWaterMark - earlyReadQueue.getCount();
          }

          ArrayList items = null;
          if (queueReader != null) {
            items = queueReader.getItemsFromPersistenceStore(howmanyToRead);
          }

          // The late-store queue is used only when the store returns nothing. Persisted items left
          // the late store earlier, so the older items are handed out first.
          if (items == null || items.size() == 0) {
            // See if things can be retrieved from the LateStoreReadQueue
            if (moveFromLateStoreQueue && lateStoreQueue.getCount() > 0) {
              moveFromLateStoreQueueToEarlyReadQueue(fillUntilEarlyReadHighWatermark);
            }
            break;
          }

          for (int i = 0;items != null && i < items.size(); i++) {
            earlyReadQueue.add(items.get(i));
          }
        }
      }
    }
  }

  // This method is internally called to move objects from the late-store
  // queue to the read queue directly.  The advantage is that the user thread
  // doesn't have to wait on the persistence store to return data back the
  // system.
  //
  public void moveFromLateStoreQueueToEarlyReadQueue(boolean fillUntilEarlyReadHighWatermark) {
    synchronized (lateStoreQueueReadLock) {
      Object obj = null;
      // Fills to the high watermark, or only to the low watermark when
      // fillUntilEarlyReadHighWatermark is false.
      while (earlyReadQueue.getCount() < earlyReadHighWaterMark) {
        obj = null;
        if (!fillUntilEarlyReadHighWatermark &&
            earlyReadQueue.getCount() >= earlyReadLowWaterMark) {
          break;
        }

        // Items already taken for the writer come first
        if (queueWriterObjs.size() > 0) {
          // A batch stays here when persistItemsToStore threw, since the clear in
          // moveToPersistentQueue is then skipped. These items are older than anything still in
          // the late store.
          obj = queueWriterObjs.get(0);
          queueWriterObjs.remove(0);
        }
        if (obj == null) {
          obj = lateStoreQueue.get();
        }

        if (obj == null) {
          break;
        }

        earlyReadQueue.add(obj);
      }
    }
  }

  // This is a thread that wakes up periodically, or when the late-store
  // high watermark is reached, and writes items from the late-store queue
  // to the persistence store.
  //
  public class QueueWriterThread extends Thread {
    private boolean done = false;

    public QueueWriterThread() {
      setName(queueObjName + ": Writer Thread");
      setDaemon(runAsDaemon);
    }

    public void run() {
      while (!done) {
        // With the default low watermark of 0, the writer waits only while the late store is
        // empty. Otherwise it yields and writes at once.
        if (lateStoreWriteLowWaterMark >= lateStoreQueue.getCount()) {
          // Wait for the write interval
          try {
            synchronized (this) {
              wait(writeIntervalInMilli);
            }
          } catch (InterruptedException ie) {
          }
        } else {
          yield();
        }

        // A failed batch still in queueWriterObjs counts as work, so it is retried even when the
        // late store is empty.
        if (lateStoreQueue.getCount() <= 0 && queueWriterObjs.size() <= 0) {
          continue;
        }

        try {
          moveToPersistentQueue(this.getName());
        } catch (Throwable e) {
          Logger.log(300,
             e, "Error in QueueWriter thread.",
             100);
        }
      }
    }

    public void shutdown() {
      done = true;
      synchronized (this) {
        notify();
      }
    }
  }

  public void moveToPersistentQueue(String queueName) throws Exception {
    if (queueWriter == null) {
      return;
    }

    synchronized (lateStoreQueueReadLock) {
      // At most six batches are written per call. With the default batch size of 10, that is up to
      // 60 items before the lock is released.
      int repeatedCount = 0;
      while (true) {
        fillArrayListToSendToWriter();
        if (queueWriterObjs.size() == 0) {
          break;
        }

        // Now, since the lock has not been released, we can send off these
        // items to the QueueWriter passed in to ask it to persist them to
        // peristence store.
        queueWriter.persistItemsToStore(queueWriterObjs.toArray());
        // Not reached if the writer throws. The batch then stays in queueWriterObjs and is retried
        // on the next call, topped up to maxBatchSizeToWrite.
        queueWriterObjs.clear();

        // Limit the number of batches written per call so as not to make
        // the system seem hung with this task.
        if (++repeatedCount > 5) {
          break;
        }
      }
    }
  }

  private void fillArrayListToSendToWriter() {
    Object obj = null;
    while (queueWriterObjs.size() < maxBatchSizeToWrite) {
      // The last lateStoreWriteLowWaterMark items stay in memory for the reader fallback. Example:
      // low watermark 2, 5 queued and batch size 10 takes 3.
      if (lateStoreWriteLowWaterMark >= lateStoreQueue.getCount()) {
        break;
      }
      obj = lateStoreQueue.get();
      if (obj == null) {
        break;
      }
      queueWriterObjs.add(obj);
      obj = null;
    }
  }

  public int getEarlyReadQueueSize() {
    return earlyReadQueue.getCount();
  }

  public int getLateStoreQueueSize() {
    synchronized (lateStoreQueueReadLock) {
      // Counts a batch held for the writer, so items stay counted until they are persisted.
      return queueWriterObjs.size() + lateStoreQueue.getCount();
    }
  }

  public void setAddNotifier(INotifier addNotifier) {
    lateStoreQueue.setAddNotifier(addNotifier);
  }

  public static void main(String[] args) {
    try {
      // No writer is set, so items reach get only through the reader thread's late-store fallback.
      // get returns null whenever the early-read queue is empty at that moment.
      PersistentQueue queue = new PersistentQueue();
      PersistentStoreTest store = new PersistentStoreTest();

      queue.setQueueReader(store);
      queue.setLateStoreQueueFillSize(5);

      for (int i = 0; i < 100; i++) {
        queue.add(i + "");
      }

      try {
        Thread.sleep(100);
      } catch (InterruptedException ex) {
      }

      for (int i = 0; i < 101; i++) {
        System.err.println(((String)queue.get()));
      }

      Thread.sleep(200);
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  public void setLateStoreQueueFillSize(int fillSize) {
    lateStoreQueue.setFillSize(fillSize);
  }

  public void setLateStoreQueueFillSizeScheme(int scheme) {
    lateStoreQueue.setFillSizeScheme(scheme);
  }
}
