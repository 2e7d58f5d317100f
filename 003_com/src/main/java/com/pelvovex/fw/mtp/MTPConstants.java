/*
 * String constants shared across the transport layer: protocol names that the transport classes
 * record as their protocol, keys under which transport settings are stored and looked up, the
 * fixed values some of those keys take, and protocol-support and security setting names. Because
 * it is an interface, any class that implements it inherits these names unqualified. The settings
 * classes read and write their properties through these keys, so changing a key's string changes
 * which stored entry they address.
 */
package com.pelvovex.fw.mtp;

/** MTPConstants
 * <p/>
 * This class contains constants used in MTP. 
 */
public interface MTPConstants {
    /** Technology Type **/
    public static final String PT_HTTP = "HTTP";
    /**
     * The settings constructors store one of these names as the transport's protocol. When an HTTP
     * listener is read from XML, the protocol is compared case-insensitively against PT_HTTP and
     * PT_HTTPS to pick a default port of 80 or 443.
     */
    public static final String PT_HTTPS = "HTTPS";
    public static final String PT_RHTTP = "RHTTP";
    public static final String PT_TCPIP = "TCPIP";
    public static final String PT_FTP = "FTP";
    public static final String PT_SMTP = "SMTP";
    public static final String PT_JMS = "JMS";
    public static final String PROTOCOL = "Protocol";
    
    /**
     * The host name is stored under the key "server", not "host", so anything reading the host
     * from the property store must use this constant.
     */
    public static final String K_HOST = "server";
    public static final String K_HOST_FILTER = "hostFilter";
                               
    /**
     * HttpTransportObj reads the port with getDefaultPort() as its fallback, which gives 80 for
     * HTTP and 443 for HTTPS.
     */
    public static final String K_PORT = "port";
    public static final String K_USERNAME = "username";
    public static final String K_PASSWORD = "password";
    public static final String K_BINDALLINTERFACE = "BindAllInterface";
    public static final String K_MAIL_ADDRESS = "mailto";
    public static final String K_CHUNKSIZE = "chunksize";
    public static final String K_TIMEOUT = "timeout";
    /**
     * K_PATH and K_FTP_PATH below have the same string "path", so both keys address the same
     * stored entry.
     */
    public static final String K_PATH = "path";
    public static final String K_HTTP_VERSION = "http.version";
    public static final String K_HTTP_VERSION_1_0 = "http.version.1.0";
    public static final String K_HTTP_VERSION_1_1 = "http.version.1.1";

    /**
     * HttpTransportObj reads these pool settings with a default of 0 and writes them to XML only
     * when they are greater than 0.
     */
    public static final String K_POOL_MAX_THREADS = "pool.max.threads";
    public static final String K_POOL_MIN_THREADS = "pool.min.threads";
    public static final String K_POOL_IDLE_TIMEOUT = "pool.thread.idle.timeout";

    /**
     * This key holds V_JMS_MODE_QUEUE or V_JMS_MODE_PUB_SUB. The JMS queue, topic and factory
     * setters write it as a side effect, and isQueueMode/isTopicMode compare it
     * case-insensitively.
     */
    public static final String K_JMS_MODE = "jms.mode";
    /**
     * JmsPToPTransportObj stores the JNDI connection factory name under this key, while K_FACTORY
     * holds the queue or topic factory name.
     */
    public static final String K_JMS_JNDI_CONTEXT = "jndiInitialContext";
    public static final String K_JMS_PROVIDER_URL = "providerUrl";
    /**
     * Queue and topic factory names share this one key, so setting one replaces the other.
     */
    public static final String K_FACTORY = "jms.connection.factory";
    public static final String K_QUEUE = "queue";
    public static final String K_RESPONSE_QUEUE = "responseQueue";
    public static final String K_RESPONSE_TOPIC = "responseTopic";
    public static final String K_JMS_DESTINATION = "jms.destination";
    public static final String K_JMS_REPLYTO = "jms.reply.to";
    public static final String K_JMS_DESTINATION_HEADER = "jms.destination.header";
    public static final String K_JMS_PERSISTENT = "jms.persistent";
    public static final String K_JMS_SELECTOR = "jms.selector";
    public static final String K_JMS_USE_TEMPORARIES = "jms.use.temporaries";
    
