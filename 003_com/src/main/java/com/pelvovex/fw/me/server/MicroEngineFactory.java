package com.pelvovex.fw.me.server;

import com.pelvovex.fw.util.FifoQueue;
import com.pelvovex.fw.util.queue.IQueue;
import com.pelvovex.fw.util.queue.PersistentQueue;

/**
 * Provides a method to create queue objects to be used within 
 * EventProcessor component.   
 */
public class MicroEngineFactory {
	
	/**
	 * Only the static factory methods create queues.
	 */
	private MicroEngineFactory(){

	}
	
	/**
	 * Creates and instance of object, which represents a queue
	 */
	public static IQueue createQueue(){
		// Same as createInMemoryQueue(): an in-memory FIFO with 1024 initial capacity.
		return new FifoQueue(1024);
	}

	/**
	 * Creates an in memory queue with 1024 initial size 
	 */
	public static IQueue createInMemoryQueue() {
		return new FifoQueue(1024);
	}
	
	/**
	 * Creates an in memory queue with given initial size
	 * @param initialCapacity
	 */
	public static IQueue createInMemoryQueue(int initialCapacity) {
		return new FifoQueue(initialCapacity);
	}

	/**
	 * Creates a persistent queue
	 * @param queueName
	 */
	public static IQueue createPersistentQueue(String queueName) {
		return new PersistentQueue(queueName);
	}
}
