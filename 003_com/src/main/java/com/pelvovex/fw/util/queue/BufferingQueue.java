package com.pelvovex.fw.util.queue;

import EDU.oswego.cs.dl.util.concurrent.TimeoutException;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.log.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * BufferingQueue.
 * This may be used for a queue that permits puts and gets by different threads.
 * This is optimized Synchronized Queue that forces the readers and writers to work in batches.
 */
public class BufferingQueue implements IBlockQueue
{
	private String queueObjName = null;
	private SynchronizedQueue storeQueue;
	private IQueueReader queueReader = null;
	private QueueReaderThread queueReaderThread = null;
	/**
	 * Null until setQueueWriter runs; once set, the get methods return null or throw.
	 */
	private QueueWriterThread[] queueWriterThread = null;
	private final static int DEFAULT_MAX_BATCH_SIZE_TO_READ = 100;
	private final static long DEF_READ_INTERVAL_MILLI = 100;
	private long readIntervalInMilli = DEF_READ_INTERVAL_MILLI;
	private int howManyToRead = DEFAULT_MAX_BATCH_SIZE_TO_READ;
	private final static int DEFAULT_MAX_BATCH_SIZE_TO_WRITE = 100;
	private final static long DEF_WRITE_INTERVAL_MILLI = 100;
	private long writeIntervalInMilli = DEF_WRITE_INTERVAL_MILLI;
	private int howManyToWrite = DEFAULT_MAX_BATCH_SIZE_TO_WRITE;
	/**
	 * 0 means no limit. Overflow starts only once the size passes the limit: with 1000 it trips at
	 * 1001 items.
	 */
	private int securityLimit = 0;
	/**
	 * Changed only under the storeQueue lock, but read without it.
	 */
	private int queueSize=0;
	private boolean discardOnOverflow = true;
	/**
	 * Starts green. Red blocks pushObject and the reader thread until some take turns it green.
	 */
	private Semaphore overflow = new Semaphore(false);
	private INotifier addNotifier = null;
	private int writerThreadNumber = 1;
	private boolean traceOn = false;
	private boolean runAsDaemon = true;

	public BufferingQueue()
	{
		// The default name is unique per millisecond of creation.
		this("BufferingQueue(" + (new Date()).getTime() + ")");
	}

	public BufferingQueue(String queueName)
	{
		traceOn = Config.getBoolean("BufferingQueue.debug", traceOn);
		this.queueObjName = queueName;
		this.storeQueue = new SynchronizedQueue();
	}

	public void setRunAsDaemon(boolean runAsDaemon)
	{
		this.runAsDaemon = runAsDaemon;
	}

	public void setWriterThreadNumber(int number)
	{
		this.writerThreadNumber = number;
	}

	public void setWriterThreads(int count)
	{
		this.writerThreadNumber = count;
	}

	/**
	 * Returns the list size.
	 * @return the number of items in the queue
	 */
	public int getQueueSize()
	{
		return queueSize;
	}

	/**
	 * Sets the maximum security capacity of the Queue or how long
	 * the Queue maybe. 0 means no limit, otherwise when the limit is
	 * reached, puts are discarded or blocked (depending on discardOnOverflow),
	 * until somebody takes entries from the Q.
	 * @param limit int
	 */
	public void setSecurityLimit(int limit)
	{
		securityLimit = limit;
	}

	public void setCapacity(int limit)
	{
		securityLimit = limit;
	}

	public boolean isReadEnabled()
	{
		return queueReader != null;
	}

	public boolean isWriteEnabled()
	{
		return queueWriterThread != null;
	}

	public void setQueueReader(IQueueReader queueReader)
	{
		setQueueReader(queueReader, readIntervalInMilli);
	}

	/**
	 * The reader thread starts here, so batch size and interval should be set first. A
	 * non-positive interval keeps the current one.
	 */
	public void setQueueReader(IQueueReader reader, long intervalInMilli)
	{
		this.queueReader = reader;
		if (intervalInMilli > 0)   this.readIntervalInMilli = intervalInMilli;
		queueReaderThread = new QueueReaderThread(this);
		queueReaderThread.start();
	}

	public void shutdown()
	{
		if (queueReaderThread != null) queueReaderThread.shutdown();
		if (queueWriterThread != null)
		{
			for (int i=0; i<queueWriterThread.length; i++) queueWriterThread[i].shutdown();
		}
	}

