package com.pelvovex.fw.dems.database;

import java.sql.Connection;

/**
 * A listener tracking connection status
 */
public interface TrackingConnectionListener {
	/**
	 * Receives the connection whose close is being reported.
	 */
	public void onClose(Connection conn);
}
