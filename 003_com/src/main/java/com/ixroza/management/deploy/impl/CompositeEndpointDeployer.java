/*
 * Fans each endpoint add, modify and remove event out to a list of deployers, calling them one at
 * a time in list order. A ManagementException from one deployer goes to the error handler, and its
 * answer decides whether the loop goes on or the exception reaches the caller. The list has no
 * default, so setDeployers must run before any event arrives.
 */
package com.ixroza.management.deploy.impl;

import com.pelvovex.fw.exception.ExceptionAction;
import com.pelvovex.fw.exception.ExceptionHandler;
import com.pelvovex.fw.log.Log;
import com.pelvovex.fw.management.ManagementException;
import com.ixroza.management.deploy.EndpointDeployer;
import com.ixroza.management.deploy.EndpointRegistration;

import java.util.Iterator;
import java.util.List;

public class CompositeEndpointDeployer implements EndpointDeployer {

	private static final Log log = Log.getLog(CompositeEndpointDeployer.class);
	
	/**
	 * Elements are cast to EndpointDeployer; a list left unset fails on the first event.
	 */
	private List deployers;	
	/**
	 * Logs and continues by default, so one failing deployer does not stop the others from being
	 * called.
	 */
	private ExceptionHandler errorHandler = new ExceptionHandler() {
		@Override
		public ExceptionAction handleException(Exception e) {
			log.error(e);
			return ExceptionAction.CONTINUE;
		}			
	};
	
	@Override
	public void endpointAdded(EndpointRegistration endpoint)
			throws ManagementException {
		for(Iterator it = deployers.iterator();it.hasNext();) {
			try {
				EndpointDeployer deployer = (EndpointDeployer)it.next();
				deployer.endpointAdded(endpoint);
			}
			catch(ManagementException e){
				// Only THROW ends the loop, and the deployers after the failing one are then
				// skipped.
				if(errorHandler.handleException(e) == ExceptionAction.THROW) {
					throw e;
				}
			}
		}
	}

	@Override
	public void endpointModified(EndpointRegistration endpoint)
			throws ManagementException {
		for(Iterator it = deployers.iterator();it.hasNext();) {
			try {
				EndpointDeployer deployer = (EndpointDeployer)it.next();
				deployer.endpointModified(endpoint);
			}
			catch(ManagementException e){
				if(errorHandler.handleException(e) == ExceptionAction.THROW) {
					throw e;
				}
			}
		}
		
	}

	@Override
	public void endpointRemoved(EndpointRegistration endpoint)
			throws ManagementException {
		for(Iterator it = deployers.iterator();it.hasNext();) {
			try {
				EndpointDeployer deployer = (EndpointDeployer)it.next();
				deployer.endpointRemoved(endpoint);
			}
			catch(ManagementException e){
				if(errorHandler.handleException(e) == ExceptionAction.THROW) {
					throw e;
				}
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
