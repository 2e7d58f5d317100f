/*
 * Exposes a BufferingQueue's entry count for management, wrapping any getCount failure in a
 * ManagementException; setQueue must be called before getNumEntries.
 */
package com.pelvovex.fw.util.queue;

import com.pelvovex.fw.management.ManagementException;
import com.ixroza.fw.jmx.mbean.CollectionStatisticsMBean;

public class BufferingQueueMBean implements CollectionStatisticsMBean
{
	private BufferingQueue queue;

	public int getNumEntries() throws ManagementException
	{
		try
		{
			return queue.getCount();
		}
		catch (Exception e)
		{
			throw new ManagementException(e);
		}
	}

	public void setQueue(BufferingQueue queue)
	{
		this.queue = queue;
	}
}
