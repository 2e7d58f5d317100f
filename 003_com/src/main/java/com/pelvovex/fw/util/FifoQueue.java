/*
 * Keeps objects in first-in, first-out order in a circular array guarded by one lock object. head
 * marks the oldest item, tail the next free slot and count the number of items held. When the
 * array is full, add either grows it by a percentage or, with auto-resize off, overwrites the
 * oldest item; addWithException throws instead of overwriting. An optional fill size drops the
 * oldest item before each add once count reaches it, and an optional notifier is told after each
 * add. main pushes and pops several hundred thousand numbered strings to check that order survives
 * repeated growth.
 */
package com.pelvovex.fw.util;

import com.pelvovex.fw.util.queue.IBlockQueue;
import com.pelvovex.fw.util.queue.INotifier;

import java.util.Arrays;
import java.util.List;

public class FifoQueue implements IBlockQueue {

	static final int RESIZE_PERCENT = 25;			// percent to grow by when resize needed

	/**
	 * The count queued items sit in the slots from head onward, wrapping at depth; each slot is
	 * set to null when its item is removed.
	 */
	private Object fifo[];
	private int head;
	private int tail;
	/**
	 * Array length, changed only by doResize; every index wraps modulo this value.
	 */
	private int depth;
	private int count;
	/**
	 * Every method that moves head, tail or count synchronizes on this object.
	 */
	private Object fifolock = new Object();
	private boolean autoresize = true;       // automatically grow the buffer if true
	private int resizepercent = RESIZE_PERCENT;
	private INotifier addNotifier = null;

	// once the count of the fifo reaches fillSize, fillSizeScheme decides what is done
	// before a new object is added; fillSize <= 0 disables this
    private static final int FILLSIZE_SCHEME_LOSE_OLD_QUEUEITEM = 1;
	private int fillSize = 0;
	private int fillSizeScheme = FILLSIZE_SCHEME_LOSE_OLD_QUEUEITEM;

	/**
	 * Precondition: depth must be at least one; with zero, the first add indexes an empty array
	 * and throws.
	 */
	public FifoQueue(int _depth) {
		depth = _depth;
		fifo = new Object[depth];
		count = 0;
		tail = 0;
		head = 0;
	}

    /* (non-Javadoc)
	 * @see com.pelvovex.fw.util.queue.IBlockQueue#setAddNotifier(com.pelvovex.fw.util.queue.INotifier)
	 */
    @Override
	public void setAddNotifier(INotifier _addNotifier) {
        addNotifier = _addNotifier;
    }

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.util.queue.IBlockQueue#get()
	 */
	@Override
	public Object get() {
		Object obj = null;
		synchronized (fifolock) {
			// An empty queue returns null rather than throwing; getWithException is the throwing
			// variant.
			if (count > 0) {
				obj = fifo[head];
				fifo[head] = null;
				head = (head + 1) % depth;
				count--;
			}
		}
		return (obj);
	}


	@Override
	public List get(int maxItems) {
		List ret = null;
		synchronized (fifolock) {
			if (count > 0) {
				Object obj[] = null;
				// Takes the smaller of count and maxItems, oldest first: with count 7 and maxItems
				// 5 it returns five items and leaves two. The list from Arrays.asList is
				// fixed-size, and an empty queue gives null, not an empty list.
				int items = (count >= maxItems) ? maxItems : count;
				obj = new Object[items];
				for( int i=0; i < items; i++) {
					obj[i] = fifo[head];
					fifo[head] = null;
					head = (head + 1) % depth;
					count--;
				}
				ret = Arrays.asList(obj);
			}
		}
		return (ret);
	}


	@Override
	public void add(Object obj) {
		synchronized (fifolock) {
			// This runs under fifolock; the nested getCount and get take the same lock again,
			// which Java's reentrant monitors allow.
			checkAndProcessForFillSize();
			// head == tail means either empty or full, so count decides: with count above zero
			// every slot is in use.
			if (count > 0 && head == tail) {
				if (autoresize) {
					// Grows by resizepercent plus one slot; with depth 10 and the default 25
					// percent, 10*125/100+1 = 13.
					int newsize = (depth * (100 + resizepercent) / 100) + 1;
					doResize(newsize);
					fifo[tail] = obj;
					tail = (tail + 1) % depth;
					count++;
				} else {
					// With auto-resize off, the new item overwrites the oldest and head moves past
					// it, so count stays at depth.
					fifo[tail] = obj;
					tail = (tail + 1) % depth;
					head = (head + 1) % depth;
				}
			} else {
				fifo[tail] = obj;
				tail = (tail + 1) % depth;
				count++;
			}
		}
		// The notifier is called outside the lock, after the item has been stored.
		if (addNotifier != null) {
			addNotifier.objectAdded();
		}
	}

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.util.queue.IBlockQueue#addWithException(java.lang.Object)
	 */
	@Override
	public void addWithException(Object obj) throws Exception {
		synchronized (fifolock) {
			checkAndProcessForFillSize();
			if (count > 0 && head == tail) {
				// Unlike add, a full queue with auto-resize off is rejected here rather than
				// losing its oldest item.
				if (!autoresize) {
					throw new Exception("buffer full");
				} else {
					int newsize = (depth * (100 + resizepercent) / 100) + 1;
					doResize(newsize);
					fifo[tail] = obj;
					tail = (tail + 1) % depth;
					count++;
				}
			} else {
				fifo[tail] = obj;
				tail = (tail + 1) % depth;
				count++;
			}
		}
		if (addNotifier != null) {
			addNotifier.objectAdded();
		}
	}

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.util.queue.IBlockQueue#getWithException()
	 */
	@Override
	public Object getWithException() throws Exception {
		Object obj = null;
		synchronized (fifolock) {
			if (count <= 0) {
				throw new Exception("queue empty");
			} else {
				obj = fifo[head];
				fifo[head] = null;
				head = (head + 1) % depth;
				count--;
			}
		}
		return (obj);
	}

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.util.queue.IBlockQueue#getCount()
	 */
	@Override
	public int getCount() {
		synchronized (fifolock) {
			return (count);
		}
	}