	public void setQueueWriter(IQueueWriter queueWriter) throws Exception
	{
		setQueueWriter(queueWriter, writeIntervalInMilli);
	}

	/**
	 * The writer array is sized from writerThreadNumber at this moment, so set the count before
	 * calling this.
	 */
	public void setQueueWriter(IQueueWriter writer, long intervalInMilli)
		throws Exception
	{
		Logger.trace(queueObjName + " is starting " + writerThreadNumber + " writers");

		if (intervalInMilli > 0)  this.writeIntervalInMilli = intervalInMilli;

		queueWriterThread = new QueueWriterThread[writerThreadNumber];

		for (int i=0; i<writerThreadNumber; i++)
		{
			IQueueWriter qw;
			if (writer instanceof IQueueWriter2)
			{
				// If more than one writer thread,
				// all but the last writer thread clones the IQueueWriter2
				// object. the last thread uses the original instance.

				if (writerThreadNumber > 1 && i < (writerThreadNumber-1))
				{
					qw = (IQueueWriter) ((IQueueWriter2)writer).clone();
				}
				else qw = writer;
				((IQueueWriter2)qw).init();
			}
			else qw = writer;

			queueWriterThread[i] = new QueueWriterThread(this, i, qw);
			queueWriterThread[i].start();
		}
	}

	//----------------------------------------------------------------------

	/**
	 * Adds a single object to the queue.
	 * @param obj Object
	 */
	public void add(Object obj)
	{
		try
		{
			// Adding does nothing while a reader is attached; in that mode only the reader thread
			// fills the queue.
			if (queueReader != null) return;
			addWithException(obj);
		}
		catch (Exception e)
		{
			Logger.log(300, e, "Error in adding to Persistence Queue.", 100);
		}
	}

	/**
	 * Adds a single object to the queue.
	 * @param obj Object
	 */
	public void addWithException(Object obj)
		throws Exception
	{
		if (queueReader != null) throw new Exception("This queue is not write enabled.");
		pushObject(obj);
	}

	private void pushObject(Object obj)
		throws Exception
	{
		boolean isThereSpace = true;

		// The check and setRed share the semaphore lock with setGreen, so a drain cannot slip in
		// between them.
		synchronized (overflow.sem)
		{
			if (securityLimit > 0 && securityLimit < queueSize)
			{
				if (discardOnOverflow)
				{
					Logger.warning("This queue contains too much elements, discarded");
					isThereSpace = false;
				}
				else overflow.setRed();
			}
		}

		if (isThereSpace)
		{
			// Waits here, outside the lock, while the semaphore is red.
			overflow.stopOnRed();
			storeQueue.put(obj);
			synchronized (storeQueue)
			{
				++queueSize;
			}
		}
	}

	//----------------------------------------------------------------------

	/**
	 * Retrieves a single object from this queue.
	 * Only meaningful if no writer is attached to the queue.
	 * @return the object, or null if none is available
	 */
	public Object get()
	{
		try
		{
			if(queueWriterThread != null) return null;
			Object ret = storeQueue.poll(readIntervalInMilli);

			if (ret != null)
			{
				synchronized (storeQueue)
				{
					--queueSize;
				}

				// Any successful take turns the semaphore green, even if the size is still above
				// the limit.
				overflow.setGreen();
			}
			return ret;
		}
		catch (Exception ex)
		{
			Logger.log(300, "Error in retrieving an entry from the persistence queue (" + queueObjName + ")", 100);
		}

		return null;
	}

	/**
	 * Retrieves objects from this queue.
	 * @param maxItems int
	 * @return ArrayList
	 */
	public List get(int maxItems)
	{
		try
		{
			// Takes up to maxItems. Each poll may wait up to readIntervalInMilli, and the first
			// empty poll ends the batch.
			if(queueWriterThread != null) return null;

			ArrayList objects = new ArrayList(maxItems);
			Object obj;
			int ix=0;

			while ((obj = storeQueue.poll(readIntervalInMilli)) != null)
			{
				objects.add(obj);

				if (++ix >= maxItems)  break;
			}

			if (objects.size() > 0)
			{
				synchronized (storeQueue)
				{
					queueSize -= objects.size();
				}

				overflow.setGreen();
			}

			return objects;
		}
		catch (Exception ex)
		{
			Logger.log(300, "Error in retrieving an entry from the persistence queue (" + queueObjName + ")", 100);
		}

		return null;
	}

