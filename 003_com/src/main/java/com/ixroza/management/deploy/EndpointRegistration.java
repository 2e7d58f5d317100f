/*
 * Read-only view of an endpoint registration: its name, URI and a raw property map.
 */
package com.ixroza.management.deploy;

import java.util.Map;

public interface EndpointRegistration {
	
	String getName();
	
	String getURI();
	
	Map getProperties();

}
