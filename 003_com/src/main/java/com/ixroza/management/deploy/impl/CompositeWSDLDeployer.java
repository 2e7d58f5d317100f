/*
 * Keeps the current WSDL registrations in a map keyed by name and passes each add, change and
 * remove to every deployer in its list. ManagementExceptions from single deployers go to the error
 * handler, which can continue or rethrow. A deployer that joins through deployerAdded is replayed
 * every stored registration, so it catches up on services registered before it. The event and join
 * methods share the instance lock, so a replay never interleaves with an event.
 */
package com.ixroza.management.deploy.impl;

import com.pelvovex.fw.exception.ExceptionAction;
import com.pelvovex.fw.exception.ExceptionHandler;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;
import com.pelvovex.fw.management.ManagementException;
import com.ixroza.management.deploy.WSDLDeployer;
import com.ixroza.management.deploy.WSDLRegistration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CompositeWSDLDeployer implements WSDLDeployer {

	private final Log log = Log.getLog(CompositeWSDLDeployer.class);

	private List deployers = new ArrayList();
	/**
	 * Maps name to registration; a second registration with the same name replaces the first, and
	 * registrationChanged on an unknown name adds it.
	 */
	private Map registrations = new HashMap();

	/**
	 * Returns CONTINUE without logging, so deployer failures are dropped unless another handler is
	 * set.
	 */
	private ExceptionHandler errorHandler = new ExceptionHandler() {
		@Override
		public ExceptionAction handleException(Exception e) {
			return ExceptionAction.CONTINUE;
		}
	};

	@Override
	public synchronized void registrationAdded(WSDLRegistration service)
			throws ManagementException {
		try {
			registrations.put(service.getName(), service);

			for (Iterator it = deployers.iterator(); it.hasNext();) {
				try {
					WSDLDeployer deployer = (WSDLDeployer) it.next();
					deployer.registrationAdded(service);
				} catch (ManagementException e) {
					if (errorHandler.handleException(e) == ExceptionAction.THROW) {
						throw e;
					}
				}
			}
		} catch (GException e) {
			// A GException raised in the block reaches the caller wrapped in a
			// ManagementException.
			throw new ManagementException(e);
		}
	}

	@Override
	public synchronized void registrationChanged(WSDLRegistration service)
			throws ManagementException {
		try {
			registrations.put(service.getName(), service);

			for (Iterator it = deployers.iterator(); it.hasNext();) {
				try {
					WSDLDeployer deployer = (WSDLDeployer) it.next();
					deployer.registrationChanged(service);
				} catch (ManagementException e) {
					if (errorHandler.handleException(e) == ExceptionAction.THROW) {
						throw e;
					}
				}
			}
		} catch (GException e) {
			throw new ManagementException(e);
		}
	}

	@Override
	public synchronized void registrationRemoved(WSDLRegistration service)
			throws ManagementException {
		try {
			registrations.remove(service.getName());

			for (Iterator it = deployers.iterator(); it.hasNext();) {
				try {
					WSDLDeployer deployer = (WSDLDeployer) it.next();
					deployer.registrationRemoved(service);
				} catch (ManagementException e) {
					if (errorHandler.handleException(e) == ExceptionAction.THROW) {
						throw e;
					}
				}
			}
		} catch (GException e) {
			throw new ManagementException(e);
		}
	}

	public synchronized void deployerAdded(WSDLDeployer deployer, Map props) {
		deployers.add(deployer);

		Iterator it = registrations.values().iterator();
		while (it.hasNext()) {
			WSDLRegistration reg = (WSDLRegistration) it.next();
			try {
				deployer.registrationAdded(reg);
			} catch (ManagementException e) {
				// Replay failures are only logged and skip the error handler, so the remaining
				// registrations are still replayed.
				log.error(e);
			}
		}
	}

	public void setDeployers(List deployers) {
		this.deployers = deployers;
	}

	public void setErrorHandler(ExceptionHandler errorHandler) {
		this.errorHandler = errorHandler;
	}

}
