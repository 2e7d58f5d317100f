/*
 * Lazily builds one shared QueueManager. It reads the implementation class name from
 * configuration, defaults to QueueManagerImpl, instantiates it by reflection and caches it for
 * every later call.
 */
package com.pelvovex.fw.me.server;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Logger;

public class QueueManagerFactory {

	private static QueueManager queueManager=null;

	public synchronized static QueueManager getInstance() throws GException {
		String strQueueMger;
		if(queueManager != null) return queueManager;

		try {
			strQueueMger = Config.getString("com.pelvovex.fw.me.QueueManager", "com.pelvovex.fw.me.server.QueueManagerImpl");
			queueManager = ((QueueManager)Class.forName(strQueueMger.trim()).newInstance());
		}
		catch (Exception e) {
			// Cleared so that a failed load caches nothing and the next call tries the lookup
			// again.
			queueManager = null;
			Logger.log(300, e , "Error in QueueManagerFactory:getInstance()", 100);
			throw new GException("Error while instantiating Queue Manager Object");
		}
		return queueManager;
	}
}
