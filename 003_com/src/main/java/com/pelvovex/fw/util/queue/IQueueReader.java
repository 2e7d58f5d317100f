/*
 * Fetches a batch of items; BufferingQueue's reader thread waits when it returns null or empty.
 */
package com.pelvovex.fw.util.queue;

import java.util.ArrayList;

public interface IQueueReader
{
	public ArrayList getItemsFromPersistenceStore(int numOfItems) throws Exception;
}
