/*
 * Creates Log instances backed by SLF4J: each create call asks the SLF4J LoggerFactory for a
 * logger by name or class and wraps it in a new SLF4JLog.
 */
package com.pelvovex.fw.log.imp;

import com.pelvovex.fw.log.Log;
import com.pelvovex.fw.log.LogFactory;

import org.slf4j.LoggerFactory;

public class SLF4JLogFactory implements LogFactory {

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.log.LogFactory#create(java.lang.String)
	 */
	@Override
	public Log create(String name) {
		return new SLF4JLog(LoggerFactory.getLogger(name));
	}

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.log.LogFactory#create(java.lang.Class)
	 */
	@Override
	public Log create(Class cl) {
		return new SLF4JLog(LoggerFactory.getLogger(cl));
	}

}
