package com.pelvovex.fw.lbha;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.log.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

/**
 * 
 * Implements a lightweight method to determine a peer is alive
 * by tcp-port open requests.
 * <p>
 * The request should be as lightweight as possible as more
 * complex requests could break the server or clients
 * by opening or lingering too many connections.
 *
 */
public class TCPPortMonitor implements TransportHealthMonitor {
	private static final int DEFAULT_CONNECTION_TIMEOUT = 15000;

	@Override
	public boolean isAlive(URI uri) {
		Socket socket = null;
		try {
			String host = uri.getHost();
			// Without an explicit port, http and https use their default port. For other schemes
			// getPort gives -1, which InetSocketAddress rejects. That ends in the Throwable branch,
			// which logs it and reports not alive.
			int port = uri.getPort();
			if (port == -1) {
				port = "https".equals(uri.getScheme()) ? 443 : "http".equals(uri.getScheme()) ? 80 : port;
			}
			socket = new Socket();
			InetSocketAddress address = new InetSocketAddress(host, port);
			/**
			 * Defaults to 15 seconds if timeout is not set explicitly
			 */
			int timeout = DEFAULT_CONNECTION_TIMEOUT; // ms
			try {
				// Any failure reading the config keeps 15000 ms.
				timeout = Config.getInt("mtp.lbha.healthcheck.tcp.connection_timeout");
			} catch (Throwable t) {
				// ignored
			}
			// Alive means only that the connect was accepted. Nothing is sent, and finally closes
			// the socket.
			socket.connect(address, timeout);

			return true;
		} catch (IOException ex) {
			return false;
		} catch (Throwable t) {
			Logger.error(t);
			return false;
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (Throwable t) {
					// ignored
				}
			}
		}
	}

	@Override
	public boolean canCheck(URI uri) {
		String protocol = uri.getScheme();
		if ((protocol != null)
		    && ((protocol.equals("http"))
			|| (protocol.equals("https"))
			|| (protocol.equals("tcpip")))) {
			return true;
		}

		return false;
	}
}
