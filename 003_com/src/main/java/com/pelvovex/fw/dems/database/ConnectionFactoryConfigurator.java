package com.pelvovex.fw.dems.database;

import com.pelvovex.fw.database.ConnectionFactory;
import com.pelvovex.fw.dems.database.driverconfigurations.IDatabaseDriverConfiguration;
import com.pelvovex.fw.dems.service.ConnectionPoolConfiguration;
import com.pelvovex.fw.dems.service.DatabaseConfiguration;
import com.pelvovex.fw.exception.GException;

/**
 * Configurator for ConnectionFactory
 */
public class ConnectionFactoryConfigurator {
	public static String DEFAULT_CONNECTION_FACTORY = "com.pelvovex.fw.dems.database.DataSourceConnectionFactory";
	public static String OLD_IMPLEMENTAITON_FACTORY = "com.pelvovex.fw.database.FactoryJdbc";

	/**
	 * Configures the connection factory
	 * @param dbCfg The DatabaseConfiguration
	 * @param conPoolCfg The connection pool configuration
	 * @return The ConnectionFactory
	 * @throws GException Thrown if there is an error in configuring the ConnectionFactory
	 */
	public static ConnectionFactory configureConnectionFactory(IDatabaseDriverConfiguration dbCfg, ConnectionPoolConfiguration conPoolCfg) throws GException {
		try {
			String connectionFactoryClass = conPoolCfg.getConnectionFactoryClass();

			// A missing class name and the old FactoryJdbc name both fall back to
			// DataSourceConnectionFactory.
			if (connectionFactoryClass == null || connectionFactoryClass.equals(OLD_IMPLEMENTAITON_FACTORY)) {
				connectionFactoryClass = DEFAULT_CONNECTION_FACTORY;
			}

			// The class needs a public no-argument constructor. Only DataSourceConnectionFactory
			// receives the two configurations; any other class is returned as constructed.
			ConnectionFactory conFactory = (ConnectionFactory)Class.forName(connectionFactoryClass).newInstance();
			if (conFactory instanceof DataSourceConnectionFactory) {
				((DataSourceConnectionFactory) conFactory).init(dbCfg, conPoolCfg);
			}
			return conFactory;
		} catch (Exception e) {
			throw new GException(e);
		}
	}

	/**
	 * Configures the connection factory with default connection pool configuration
	 * @param dbCfg The DatabaseConfiguration
	 * @return The ConnectionFactory
	 * @throws GException Thrown if there is an error in configuring the ConnectionFactory
	 */
	public static ConnectionFactory configureConnectionFactory(DatabaseConfiguration dbCfg) throws GException {
		// Uses a freshly constructed ConnectionPoolConfiguration, so the factory class and pool
		// settings take its defaults.
		return configureConnectionFactory(dbCfg, new ConnectionPoolConfiguration());
	}

}
