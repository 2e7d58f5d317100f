/*
 * Extends the basic queue with a batch take returning at most maxItems entries.
 */
package com.pelvovex.fw.util.queue;

import java.util.List;

public interface IBlockQueue extends IQueue
{
	List get(int maxItems);
}