    public static final String K_JMS_RESPONSE_QUEUE_DEFAULT_VALUE = "__DEMS_respQueueName__";
    public static final String K_JMS_RESPONSE_TOPIC_DEFAULT_VALUE = "__DEMS_respTopicName__";
    public static final String K_JMS_JNDI_CONTEXT_HEADER = "jndi.initial.context.header";
    public static final String K_JMS_JNDI_CONTEXT_DEFAULT_VALUE = "__DEMS_respJNDICtx__";
    public static final String K_JMS_PROVIDER_URL_HEADER = "jms.provider.url.header";
    public static final String K_JMS_PROVIDER_URL_DEFAULT_VALUE = "__DEMS_respProviderUrl__";
    public static final String K_CONN_FACTORY_HEADER = "jms.conn.factory.header";
    public static final String K_CONN_FACTORY_DEFAULT_VALUE = "__DEMS_respConnFactory__";
    
    
    public static final String K_JMS_TARGET_SERVICE = "jms.target.service";
    public static final String K_JMS_MESSAGE_TYPE = "jms.message.type";
    public static final String V_JMS_MESSAGE_TYPE_TEXT="text.message";
    public static final String V_JMS_MESSAGE_TYPE_BYTES="bytes.message";
    public static final String K_JMS_PROVIDER_NAME ="jms.provider.name";
    public static final String PROVIDER_NAME_WEBSPHERE_XX="jms.provider.websphere";
    
    public static final String PROVIDER_NAME_WEBLOGIC_XX="jms.provider.weblogic";
    
    public static final String K_TOPIC = "topic";
    /**
     * Stored as the string "true" or "false" and read back with a default of "false".
     */
    public static final String K_JMS_TRANSACT = "transact";
    public static final String K_JMS_CLIENT_ID = "jms.client.id";
    public static final String K_JMS_DURABLE_SUBSCRIBER = "jms.durable.subscriber";
    public static final String K_JMS_DESTINATION_RESOLVER = "jms.destination.resolver";

    public static final String V_JMS_MODE_QUEUE = "Queue";
    public static final String V_JMS_MODE_PUB_SUB = "PubSub";

    public static final String K_FTP_PATH = "path";
    
    public static final String PROTOCOL_SUPPORT_HTTP= "protocol.http";
    public static final String PROTOCOL_SUPPORT_JMS_QUEUE= "protocol.jms_queue";
    public static final String PROTOCOL_SUPPORT_JMS_PUBSUB= "protocol.jms_pubsub";
    public static final String PROTOCOL_SUPPORT_HTTPR= "protocol.httpr";
    public static final String PROTOCOL_SUPPORT_FTP= "protocol.ftp";
    
    public static final String K_SERVER_CERTIFICATE_CHAIN = "server.certificate.chain";
    public static final String K_PEER_CERTIFICATE_CHAIN = "peer.certificate.chain";
    public static final String K_KEY_ALGORITHM = "key.algorithm";
    public static final String K_SECURITY_PROTOCOL = "security.protocol";
    public static final String K_KEYSTORE_TYPE = "keystore.type";
    /**
     * These three entries hold a PrivateKey and Certificate[] objects, stored with setProperty
     * instead of as strings.
     */
    public static final String K_PRIVATE_KEY_CERT_CHAIN = "private.key.cert.chain";
    public static final String K_PRIVATE_KEY = "private.key";
    public static final String K_TRUSTED_CERT_CHAIN = "trusted.cert.chain";
    /**
     * HttpsTransportObj stores this flag as the text of a boolean and treats a missing entry as
     * false.
     */
    public static final String K_NEED_CLIENT_AUTH = "require.client.auth";
    
    public static final String TRANSPORT_TYPE = "transport.type.sync";
    
    public static final String BATCH_PROCESSING_TIME = "Batch_Procesing_Time";
    public static final String TRANSPORT_AUTHENTICATION_SCHEME = "Authentication_Scheme";
    public static final String TRANSPORT_AUTHENTICATION_SCHEME_KERBEROSV5="krb5";
    
}
