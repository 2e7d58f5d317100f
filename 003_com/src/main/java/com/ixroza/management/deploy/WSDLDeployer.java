/*
 * Callback interface told when a WSDL registration is added, changed or removed. Each callback may
 * fail with a ManagementException.
 */
package com.ixroza.management.deploy;

import com.pelvovex.fw.management.ManagementException;

public interface WSDLDeployer {
	
	void registrationAdded(WSDLRegistration registration)
			throws ManagementException;

	void registrationChanged(WSDLRegistration registration)
			throws ManagementException;

	void registrationRemoved(WSDLRegistration registration)
			throws ManagementException;

}