	public int getDepth() {
		return (depth);
	}

	public void clear() {
		synchronized (fifolock) {
			count = 0;
			tail = 0;
			head = 0;
		}
	}

	public void setAutoResizeMode(boolean mode) {
		autoresize = mode;
	}

	public boolean getAutoResizeMode(boolean mode) {
		return (autoresize);
	}

	public void setResizePercent(int percent) {
		// Values outside 1 to 100 are ignored and the previous percent is kept.
		if (percent > 0 && percent <= 100)
			resizepercent = percent;
	}

	public void resize(int newsize) {
		synchronized (fifolock) {
			if (newsize > depth) {
				doResize(newsize);
			}
		}
	}

	/**
	 * The caller must hold fifolock. Items are copied oldest first to the start of the new array,
	 * so afterwards head is 0 and tail equals count. The loop drives count down to zero as it
	 * copies, and the final assignment restores it.
	 */
	private void doResize(int newsize) {
		if (newsize > depth) {
			Object[] newfifo = new Object[newsize];
			int newcnt = 0;
			while (count > 0) {
				newfifo[newcnt++] = fifo[head];
				head = (head + 1) % depth;
				count--;
			}

			fifo = newfifo;
			head = 0;
			tail = newcnt;
			count = newcnt;
			depth = newsize;
		}
	}

    
	public void setFillSize( int fillSize) {
		this.fillSize = fillSize;
	}
	public void setFillSizeScheme( int scheme) {
		this.fillSizeScheme = scheme;
	}
    private void checkAndProcessForFillSize() {
    	// A fill size of zero or less turns this check off.
    	if( fillSize <= 0) return;
    	int size =  getCount();
		// Example: with fill size 3 and three items held, the oldest is removed, so the add leaves
		// three items. Any scheme value other than the lose-oldest constant removes nothing.
		if (size >= fillSize) {
    		switch( fillSizeScheme) {
    			case FILLSIZE_SCHEME_LOSE_OLD_QUEUEITEM:
    				get(); // removes the oldest item
    		}
    	}
    }    

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.util.queue.IBlockQueue#shutdown()
	 */
	@Override
	public void shutdown() {
	}


	// !!!!!!!!!!!!!!!!!!!!!!!!!\
	// TESTING METHODS //
	// \!!!!!!!!!!!!!!!!!!!!!!!!!
	public static void main(String[] args) {
		FifoQueue testq = new FifoQueue(10);
		System.out.println("Initial queue depth = " + testq.getDepth());
		{
			// 150000 adds into a queue of depth 10 force many auto-resizes; the later gets check
			// that each string comes back in the order it was added.
			for (int i = 0; i < 150000; i++) {
				String sI = "" + i;
				testq.add(sI);
			}

			System.out.println("Add 15 items to the queue of depth 10");
			System.out.println("Current msg count = " + testq.getCount());
			System.out.println("Current queue depth = " + testq.getDepth());

			for (int i = 0; i < 100000; i++) {
				String sI = (String) testq.get();
				if (Integer.parseInt(sI) != i)
					System.out.println("Expected " + i + " got " + sI);
			}
		}

		System.out.println("Got 10 items from the queue");
		System.out.println("Current msg count = " + testq.getCount());
		System.out.println("Current queue depth = " + testq.getDepth());

		{
			for (int i = 150000; i < 300000; i++) {
				String sI = "" + i;
				testq.add(sI);
			}
			System.out.println("Add 15 more items to the queue");
			System.out.println("Current msg count = " + testq.getCount());
			System.out.println("Current queue depth = " + testq.getDepth());

			for (int i = 100000; i < 200000; i++) {
				String sI = (String) testq.get();
				if (Integer.parseInt(sI) != i)
					System.out.println("Expected " + i + " got " + sI);
			}

		}

		System.out.println("Got 10 more items from the queue");
		System.out.println("Current msg count = " + testq.getCount());
		System.out.println("Current queue depth = " + testq.getDepth());

		{
			for (int i = 200000; i < 300000; i++) {
				String sI = (String) testq.get();
				if (Integer.parseInt(sI) != i)
					System.out.println("Expected " + i + " got " + sI);
			}

		}

		System.out.println("Got 10 more items from the queue");
		System.out.println("Current msg count = " + testq.getCount());
		System.out.println("Current queue depth = " + testq.getDepth());

		// After all 300000 items have been taken, get on the empty queue must return null.
		if (testq.get() == null)
			System.out.println("Test of empty queue Succeeded");
		else
		System.out.println("Test of empty queue failed");


	}


}
