/*
 * Persists one drained batch; BufferingQueue retries with a growing delay whenever this throws.
 */
package com.pelvovex.fw.util.queue;

public interface IQueueWriter
{
	public void persistItemsToStore(Object[] items) throws Exception;
}
