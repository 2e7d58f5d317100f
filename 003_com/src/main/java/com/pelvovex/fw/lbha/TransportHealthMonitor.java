package com.pelvovex.fw.lbha;

import java.net.URI;

/**
 * Lightweight interface for the simplest kind of checking a http/tcpip/https peer.
 * <p/>
 * E.p. some implementations to consider:
 * <p/>
 * For http, https and tcpip - tcp connect to the host:port.
 * <p/>
 * Do not use a complex http service request as there is no rule for connection lingering,
 * connection releasing, and errors could also be hidden.
 * <p/>
 * The technology is intended to be used for alive polling after a transport was recognised to be dead.
 * <p/>
 * Current implementation:
 * <p/>
 * TCPPortMonitor
 * <p/>
 * New implementations also need to be registered in TransportHealthMonitorFactory.
 *
 */
public interface TransportHealthMonitor {

	/**
	 * @param uri transport to check.
	 * @return true if the transport is alive for the actual monitor implementation,
	 * false if it is not or this monitor cannot reliably check that it is alive
	 */
	public boolean isAlive(URI uri);

	/**
	 * @param uri transport to check.
	 * @return true if it can check the transport for the actual monitor
	 * technology/implementation.
	 */
	public boolean canCheck(URI uri);
}
