package com.pelvovex.fw.lbha;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.log.Logger;
import com.pelvovex.fw.mtp.settings.Transport;

import java.net.URI;
import java.util.ArrayList;

/**
 * singleton class to implement automatic unfreezing of frozen transports for given schemes.
 * <p>
 *
 */
public class LBHATransportWatchdog {
	/**
	 * Created when the class loads. The timer thread starts only with the first watched transport.
	 */
	private static final LBHATransportWatchdog instance = new LBHATransportWatchdog();

	/**
	 * Default check interval in seconds, applied when no config value has been provided.
	 */
	private static final long DEFAULT_CHECK_INTERVAL_IN_SEC = 300;

	private static final String JOB_NAME = "LBHA_TransportWatchJob";

	private final ArrayList watchedTransports = new ArrayList();

	static final class WatchedTransportInfo {
		final TransportHealthMonitor monitor;
		final URI uri;
		final LBHAMgr lbhaMgr;
		final String address;

		WatchedTransportInfo(URI uri, TransportHealthMonitor monitor, LBHAMgr mgr, String address) {
			this.uri = uri;
			this.monitor = monitor;
			this.lbhaMgr = mgr;
			// Defaults to the URI text. The value is passed to LBHAMgr.enableLBHAItem, so it must
			// equal the address the item was registered with.
			this.address = (address == null ? uri.toASCIIString() : address);
		}
	}

	private final Timer timer;

	/**
	 * singleton get method.
	 * 
	 * @return the singleton of the LBHATransportWatchdog
	 */
	public static LBHATransportWatchdog singleton() {
		return instance;
	}

	// only a singleton possible.
	private LBHATransportWatchdog() {
		timer = new Timer();
	}

	/**
	 * Check if the transport can be watched or not.
	 * 
	 * @param transport
	 *            the transport to be checked.
	 * @return true if it can be watched.
	 */
	public boolean canWatch(Transport transport) {
		try {
			URI uri = new URI(transport.toUrl());
			return canWatch(uri);
		} catch (Exception e) {
			Logger.error(e);
			return false;
		}
	}

	/**
	 * Check if an URI Based transport can be watched or not.
	 * 
	 * @param uri
	 *            the properly set URI that references the transport
	 * @return true if it can be watched.
	 */
	public boolean canWatch(URI uri) {
		TransportHealthMonitor monitor = TransportHealthMonitorFactory.getTransportHealthMonitor(uri);
		if (monitor != null) {
			return monitor.canCheck(uri);
		}
		return false;
	}

	/**
	 * Adds a Transport to this LBHATransportWatchdog. The Transport
	 * will be unfrozen automatically if this monitors indicates that
	 * the transport is alive again.
	 * <p>
	 * Note that some transports cannot be checked yet, if this is
	 * the case, this methods returns false and no unfrozen will
	 * be done as there is no way to automatically check if the
	 * transport is alive again.
	 * 
	 * @param transport the transport to check, cannot be null.
	 * @param mgr       the manager that has the lbha status to set, cannot be null.
	 *
	 * @param address   the address of the transport (the one received from the
	 *                  application in send). This address must uniquely identifies
	 *                  the transport.
	 * @param protocol  not used; the scheme of the transport URI is used instead.
	 * @return true if the transport can be watched , otherwise false.
	 */
	public boolean addFailedTransportToWatch(Transport transport, LBHAMgr mgr, String address, String protocol) {
		try {
			URI uri = new URI(transport.toUrl());
			return addFailedTransportToWatch(uri, mgr, address);
		} catch (Exception e) {
			Logger.error(e);
			return false;
		}
	}

