package com.pelvovex.fw.me.server;

/**
 * Dispatcher treats null from remove() as "empty", so implementations return null instead of
 * throwing on an empty queue. A null element cannot be told apart from an empty queue.
 */
public interface Queue {
	/**
	 * Adds data in FIFO fasion
	 */
	public void add(Object data);

	/**
	 * Removes data from queue in FIFO fasion
	 * 
	 * @return topmost object from the queue
	 */
	public Object remove();

	/**
	 * Clears the queue
	 */
	public void flush();

	/**
	 * Peeks the topmost data without removing it from queue.
	 * 
	 * @return topmost object from the queue
	 */
	public Object peek();

	/**
	 * Checks whether queue is empty or not
	 * 
	 * @return true if queue is empty false if queue is not empty
	 */
	public boolean isEmpty();

	/**
	 * @return number of objects in queue
	 */
	public int size();

	/**
	 * @param obj
	 * @return -1 if obj does not exists else index of position of obj in queue.
	 */
	public int contains(Object obj);
}
