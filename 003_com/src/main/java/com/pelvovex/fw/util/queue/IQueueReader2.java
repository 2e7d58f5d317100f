package com.pelvovex.fw.util.queue;

public interface IQueueReader2 extends IQueueReader
{
	/**
	 * Returns the stored item count.
	 * @throws Exception
	 */
	public int getPersistentStoreItemCount() throws Exception;
}