	/**
	 * Retrieves a single object from this queue.
	 * Only meaningful if no writer is attached to the queue.
	 * @return the object
	 * @throws Exception if reading is disabled or the queue is empty
	 */
	public Object getWithException()
		throws Exception
	{
		if(queueWriterThread != null)
		{
			throw new Exception("Reading from this queue is disabled");
		}
		Object obj = storeQueue.poll(readIntervalInMilli);
		if (obj == null)  throw new Exception("Queue is empty");

		synchronized (storeQueue)
		{
			--queueSize;
		}

		overflow.setGreen();

		return obj;
	}

	/**
	 * Returns the number of items in the queue.
	 *
	 * @return int
	 * @exception Exception
	 */
	public int getCount() throws Exception
	{
		return queueSize;
	}


	/* ****************************************************************************
		The QueueWriterThread handles draining the queue and then writing the items
		it into external store. Separately the QueueReaderThread handles reading the
		external store and passing found item(s) into the queue.
	* **************************************************************************** */
	public class QueueWriterThread extends Thread
	{

		private boolean done = false;
		private String threadName;
		private BufferingQueue queue;
		private int writerId;
		IQueueWriter writer;

		public QueueWriterThread(BufferingQueue queue, int id, IQueueWriter writer)
		{
			threadName = queue.queueObjName + ": Writer-" + (id+1);
			setName(threadName);
			setDaemon(BufferingQueue.this.runAsDaemon);
			this.queue = queue;
			this.writerId = id;
			this.writer = writer;
		}

		long start;

		public void run()
		{
			ArrayList list = null;
			while (!done)
			{
				try
				{
					// Each round takes up to howManyToWrite items, waiting up to
					// writeIntervalInMilli.
					list = queue.storeQueue.poll(queue.writeIntervalInMilli, queue.howManyToWrite);
					if (list != null && list.size() > 0)
					{
						synchronized (queue.storeQueue)
						{
							queue.queueSize -= list.size();
						}

						synchronized (overflow.sem)
						{
							// Green is set only once the size is back within the limit, so blocked
							// adders and the reader wait until there is real room.
							if (queue.securityLimit == 0 || queue.securityLimit > queue.queueSize)
							{
								queue.overflow.setGreen();
							}
						}

						if (traceOn)
						{
							start = System.currentTimeMillis();

							System.out.println(threadName + " is writing " + list.size() + " recs");
						}
						// Retry until written, with a growing delay capped at ten minutes
						long errorDelay = 10000;
						// Shutdown ends the retries, and the batch in hand is not written.
						while (!done)
						{
							try
							{
								writer.persistItemsToStore(list.toArray());
								break;
							}
							catch (Throwable t) 
							{
								try
								{
									sleep(errorDelay);
								}
								catch (Exception tt) {}
								// The delay runs 10 s, 20 s, 30 s and so on up to 600 s, retrying
								// the same batch each time.
								if (errorDelay < 600000) errorDelay += 10000;
							}
						}
						list = null;
						if (traceOn)
						{
							System.out.println(threadName + " wrote in " + (System.currentTimeMillis()-start) + " msecs");
						}
					}
					else sleep(BufferingQueue.this.readIntervalInMilli);
				}
				catch (Throwable t2)
				{
					Logger.error(t2, threadName);
				}
			}
		}


		/**
		 * Shutdowns the thread.
		 */
		public void shutdown()
		{
			done = true;
			synchronized (this) { this.notify(); }
		}
	}



	public class QueueReaderThread extends Thread
	{

		private boolean done = false;
		private String threadName;
		private BufferingQueue queue;
		public QueueReaderThread(BufferingQueue queue)
		{
			threadName = queueObjName + ": Reader";
			setName(threadName);
			setDaemon(BufferingQueue.this.runAsDaemon);
			this.queue = queue;
		}

		long start;

