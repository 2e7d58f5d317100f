package com.ixroza.management.deploy;

/**
 * A WSDL registration, known by its service name.
 */
public interface WSDLRegistration {
	
	String getName();

}
