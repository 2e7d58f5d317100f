package com.pelvovex.fw.dems.database;

import com.pelvovex.fw.dems.database.driverconfigurations.IDatabaseDriverConfiguration;
import com.pelvovex.fw.exception.GException;

/**
 * Interface for DatabaseConfigurations
 * @see DatabaseConfigurationHolder
 */
public interface DatabaseConfigurationRetriever {
	 /**
     * Returns the DatabaseConfiguration
     * @return The DatabaseConfiguration
     * @throws GException Thrown if there is an error in retrieving the configuration
     */
    public IDatabaseDriverConfiguration getDatabaseConfiguration() throws GException;
}