		public void run()
		{
			while (!done)
			{
				try
				{

					ArrayList items = null;

					// Blocks while red, so the reader stops pulling from the store while the queue
					// is full.
					queue.overflow.stopOnRed();

					if (queue.overflow.isGreen())
					{
						if (queue.queueReader != null)
						{
							if (traceOn)  start = System.currentTimeMillis();
							items = queueReader.getItemsFromPersistenceStore(this.queue.howManyToRead);
							if (traceOn && items != null && items.size() > 0)
							{
								System.out.println(threadName + " read " + items.size() + " records in " + (System.currentTimeMillis()-start) + " msecs");
							}
						}
					}

					// Waits only when nothing was read; a non-empty read loops straight into the
					// next one. The notify in shutdown ends the wait early.
					if (items == null || items.size() <= 0)
					{
						try
						{    // Wait only when no more item(s) in store but keep on reading if items are in store...
							synchronized(this)
							{
								this.wait(this.queue.readIntervalInMilli);
							}
						}
						catch(InterruptedException cie) {}
					}
					else
					{
						boolean isThereSpace = true;

						synchronized (overflow.sem)
						{
							// With discard on, the whole batch just read is dropped.
							if (queue.securityLimit > 0 && queue.securityLimit < queue.queueSize)
							{
								if (queue.discardOnOverflow)
								{
									Logger.warning("This queue contains too much elements, discarded");
									isThereSpace = false;
								}
								else queue.overflow.setRed();
							}
						}

						if (isThereSpace)
						{
							queue.storeQueue.put(items);
							synchronized (queue.storeQueue)
							{
								queue.queueSize += items.size();
							}
						}
					}
				}
				catch (Throwable t)
				{
					Logger.log(300, t, "Error in QueueReader thread.", 100);
				}
			}
		}

		/**
		 * Shutdowns the thread.
		 */
		public void shutdown()
		{
			done = true;
			synchronized (this) { this.notify(); }
		}
	}

	/**
	 * Sets the add notifier.
	 */
	public void setAddNotifier(INotifier notifier)
	{
		this.addNotifier = notifier;
	}

	public void setHowManyToRead(int howManyToRead)
	{
		this.howManyToRead = howManyToRead;
	}

	public void setHowManyToWrite(int howManyToWrite)
	{
		this.howManyToWrite = howManyToWrite;
	}

	public void setBatchSize(int batch)
	{
		setHowManyToWrite(batch);
		setHowManyToRead(batch);
	}

	public void setReadIntervalInMilli(long readIntervalInMilli)
	{
		this.readIntervalInMilli = readIntervalInMilli;
	}

	public void setWriteIntervalInMilli(long writeIntervalInMilli)
	{
		this.writeIntervalInMilli = writeIntervalInMilli;
	}

	public void setWriteInterval(int millis)
	{
		setWriteIntervalInMilli(millis);
	}

	public void setDiscardOnOverflow(boolean discardOnOverflow)
	{
		this.discardOnOverflow = discardOnOverflow;
	}

	class Semaphore
	{
		boolean isRed;
		Object sem = new Object();

		public Semaphore(boolean status)
		{
			isRed = status;
		}

		public void setRed()
		{
			isRed = true;
		}

		/**
		 * Untimed wait; only setGreen wakes it.
		 */
		public void stopOnRed() throws InterruptedException
		{
			synchronized (sem)
			{
				while (isRed)  sem.wait();
			}
		}

		/**
		 * Waits at most msecs in total: with 500 and a wakeup at 200 while still red, it waits 300
		 * more. With msecs <= 0 while red it throws at once.
		 */
		public void stopOnRed(long msecs) throws TimeoutException, InterruptedException
		{
			synchronized (sem)
			{
				/*
				 * Someone else might have reset isRed flag while we were waiting
				 */
				long startTime = (msecs <= 0) ? 0 : System.currentTimeMillis();
				long waitTime = msecs;
				if (!isRed) return;

				if (waitTime <= 0)  throw new TimeoutException(msecs);

				do
				{
					sem.wait(waitTime);
					if (!isRed)  return;

					waitTime = msecs - (System.currentTimeMillis() - startTime);
				} while (waitTime > 0);

				throw new TimeoutException(msecs);
			}
		}


		public void setGreen()
		{
			synchronized (sem)
			{
				if (isRed)
				{
					isRed = false;
					sem.notifyAll();   // wakes every thread waiting in stopOnRed
				}
			}
		}

		/**
		 * Read without the lock, so the answer may already be out of date.
		 */
		public boolean isGreen()
		{
			return !isRed;
		}
	}
}
