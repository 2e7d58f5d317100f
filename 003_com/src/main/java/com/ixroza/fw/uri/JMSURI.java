/*
 * Declares the abstract shape of a JMS endpoint URI: JNDI lookup settings, a destination factory
 * and name, and a destination type given as one of the three int constants below.
 */
package com.ixroza.fw.uri;

public abstract class JMSURI extends URI
{
	
	public static final int DESTINATION_TYPE_UNDEFINED = 0;
	
	public static final int DESTINATION_TYPE_QUEUE = 1;
	
	public static final int DESTINATION_TYPE_TOPIC = 2;
	
	@Override
	public abstract String toString();

	public abstract String getJndiInitialContext();
	
	public abstract String getJndiUrl();
	
	public abstract String getDestinationFactoryName();
	
	public abstract String getDestinationName();
	
	public abstract int getDestinationType();
	
	public abstract boolean isQueue();
	
	public abstract boolean isTopic();
}
