package com.pelvovex.fw.me.server;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.exception.RuntimeGException;
import com.pelvovex.fw.log.Logger;

import java.util.EmptyStackException;
import java.util.Vector;

/**
 * FIFO queue backed by a Vector. Every method except flush() locks the Vector itself, not this
 * object.
 */
public class QueueImpl implements Queue {

	private String queueName = "";
	private Long maxSize = null;
	private Boolean persistable = null; 
	protected  Vector container;

	/**
	 * When qName is null, only the container is created: the name stays empty and maxSize and
	 * persistable stay null.
	 */
	public QueueImpl(String qName, Long mSize, Boolean persist) {
		super();
		container = new Vector(ServerConstants.QUEUE_INIT_CAPACITY);
		if (qName != null) {
			queueName = new String(qName);
			maxSize = mSize;
			persistable = persist;
		}
	}
	public QueueImpl(String qName) {
		// The default maximum size equals the initial capacity, 1024.
		this (qName, new Long(ServerConstants.QUEUE_INIT_CAPACITY));
	}

	public QueueImpl(String qName, Long mSize) {
		this (qName, mSize, Boolean.FALSE);
	}

	public QueueImpl() {
		super();
		container = new Vector(ServerConstants.QUEUE_INIT_CAPACITY);
		Logger.log(100,"QueueImpl:QueueImpl() - default ctor");
	}

	/**
	 * Removes the first object in the queue and returns it, or null if
	 * the queue is empty.
	 */
	public Object remove() throws EmptyStackException {
		// A missing container throws, but an empty queue returns null. This differs from peek().
		if (container == null) {
			Logger.log(100,"QueueImpl:remove() - 'container == null'");
			throw new EmptyStackException();
		}
		
		synchronized(container) {
			if (!container.isEmpty()) {
				return container.remove(0);
			}
			else {
				return null;
			}
		}
	}


	/**
	 * Looks at the first object in the queue without removing it.
	 */
	public Object peek() throws EmptyStackException {
		if(container == null) {
			Logger.log(100,"QueueImpl:peek() - 'container = null'");
			throw new EmptyStackException();
		}

		synchronized(container) {
			// Unlike remove(), an empty queue throws here instead of returning null.
			if (container.isEmpty()) {
				throw new EmptyStackException();
			}
			return container.firstElement();
		}
	}


	/**
	 * Appends an item to the end of the queue.
	 */
	public void add(Object inObject) {
		try {
		if (container == null) {
			Logger.log(100,"QueueImpl:add(Object) - 'container = null'");
			container = new Vector(ServerConstants.QUEUE_INIT_CAPACITY); // create again
		}
		synchronized(container) {
			if(maxSize != null && container.size() >= maxSize.longValue()) {
				Logger.log(300, new GException("Queue is full"), "Error in QueueImpl:add() ", 100);
				throw new GException("Queue is full");
			}

		// Null items are dropped without any error.
		if (inObject != null) {
				container.addElement(inObject); // same lock as the size check, for thread-safe operation
			}
		}
		}
		catch(GException ge) {
			// add() declares no checked exception, so the caller is told unchecked.
			Logger.log(300, ge, "Error in QueueImpl:add() ", 100);
			throw new RuntimeGException(ge);
		}
	}

	/**
	 * Returns the number of objects in the queue.
	 */
	public int size() {
		int count = 0;

		if(container == null) {
			Logger.log(100,"QueueImpl:size() - 'container = null'");
			return count;
		}

		synchronized(container) {
			count = container.size();
		}
		return count;
	}


	public boolean isEmpty(){
		boolean empty = true;
	
		if(container == null) {
			Logger.log(100,"QueueImpl:isEmpty() - 'container = null'");
			return empty;
		}
		
		synchronized(container) {
			empty = container.isEmpty();
		}
		return empty;
	}
	
	/**
	 * Returns -1 if this queue doesn't contain this object. Otherwise returns
	 * the position of the element if it is present.<br>
	 * As per <code>Vector.indexOf(Object item)</code>, if the returned value < 0 
	 * then there is no reference to the object in this queue
	 */
	public int contains(Object inObject) {
		// A null item always gives -1 without searching.
		if( container == null || inObject == null ) {
			Logger.log(100,"QueueImpl:contains(Object) - 'container = null'");
			return -1;
		}
		synchronized(container) {
			return container.indexOf(inObject);
		}
	}
	
	/**
	 * Utility method to flush the queue of all contents
	 */
	public synchronized void flush()
	{
		container.clear();
	}

}
