/*
 * A processing step; chained workers pass each returned object onward.
 */
package com.pelvovex.fw.transport.pool;

import com.pelvovex.fw.exception.GException;

public interface IWorker {
	public Object process(Object work) throws GException;
}
