/*
 * Drives a BufferingQueue end to end: the constructor caps it at 1000 entries, then attaching the
 * reader starts a thread pulling fake 100-string blocks, and attaching the writer starts two
 * threads that drain batches, each write sleeping one second.
 */
package com.pelvovex.fw.util.queue;

import java.util.ArrayList;

public class BQueueTester
{
	BufferingQueue queue = new BufferingQueue("FilteredUsageData");

	public BQueueTester() throws Exception
	{
		// Queue will contain maximum 1000 elements
		queue.setSecurityLimit(1000);
		// Over the limit, the reader thread blocks instead of dropping items.
		queue.setDiscardOnOverflow(false);
		queue.setWriterThreadNumber(2);

		IQueueReader filteredUsageQueueReader = new TestReader(50);
		queue.setHowManyToRead(100);
		queue.setReadIntervalInMilli(100);
		queue.setQueueReader(filteredUsageQueueReader);

		IQueueWriter filteredUsageQueueWriter = new TestWriter();
		queue.setHowManyToWrite(100);
		queue.setWriteIntervalInMilli(100);

		// Must come after setWriterThreadNumber, because this call sizes and starts the writer
		// threads.
		queue.setQueueWriter(filteredUsageQueueWriter);
	}
	public static void main(String[] args)
	{
		try {
			new BQueueTester();
			Thread.sleep(100000);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	class TestReader implements IQueueReader
	{
		int cnt = 0;
		int max = 1;
		public TestReader(int maxBlocks)
		{
			max = maxBlocks;
		}

		public ArrayList getItemsFromPersistenceStore(int numOfItems) throws Exception
		{
			Thread.sleep(50);
			// Blocks 1 to 49 are returned; from the 50th call on, null.
			if(++cnt < max)
			{
				ArrayList test = new ArrayList();
				for(int i=0; i<numOfItems; i++)
				{
					test.add("String " + i);
				}
				System.out.println("Read " + numOfItems + ", block " + cnt);

				return test;
			}
			else
			{
				System.out.println("Read END");
				return null;
			}
		}
	}

	class TestWriter implements IQueueWriter
	{
		int cnt = 0;

		public TestWriter()
		{

		}

		public void persistItemsToStore(Object[] items) throws Exception
		{
			Thread.sleep(1000);
			++cnt;
			System.out.println("Write " + items.length + ", block " + cnt);
		}
	}

}
