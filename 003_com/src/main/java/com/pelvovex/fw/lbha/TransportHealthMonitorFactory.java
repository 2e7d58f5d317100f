package com.pelvovex.fw.lbha;

import java.net.URI;
import java.util.HashMap;

/**
 * Factory class that maps URI schemes to their TransportHealthMonitor.
 * Every new TransportHealthMonitor implementation needs to register
 * its schemes in this factory.
 * <p>
 * 
 */
public class TransportHealthMonitorFactory {
	/**
	 * Maps a URI scheme to its monitor.
	 */
	private static final HashMap protocolMap = new HashMap();

	/*
	 * init protocolMap. 
	 * Every supported scheme is mapped to a monitor.
	 */
	static {
		// One instance serves all three schemes. canCheck in TCPPortMonitor lists the same schemes
		// and must stay in step with this map.
		TCPPortMonitor tcpmon = new TCPPortMonitor();
		protocolMap.put("http", tcpmon);
		protocolMap.put("https", tcpmon);
		protocolMap.put("tcpip", tcpmon);
	}

	/**
	 * Returns the monitor registered for the scheme of the uri.
	 * 
	 * @param  uri    the uri to check
	 * @return an implemented monitor if there is one or null if none available
	 */
	public static TransportHealthMonitor getTransportHealthMonitor(URI uri) {
		// An unregistered or missing scheme gives null. uri itself must not be null.
		return (TransportHealthMonitor) protocolMap.get(uri.getScheme());
	}
}