	/**
	 * Adds a Transport to this LBHATransportWatchdog. The Transport
	 * will be unfrozen automatically if this monitors indicates that
	 * the transport is alive again.
	 * <p>
	 * Note that some transports cannot be checked yet, if this is
	 * the case, this methods returns false and no unfrozen will
	 * be done as there is no way to automatically check if the
	 * transport is alive again.
	 * 
	 * @param uri     the transport uri
	 * @param mgr     the manager that has the lbha status to set, cannot be null.
	 * @param address the address of the transport (the one received from the
	 *                application in send). This address must uniquely identifies
	 *                the transport.
	 * @return true if the transport can be watched , otherwise false.
	 */
	public boolean addFailedTransportToWatch(URI uri, LBHAMgr mgr, String address) {
		TransportHealthMonitor monitor = TransportHealthMonitorFactory.getTransportHealthMonitor(uri);
		if (monitor == null) {
			return false;
		}

		WatchedTransportInfo info = new WatchedTransportInfo(uri, monitor, mgr, address);
		// Add and start happen under the same lock that checkTransports holds when it stops the
		// timer, so a transport added just before the stop check restarts the timer.
		synchronized (watchedTransports) {
			watchedTransports.add(info);
			// Only the change from empty to one entry starts the timer. The same transport added
			// twice is watched twice.
			if (watchedTransports.size() == 1) {
				// timer needs to be started
				startTimer();
			}
		}
		return true;
	}

	/**
	 * Returns the interval in seconds between every check.
	 * The interval is found by the given configuration key otherwise the
	 * DEFAULT_CHECK_INTERVAL_IN_SEC will be used. In any case a value in secconds
	 * will be returned.
	 * 
	 * @return the interval between checks
	 */
	public long getHealthCheckIntervalInSec() {
		long period = DEFAULT_CHECK_INTERVAL_IN_SEC;
		try {
			period = Config.getLong("mtp.lbha.healthcheck.interval_in_sec", DEFAULT_CHECK_INTERVAL_IN_SEC);
		} catch (Throwable t) {
			// use default
		}

		return period;
	}

	/**
	 * Starts the watch timer.
	 */
	private void startTimer() {
		timer.start();
	}

	/**
	 * Stops the watch timer.
	 */
	private void stopTimer() {
		timer.stop();
	}

	private void checkTransports() {
		ArrayList transports;

		synchronized (watchedTransports) {
			if (watchedTransports.size() == 0) {
				return;
			}
			// make a copy
			transports = (ArrayList) watchedTransports.clone();
		}

		// we traverse backwards to be able to remove entries
		for (int i = transports.size() - 1; i >= 0; i--) {
			WatchedTransportInfo info = (WatchedTransportInfo) transports.get(i);

			if (info.monitor.isAlive(info.uri) == true) {
				// The URI scheme serves as protocol name, so the item must be registered under
				// that scheme. The protocol argument of addFailedTransportToWatch plays no part.
				info.lbhaMgr.enableLBHAItem(info.address, info.uri.getScheme());

				synchronized (watchedTransports) {
					// Entries are appended elsewhere and removed only here, so index i in the copy
					// still names the same entry in the live list.
					watchedTransports.remove(i);
				}
			}
		}

		synchronized (watchedTransports) {
			if (watchedTransports.size() == 0) {
				stopTimer();
			}
		}
	}

	private final class Timer implements Runnable {
		/**
		 * While idle, stop is true and thread is null. The worker clears thread itself when it
		 * exits.
		 */
		private boolean stop = true;
		private Thread thread = null;

		public synchronized void start() {
			if (this.stop) {
				this.stop = false;
				// If stop was called but the old thread has not yet left its wait, the thread is
				// reused by clearing the flag rather than starting a second one.
				if (this.thread == null) {
					this.thread = new Thread(this);
					this.thread.setName("LBHATransportWatchdog");
					// A daemon thread, so pending watches do not keep the JVM running.
					this.thread.setDaemon(true);
					this.thread.start();
				}
			}
		}

		public synchronized void stop() {
			this.stop = true;
			// Wakes run from its wait so it exits without sitting out the interval.
			notifyAll();
		}

		@Override
		public void run() {
			while (true) {
				// Read on every cycle, so a changed interval applies from the next wait. The first
				// check comes one interval after start.
				long interval = getHealthCheckIntervalInSec() * 1000;
				synchronized (this) {
					try {
						if (!this.stop) {
							wait(interval);
						}
					} catch (Throwable t) {
						// ignore
					}
					if (this.stop) {
						// stop has been called
						this.thread = null;
						return;
					}
				}
				try {
					// execute job
					checkTransports();
				} catch (Throwable t) {
					// A failing check is logged, and the loop keeps running.
					Logger.error(t);
				}
			}
		}
	}
}
