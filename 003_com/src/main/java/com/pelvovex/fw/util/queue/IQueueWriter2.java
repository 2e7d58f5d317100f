/*
 * Writer that BufferingQueue clones for each extra writer thread and initialises before use.
 */
package com.pelvovex.fw.util.queue;

import com.pelvovex.fw.exception.GException;

public interface IQueueWriter2 extends IQueueWriter, Cloneable
{
	public void init() throws GException;

	public Object clone() throws CloneNotSupportedException;
}
