/*
 * Defines the names used by the listener XML format: the detypes prefix and its namespace URI, the
 * container element, one element per listener kind, the JNDI, queue and topic child elements, and
 * the listener attribute names. Each element name has a bare form, which is compared against local
 * names when reading, and an _NS form that puts "detypes:" in front of it.
 */
package com.pelvovex.fw.mtp.settings;

/**
 *  Interface that contains the contants used in serialization of the
 *  MTP Listeners information.
 */
public interface TransportsSerializationConstants {
	public static final String NS_PREFIX_DETYPES = 
			"detypes";
	
	/**
	 * Namespace that loadFromXML requires on every listener element, compared ignoring case;
	 * Transports also writes this same URI when it builds the container.
	 */
	public static final String NS_URI_DETYPES = 
			"http://pelvovex.com/uri/products/Types/xsd/1.0";
	
	public static final String ATTR_XMLNS = "xmlns";
	
	/**
	 * Evaluates to "xmlns:detypes"; toXmlType sets it as an attribute to declare the prefix.
	 */
	public static final String ATTR_XMLNS_DETYPES = "xmlns:"+NS_PREFIX_DETYPES;
	
	public static final String ELEM_ACCESSPOINT_LISTENER_CFG = 
			"AccessPointListenerConfiguration";
	/**
	 * Gives "detypes:AccessPointListenerConfiguration", the qualified name of the element that
	 * wraps all listeners.
	 */
	public static final String ELEM_ACCESSPOINT_LISTENER_CFG_NS = 
			NS_PREFIX_DETYPES + ":" + ELEM_ACCESSPOINT_LISTENER_CFG;
	
	/**
	 * The HTTP, HTTPS, JMS point-to-point and JMS publish/subscribe local names are the four that
	 * Transports.loadFromXML recognizes, matched ignoring case.
	 */
	public static final String ELEM_HTTP_Listener = 
				"HttpListener";
	public static final String ELEM_HTTP_Listener_NS = 
		NS_PREFIX_DETYPES + ":" + ELEM_HTTP_Listener;
	
	public static final String ELEM_HTTPS_Listener = 
		"HttpsListener";
	public static final String ELEM_HTTPS_Listener_NS = 
	NS_PREFIX_DETYPES + ":" + ELEM_HTTPS_Listener;
	
	public static final String ELEM_JMS_PToP_Listener = 
		"JmsPToPListener";
	public static final String ELEM_JMS_PToP_Listener_NS = 
	NS_PREFIX_DETYPES + ":" + ELEM_JMS_PToP_Listener;
	
	public static final String ELEM_JMS_PubSub_Listener = 
		"JmsPubSubListener";
	public static final String ELEM_JMS_PubSub_Listener_NS = 
	NS_PREFIX_DETYPES + ":" + ELEM_JMS_PubSub_Listener;
	
	public static final String ELEM_JNDI_PROV_URL = 
		"JNDIProviderURL";
	public static final String ELEM_JNDI_PROV_URL_NS = 
	NS_PREFIX_DETYPES + ":" + ELEM_JNDI_PROV_URL;
	
	public static final String ELEM_JNDI_CONN_FACTORY = 
		"JNDIConnectionFactory";
	public static final String ELEM_JNDI_CONN_FACTORY_NS = 
	NS_PREFIX_DETYPES + ":" + ELEM_JNDI_CONN_FACTORY;
	
	public static final String ELEM_QUEUE_FACTORY_NAME = 
		"QueueFactoryName";
	public static final String ELEM_QUEUE_FACTORY_NAME_NS = 
	NS_PREFIX_DETYPES + ":" + ELEM_QUEUE_FACTORY_NAME;
	
	public static final String ELEM_QUEUE_NAME = 
		"QueueName";
	public static final String ELEM_QUEUE_NAME_NS = 
	NS_PREFIX_DETYPES + ":" + ELEM_QUEUE_NAME;
	
	public static final String ELEM_TOPIC_FACTORY_NAME = 
		"TopicFactoryName";
	public static final String ELEM_TOPIC_FACTORY_NAME_NS = 
	NS_PREFIX_DETYPES + ":" + ELEM_TOPIC_FACTORY_NAME;
	
	public static final String ELEM_TOPIC_NAME = 
		"TopicName";
	public static final String ELEM_TOPIC_NAME_NS = 
	NS_PREFIX_DETYPES + ":" + ELEM_TOPIC_NAME;
	
	public static final String ELEM_JMS_TARGET_SERVICE = 
			"targetService";
	public static final String ELEM_JMS_TARGET_SERVICE_NS = 
				NS_PREFIX_DETYPES + ":" + ELEM_JMS_TARGET_SERVICE;

	/**
	 * Plain attribute names for listener settings, with no prefixed form.
	 */
	public static final String ATTR_LISTENER_NAME = "ListenerName";
	public static final String ATTR_CONTAINER_NAME = "ContainerName";
	public static final String ATTR_HOST_NAME = "HostName";
	public static final String ATTR_PORT_NUMBER = "PortNumber";
	public static final String ATTR_PATH = "Path";
	public static final String ATTR_CLIENT_AUTH_REQD = "ClientAuthRequired";
	public static final String ATTR_TRANSACT = "Transact";
	public static final String ATTR_HTTP_VERSION = "httpVersion";
	public static final String ATTR_POOL_MIN_THREADS = 
				"PoolMinThreads";
	public static final String ATTR_POOL_MAX_THREADS = 
				"PoolMaxThreads";
	public static final String ATTR_THREAD_TIMEOUT = "ThreadTimeout";
	
	
}
