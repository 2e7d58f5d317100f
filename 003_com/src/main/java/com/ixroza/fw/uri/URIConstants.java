package com.ixroza.fw.uri;

/**
 * This interface defines the constants used in the URI implementation.
 */
public interface URIConstants 
{	
	/**
	 * Property name used to store the broker URL property used in the Active MQ JMS URI variant.
	 */
	public static final String PROP_CONNECTION_JMS_ACTIVEMQ_BROKER_URL = "brokerUrl";

	/**
	 * Property name used to store the target URI property field of a JMS message
	 * in the Weblogic URI variant.
	 */
	public static final String PROP_MESSAGE_JMS_WEBLOGIC_TARGET_URI = "URI";
	
	/**
	 * Property name used to store the target service name property field
	 * in the Websphere URI variant.
	 */
	public static final String PROP_MESSAGE_JMS_WEBSPHERE_TARGET_SERVICE_NAME = "targetService";

	/**
	 * Websphere MQ JMS variant.
	 */
	public static final String JMS_PROTOCOL_VARIANT_WEBSPHERE = "websphereJms";
		
	/**
	 * Weblogic JMS variant.
	 */
	public static final String JMS_PROTOCOL_VARIANT_WEBLOGIC = "weblogicJms";
	
	/**
	 * Active MQ JMS variant.
	 */
	public static final String JMS_PROTOCOL_VARIANT_ACTIVEMQ = "activeMQJms";
	
	/**
	 * Generic, built in SOA URI JMS variant.
	 */
	public static final String JMS_PROTOCOL_VARIANT_SOA = "_soa_";
}
