/*
 * Keeps a driver configuration given through the setter and returns it unchanged to callers of the
 * retriever interface. It returns null until a configuration is set.
 */
package com.pelvovex.fw.dems.database;

import com.pelvovex.fw.dems.database.driverconfigurations.IDatabaseDriverConfiguration;
import com.pelvovex.fw.exception.GException;

/**
 * Database configuration holder
 */
public class DatabaseConfigurationHolder implements DatabaseConfigurationRetriever {

	private IDatabaseDriverConfiguration databaseConfiguration = null;

	public IDatabaseDriverConfiguration getDatabaseConfiguration() throws GException  {
		return databaseConfiguration;
	}

	public void setDatabaseConfiguration(IDatabaseDriverConfiguration databaseConfiguration) {
		this.databaseConfiguration = databaseConfiguration;
	}

}
