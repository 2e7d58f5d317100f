package com.pelvovex.fw.util.queue;

public interface IQueue
{
	/**
	 * Stops any background threads the queue runs.
	 */
	void shutdown();

	/**
	 * Adds a new object to store
	 * @param obj Object
	 */
	void add(Object obj);


	/**
	 * Adds a new object to store
	 * @param obj Object
	 * @throws Exception
	 */
	void addWithException(Object obj) throws Exception;


	/**
	 * Get collected objects.
	 */
	Object get();

	/**
	 * Get collected objects.
	 * @throws Exception
	 */
	Object getWithException() throws Exception;

	/**
	 * Get number of collected and not yet stored objects in store
	 * @throws Exception
	 */
	int getCount() throws Exception;

	/**
	 * Sets a notifier for objects added to the store.
	 * @param notifier INotifier
	 */
	public void setAddNotifier(INotifier notifier);
}
