/*
 * Callback interface told when an endpoint registration is added, modified or removed. Each
 * callback may fail with a ManagementException.
 */
package com.ixroza.management.deploy;

import com.pelvovex.fw.management.ManagementException;

public interface EndpointDeployer {
	
	void endpointAdded(EndpointRegistration registration) throws ManagementException;
	
	void endpointModified(EndpointRegistration registration) throws ManagementException;
	
	void endpointRemoved(EndpointRegistration registration) throws ManagementException;

}
