/*
 * Gathers the shared constants of a message transport layer: the configuration key names it looks
 * up, default values for those keys, numeric codes for transport types, send modes, priorities and
 * statistics, and long error ids. Because this is an interface, every field is implicitly public
 * static final, including those declared without static, so classes can implement it or refer to
 * fields by name. Most key constants are strings whose value, not whose field name, must match the
 * configuration, and most DEFAULT_ constants hold their value as text that a reader has to parse.
 * Small integers such as 1, 2 and 3 are reused across unrelated groups, so a code only has meaning
 * when compared within its own group.
 */
package com.pelvovex.fw.transport;

public interface TransportConstants {
	/**
	 * Priority levels rise in steps of 1000 (1000, 2000, 3000), so a plain integer comparison
	 * orders them, with a higher number meaning a higher priority.
	 */
	public final int PRIORITY_LOW = 1000;
	
	public final int PRIORITY_NORMAL = 2000;
	
	public final int PRIORITY_HIGH = 3000;

	public static final String REQUEST = "Request";

	/**
	 * Send modes are numbered 1 to 3, but TRANSPORT/SENDER and the STAT_ codes reuse the same
	 * integers, so compare a mode only against these three constants.
	 */
	public final static int SYNCHRONOUS = 1;

	public final static int ASYNCHRONOUS = 2;

	public final static int SEND_FORGET = 3;

	
	/**
	 * TRANSPORT (1) and SENDER (2) form a two-way selector that is separate from the TT_ transport
	 * type codes, even where the numbers coincide (TT_TCP is also 1).
	 */
	public static final int TRANSPORT = 1;
	
	public static final int SENDER = 2;
	
	/**
	 * Statistic kinds are numbered 1 to 5 in a row, so any value outside 1..5 matches none of
	 * them.
	 */
	public static final int STAT_SUCCESS = 1;
	public static final int STAT_FAILURES = 2;
	public static final int STAT_REQUEST_TIME = 3;
	public static final int STAT_RESPONSE_TIME = 4;
	public static final int STAT_TOTAL_TIME = 5;

	// MTPConfig Constants
	//BoundQueue
	public final static String THREADPOOL_MAX_SIZE = "ThreadPool_Max_Size";
	/**
	 * These are thread pool and queue key names, and DEFAULT_THREAD_POOL_MIN_SIZE,
	 * DEFAULT_THREAD_POOL_MAX_SIZE, DEFAULT_THREAD_TIMEOUT, DEFAULT_BOUND_QUEUE_SIZE and
	 * DEFAULT_PERSISTENT_QUEUE_PATH below hold their text defaults.
	 */
	public final static String THREADPOOL_MIN_SIZE = "ThreadPool_Min_Size";
	public final static String THREADPOOL_THREAD_TIMEOUT ="ThreadPool_Thread_Timeout";
	public final static String BOUND_QUEUE_SIZE = "Bound_Queue_Size";
	public final static String PERSISTENT_QUEUE_PATH = "Persistent_Queue_Path";
	
	//General Message Properties
	public final static String PROTOCOL = "Protocol";
	public final static String RESPONSE_TYPE = "ResponseType";
	/**
	 * The key text is "SendType" even though the field is SEND_MODE, and a lookup must use the
	 * string.
	 */
	public final static String SEND_MODE = "SendType";
	/**
	 * This key uses a hyphen ("Transport-Mode") rather than the underscore style of most keys
	 * here, so it has to be spelled exactly.
	 */
	public static final String TRANSPORT_MODE = "Transport-Mode";
	public static final String SENDER_MESSAGE = "SenderMessage";
	
	//Batch Operation
	public final static String BATCH_SIZE = "Batch_Size";
	/**
	 * The batch keys pair with DEFAULT_BATCH_SIZE "20", DEFAULT_BATCH_INTERVAL "60000" and
	 * DEFAULT_BATCH_PATH "mtp/BatchFolder".
	 */
	public final static String BATCH_INTERVAL = "Batch_Interval";
	public final static String BATCH_PATH = "Batch_Path";

	
	//Configuration
	public final static String DEAD_LETTER_STORE_PATH = "Dead_Letter_Store_Path";
	
	//Statistics
	public final static String STATS_SENDER_TIME = "Stats_Sender_Time";
	public final static String STATS_LISTENER_TIME ="Stats_Listener_Time";
	
	// Protocol specific management
	public final static String PROTOCOL_THREADPOOL_MAX_SIZE = "Protocol_ThreadPool_Max_Size";
	/**
	 * These are per-protocol counterparts of the general ThreadPool_ keys, told apart only by the
	 * "Protocol_" prefix on the key text.
	 */
	public final static String PROTOCOL_THREADPOOL_MIN_SIZE = "Protocol_ThreadPool_Min_Size";
	public final static String PROTOCOL_THREADPOOL_THREAD_TIMEOUT ="Protocol_ThreadPool_Thread_Timeout";
	
	public static final String CORRELATION_ID_MESSAGE_HEADER = "CORRELATION_ID_MESSAGE_HEADER";

	public static final String TIMEOUT = "Timeout";

	/**
	 * The error ids are longs, which fits the long errorId constructors of TransportException that
	 * pass them on to GException.
	 */
	public static final long INVALID_INPUT = 9006;

	public static final long CONNECTION_ERROR = 9003;

	public static final long MSG_PROCESSING_ERROR = 9005;

	/**
	 * INTERNAL_SERVER_ERROR and BOUND_QUEUE_ERROR both hold 9000, so comparing an error id against
	 * either one matches both.
	 */
	public static final long INTERNAL_SERVER_ERROR = 9000;
	//Exception code
	public static final long BOUND_QUEUE_ERROR = 9000;

	public static final long INVALID_HOST = 9021;

	public static final long RESPONSE_TIMEDOUT = 9009;
	
	/**
	 * These three keys are camelCase, unlike the underscore-style configuration keys, so their
	 * text must be matched exactly.
	 */
	public static final String REQUEST_SENT_TIMESTAMP_MILLIS = "requestSentTimestampMillis";
	public static final String RESPONSE_RECEIVED_TIMESTAMP_MILLIS = "responseReceivedTimestampMillis";
	public static final String REQUEST_RESPONSE_TIME_MILLIS = "requestResponseTimeMillis";
	
	/**
	 * Across this interface the TT_ transport type codes run from 1 to 8 with no repeats: TCP 1,
	 * HTTP 2, HTTP-R 3, JMS queue 4, JMS pub/sub 5, mail 6, FTP 7, HTTPS 8.
	 */
	public static final int TT_JMS_QUEUE = 4;
	public static final int TT_JMS_PUBSUB = 5;
	// Error Constants common for PubSub and Queue
	public static final long TRANSACTION_FAILED = 9041;
	public static final long INVALID_DESTINATION = 9042;
	public static final long INVALID_CONTEXT = 9043;
	public static final long NAME_NOTFOUND = 9044;

	// Both start with JMS, for create jndicontext for publish/receive messages
	public static final String JMS_SEND_JNDI_INITIAL_CONTEXT = "Jms_SendJndiInitialContext";

	/**
	 * The send and response sides each have their own key for initial context, connection factory,
	 * provider URL, queue and topic, so the two directions can be configured independently.
	 */
	public static final String JMS_RESPONSE_JNDI_INITIAL_CONTEXT = "Jms_ResponseJndiInitialContext";

	public static final String JMS_SEND_CONN_FACTORY = "Jms_SendConnFactory";

	public static final String JMS_RESPONSE_CONN_FACTORY = "Jms_ResponseConnFactory";

	public static final String JMS_SEND_PROVIDER_URL = "Jms_SendProviderUrl";

	public static final String JMS_RESPONSE_PROVIDER_URL = "Jms_ResponseProviderUrl";

	public static final String JMS_SEND_QUEUE_NAME = "Jms_SendQueueName";

	public static final String JMS_RESPONSE_QUEUE_NAME = "Jms_ResponseQueueName";

	public static final String JMS_SEND_TOPIC_NAME = "Jms_SendTopicName";

	public static final String JMS_RESPONSE_TOPIC_NAME = "Jms_ResponseTopicName";

	// message HEADER NAME
	public static final String HEADER_JMS_RESPONSE_JNDI_INITIAL_CONTEXT = "msgHeader_respJNDICtx";

	/**
	 * The HEADER_ names are message header names starting with "msgHeader_resp", and their text
	 * differs from the Jms_Response* configuration keys they sit beside.
	 */
	public static final String HEADER_JMS_RESPONSE_CONN_FACTORY = "msgHeader_respConnFactory";

	public static final String HEADER_JMS_RESPONSE_PROVIDER_URL = "msgHeader_respProviderUrl";

	public static final String HEADER_JMS_RESPONSE_QUEUE_NAME = "msgHeader_respQueueName";

	public static final String HEADER_JMS_RESPONSE_TOPIC_NAME = "msgHeader_respTopicName";

	public static final String JMS_RESPONSE_DESTINATION_HANDLER = "jms_response_destination_handler";

	public static final String JMS_CONNECTION_RETRY_SLEEP = "jms_connection_retry_sleep";

	/**
	 * Both retry keys are lower case with underscores, unlike the "Jms_" capitalised keys around
	 * them.
	 */
	public static final String JMS_CONNECTION_RETRY_MAX_COUNT = "jms_connection_retry_max_count";

	public static final String JMS_TARGET_WEBSERVICE = "targetService";

	public static final String JMS_URI_WEBSERVICE = "URI";

	public static final String JMS_JNDI_INITIAL_CONTEXT = "Jms_JndiInitialContext";

	public static final String JMS_PROVIDERURL = "Jms_JndiProviderUrl";

	public static final String JMS_TRANSACT = "Jms_Transact";

	public static final String JMS_FILTERNAME = "Jms_FilterName";

	public static final String JMS_FILTERVALUE = "Jms_FilterValue";

	public static final String JMS_CONNECTIONFACTORY = "Jms_ConnectionFactory";

	public static final String JMS_TOPICNAME = "Jms_TopicName";

	public static final String JMS_QUEUENAME = "Jms_QueueName";

	/**
	 * The key text is "Jms_ResponseTimeOut", and DEFAULT_JMSRESPONSE_TIMEOUT holds "120000" as
	 * text.
	 */
	public static final String JMS_RESPONSETIMEOUT = "Jms_ResponseTimeOut";

	public static final String JMS_RESPONSE_PUBSUB = "Jms_ResponsePubSub";

	public static final String JMS_RESPONSE_QUEUE = "Jms_ResponseQueue";

	/* TCP constants */
	public static final int TT_TCP = 1;

	// ERROR Constants
	public static final long ERR_PORT = 300;

	/**
	 * TCP error ids run consecutively from ERR_PORT (300) to ERR_FLUSH (309).
	 */
	public static final long ERR_CHUNK_SIZE = 301;

	public static final long ERR_BACK_LOG = 302;

	public static final long ERR_TIME_OUT = 303;

	public static final long NULL_INPUT = 304;

	public static final long ERR_MAX_THREADS = 305;

	public static final long ERR_MIN_THREADS = 306;

	public static final long ERR_IDLE_THREAD_TIMEOUT = 307;

	public static final long ERR_ADD_CACHE = 308;

	public static final long ERR_FLUSH = 309;

	// For Server
	public static final String TCP_BACKLOG = "Tcp_Backlog";

	public static final String TCP_THREADPOOL_MIN_SIZE = "Tcp_ThreadPool_Min_Size";

	public static final String TCP_THREADPOOL_MAX_SIZE = "Tcp_ThreadPool_Max_Size";

	public static final String TCP_THREADPOOL_IDLE_TIMEOUT = "Tcp_ThreadPool_Idle_Timeout";

	// For Server
	public static final String TCP_HOST = "Tcp_Host";

	public static final String TCP_PORT = "Tcp_Port";

	public static final String TCP_CHUNKSIZE = "Tcp_Chunksize";

	public static final String TCP_TIMEOUT = "Tcp_Timeout";

	/**
	 * TCP_CONNECTION and TCP_CONTENT_LENGTH end in ": ", so appending a value directly forms a
	 * header line, for example "Content-Length: " + 42 gives "Content-Length: 42".
	 */
	public static final String TCP_CONNECTION = "Connection: ";

	public static final String TCP_CONTENT_LENGTH = "Content-Length: ";

	/**
	 * Unlike the two entries above, this has no trailing colon, so it is a bare token rather than
	 * a header prefix.
	 */
	public static final String TCP_KEEP_ALIVE = "Keep-Alive";

	/* HTTP Constants */
	public static final int TT_HTTP = 2;

	/**
	 * These two names are dot-separated lower case, unlike the "Http_" configuration keys.
	 */
	public static final String HTTP_STATUS_CODE = "http.status.code";

	public static final String HTTP_STATUS_MESSAGE = "http.status.message";

	public static final String HTTP_HOST = "Http_Host";

	public static final String HTTP_CHUNKSIZE = "Http_Chunksize";

	public static final String HTTP_BACKLOG = "Http_Backlog";

	public static final String HTTP_PORT = "Http_Port";

	public static final String HTTP_URLS = "Http_Urls";

	public static final String HTTP_TIMEOUT = "Http_Timeout";
	
	/**
	 * Its default, DEFAULT_HTTP_CONNECT_READ_TIMEOUT_VALUE, is an int (15000) rather than text
	 * like the other defaults.
	 */
	public static final String HTTP_CONNECT_READ_TIMEOUT_TEXT="Http_Connect_Read_Timeout";

	public static final String HTTP_DESTINATIONURL = "Http_DestinationUrl";

	public static final String HTTP_THREADPOOL_MIN_SIZE = "Http_ThreadPool_Min_Size";

	public static final String HTTP_THREADPOOL_MAX_SIZE = "Http_ThreadPool_Max_Size";

	public static final String HTTP_THREADPOOL_IDLE_TIMEOUT = "Http_ThreadPool_Idle_Timeout";

	/**
	 * These are the standard HTTP status codes 200 (OK) and 500 (Internal Server Error).
	 */
	public static final int HTTP_STATUS_OK = 200;

	public static final int HTTP_STATUS_SERVER_ERROR = 500;

	/**
	 * The two routing keys work as a pair, "http.switch.enabled" and "http.switch.url", mirrored
	 * for HTTPS by "https.switch.*".
	 */
	public static final String HTTP_ROUTE_REQUEST = "http.switch.enabled";

	public static final String HTTP_ROUTE_REQUEST_URL = "http.switch.url";
	
	/* HTTPS Constants */
	public static final int TT_HTTPS = 8;
	
	public static final String HTTPS_KEY_ALGORITHM="HttpsKeyAlgorithm";
	
	public static final String HTTPS_SECURITY_PROTOCOL="HttpsSecurityProtocol";
	
	public static final String HTTPS_NEED_CLIENT_AUTHENTICATION="HttpsNeedClientAuthentication";

	public static final String HTTPS_PRIVATE_KEY="HttpsPrivateKay";

	/**
	 * The key text is "HttpsServerCertificate", not a name derived from the field.
	 */
	public static final String HTTPS_PRIVKEY_CERT_CHAIN="HttpsServerCertificate";
	
	public static final String HTTPS_TRUSTED_CERT_CHAIN="PeerCertificateChain";
	
	public static final String HTTPS_SECURE_RANDOM="SecureRandom";
	
	public static final String HTTPS_HOST = "Https_Host";

	public static final String HTTPS_PORT = "Https_Port";

	public static final String HTTPS_URLS = "Https_Urls";

	public static final String HTTPS_CHUNKSIZE = "Https_ChunkSize";
	
	public static final String HTTPS_TIMEOUT = "Https_Timeout";

	public static final String HTTPS_BACKLOG = "Https_Backlog";

	/**
	 * The HTTPS thread pool keys are written "MinSize", "MaxSize" and "IdleTimeout" without the
	 * inner underscores used by the Http_ and Tcp_ keys, so copying the HTTP pattern gives a
	 * different key.
	 */
	public static final String HTTPS_THREADPOOL_MIN_SIZE = "Https_ThreadPool_MinSize";

	public static final String HTTPS_THREADPOOL_MAX_SIZE = "Https_ThreadPool_MaxSize";

	public static final String HTTPS_THREADPOOL_IDLE_TIMEOUT = "Https_ThreadPool_IdleTimeout";

	public static final String HTTPS_DESTINATIONURL = "Https_DestinationUrl";

	/**
	 * Holds the same text "120000" as DEFAULT_HTTP_TIMEOUT and DEFAULT_TIMEOUT.
	 */
	public static final String DEFAULT_HTTPS_TIMEOUT = "120000";
	
	/**
	 * Evaluates to 1000 * 60 * 60 = 3,600,000. The product is computed in int and then widened to
	 * long, and it stays far below the int maximum of 2,147,483,647.
	 */
	public static final long HTTPS_DEFAULT_SSLSESSION_TTL = 1000 * 60 * 60;
			
	public static final String ALIAS_PRIVATE_KEY="PRIVATE_KEY";	
	
	public static final String ALIAS_PEER_CERTIFICATE="PEER_CERTIFICATE";
	
	/**
	 * "TLS" and "SSLv3" are standard protocol names that javax.net.ssl.SSLContext.getInstance
	 * accepts.
	 */
	public static final String SSL_PROTOCOL_TLS="TLS";
	
	public static final String SSL_PROTOCOL_SSLv3="SSLv3";
	
	public static final String HTTPS_ROUTE_REQUEST = "https.switch.enabled";

	public static final String HTTPS_ROUTE_REQUEST_URL = "https.switch.url";
	
	/**
	 * HTTP_ROUTING_TABLE below holds the same text "TRANSPORT_ROUTING_TABLE", so both constants
	 * name one key.
	 */
	public static final String TRANSPORT_ROUTING_TABLE="TRANSPORT_ROUTING_TABLE";
	
	public static final String HTTPS_PROPERTIES_VO="HTTPS_PROPERTIES_VO";
	/*HTTP Routing constants*/
	public static final String HTTP_ROUTING_TABLE="TRANSPORT_ROUTING_TABLE";
	
	/* httpr Constants */
	public static final int TT_HTTP_R = 3;

	public static final String HTTP_R_HOST = "Http_R_Host";

	public static final String HTTP_R_CHUNKSIZE = "Http_R_Chunksize";

	public static final String HTTP_R_BACKLOG = "Http_R_Backlog";

	public static final String HTTP_R_PORT = "Http_R_Port";

	public static final String HTTP_R_URLS = "Http_R_Urls";

	/**
	 * HTTP-R defaults follow further down: retries "5", sender delay "2500", listener delay
	 * "25000" and window size "10".
	 */
	public static final String HTTP_R_RETRIES = "Http_R_Retries";

	public static final String HTTP_R_SENDER_DELAY = "Http_R_Sender_Delay";

	public static final String HTTP_R_LISTENER_DELAY = "Http_R_Listener_Delay";

	public static final String HTTP_R_WINDOWSIZE = "Http_R_Window_Size";

	public static final String HTTP_R_TIMEOUT = "Http_R_Timeout";

	public static final String HTTP_R_DESTINATIONURL = "Http_R_DestinationUrl";

	public static final String HTTP_R_THREADPOOL_MIN_SIZE = "Http_R_ThreadPool_Min_Size";

	public static final String HTTP_R_THREADPOOL_MAX_SIZE = "Http_R_ThreadPool_Max_Size";

	public static final String HTTP_R_THREADPOOL_IDLE_TIMEOUT = "Http_R_ThreadPool_Idle_Timeout";

	/* ftp Constants */
	public static final int TT_FTP = 7;

	/**
	 * FTP error ids sit in the 600 range, from 601 to 608.
	 */
	public static final long ERR_PROFILE_NOT_FOUND = 601;

	public static final long ERR_INVALID_DIR = 603;

	public static final long ERR_INVALID_FILE = 604;

	public static final long ERR_SOCKET_CLOSE = 605;

	public static final long ERR_FILE_EXISTS = 606;

	public static final long ERR_DISCONNECT = 607;

	public static final long ERR_SEND = 608;

	public static final String FTP_USERNAME = "Ftp_Username";

	public static final String FTP_PASSWORD = "Ftp_Password";

	public static final String FTP_COMMAND_PORT = "Ftp_Command_Port";

	public static final String FTP_TIMEOUT = "Ftp_Timeout";

	// Chunk size
	public static final String FTP_CHUNK_SIZE = "Ftp_Chunk_Size";

	// Retrieve count for polling
	public static final String FTP_RETRIEVE_COUNT = "Ftp_Retrieve_Count";

	// Pooling time for listener daemon thread
	public static final String FTP_POLLING_TIME = "Ftp_Polling_Time";

	// Delete the file after successful retrieve
	public static final String FTP_DELETE_FILE_AFTER_RETRIEVE = "Ftp_Delete_File_After_Retrieve";

	// Overwrite flag
	public static final String FTP_OVERWRITE = "Ftp_Overwrite";

	// Path for listening for the files
	public static final String FTP_FILE_PATH = "Ftp_File_Path";

	// Host for the ftp
	public static final String FTP_HOST = "Ftp_Host";

	/**
	 * This is a login name value ("anonymous"), not a configuration key like the Ftp_ constants
	 * around it.
	 */
	public static final String FTP_ANONYMOUS = "anonymous";

	public static final int TT_MAIL = 6;

	// Exception codes
	public static final long AUTHENTICATION_FAILED = 700;

	/**
	 * Mail error ids run consecutively from AUTHENTICATION_FAILED (700) to INVALID_HEADER (705).
	 */
	public static final long FOLDER_UNAVAILABLE = 701;

	public static final long OPEN_FOLDER_ACCESS_DENIED = 702;

	public static final long INVALID_MAILID = 703;

	public static final long SEND_FAILED = 704;

	public static final long INVALID_HEADER = 705;

	// Mail protocol
	public static final String MAIL_PROTOCOL = "Mail_Protocol";

	// From addresses
	public static final String MAIL_FROM = "Mail_From";

	// To addresses
	public static final String MAIL_TO = "Mail_To";

	// Subject line of the mail
	public static final String MAIL_SUBJECT = "Mail_Subject";

	// Mail server's name
	public static final String MAIL_SERVER = "Mail_Server";

	// Domain name
	public static final String MAIL_DOMAIN = "Mail_Domain";

	// Fragment size
	public static final String MAIL_FRAGMENT_SIZE = "Mail_Fragment_Size";

	// Time interval for the Listener Daemon thread
	public static final String MAIL_POLLING_INTERVAL = "Mail_Polling_Interval";

	// Time to wait for all the mails to arrive before processing
	public static final String MAIL_FRAGMENT_WAIT_INTERVAL = "Mail_Fragment_Wait_Interval";

	// Whether to delete the read mails or not
	public static final String MAIL_DELETE_MAILS = "Mail_Delete_Mails";
	
	
	// MTP Instance Name
	public static final String MTP_INSTANCE_NAME = "MTP_INSTANCE_NAME";

	/**
	 * Defaults are kept as strings so they can be substituted wherever a configuration value is
	 * read as text, and a numeric use needs parsing; the minimum pool size "10" stays below the
	 * maximum "20".
	 */
	public static final String DEFAULT_THREAD_POOL_MAX_SIZE = "20";

	public static final String DEFAULT_THREAD_POOL_MIN_SIZE = "10";

	public static final String DEFAULT_BOUND_QUEUE_SIZE = "100";

	public static final String DEFAULT_PERSISTENT_QUEUE_PATH = "mtp/SenderQueue";

	public static final String DEFAULT_THREAD_TIMEOUT = "10";
	
	//Batch
	public static final String DEFAULT_BATCH_SIZE = "20";
	
	public static final String DEFAULT_BATCH_INTERVAL = "60000";
	
	public static final String DEFAULT_BATCH_PATH = "mtp/BatchFolder";
	
	//Configuration
	
	public static final String DEFAULT_DEAD_LETTER_STORE_PATH = "mtp/DeadLetterStore";
	
	public static final String DEFAULT_LISTENER_QUEUE_PATH = "mtp/ListenerQueue";
	
	public static final String DEFAULT_CHUNK_SIZE = "1024";
	
	public static final String DEFAULT_TIMEOUT = "120000";

	public static final String DEFAULT_HTTP_TIMEOUT = "120000";
	
	/**
	 * This is an int, unlike the string defaults around it, so it is used without parsing.
	 */
	public static final int DEFAULT_HTTP_CONNECT_READ_TIMEOUT_VALUE = 15000;

	public static final String DEFAULT_BACKLOG = "50";

	public static final String DEFAULT_THREAD_POOL_IDLE_TIMEOUT = "100000";

	public static final String DEFAULT_URL_PATHS = "/";
	
	// Jndi for jms
	public static final String DEFAULT_JNDI_INITIAL_CTX = "com.sun.jndi.fscontext.RefFSContextFactory";

	/**
	 * DEFAULT_JNDI_INITIAL_CTX names the file-system JNDI context factory class, and this file:
	 * URL points at the directory such a context reads from.
	 */
	public static final String DEFAULT_PROVIDOR_URL = "file:///C:/MyObjStore";

	/**
	 * This is a boolean default, so it can be used directly without parsing text.
	 */
	public static final boolean DEFAULT_JMS_TRANSACT = true;

	public static final String DEFAULT_FILTER_NAME = "FileName";

	public static final String DEFAULT_FILTER_VALUE = "SOAPFile";

	public static final String DEFAULT_JMSRESPONSE_TIMEOUT = "120000";
	
	//For http-R
	public static final String DEFAULT_SENDER_DELAY = "2500";

	public static final String DEFAULT_LISTENER_DELAY = "25000";

	public static final String DEFAULT_HTTPR_RETRIES = "5";

	public static final String DEFAULT_WINDOW_SIZE = "10";
	
	//For Ftp
	public static final String DEFAULT_FTP_TIMEOUT = "30000";

    // Chunk size
	public static final String DEFAULT_FTP_CHUNK_SIZE = "550";

	// Pooling time for listener daemon thread
	public static final String DEFAULT_FTP_POLLING_TIME = "30000";
	
	// Default to true, Delete the file after successful retrieval
	public static final String DEFAULT_FTP_DELETE_FILE_AFTER_RETRIEVE = "true";

	// Retrieve count for polling
	public static final String DEFAULT_FTP_RETRIEVE_COUNT = "5";

	// Overwrite flag - default to false
	public static final String DEFAULT_FTP_OVERWRITE = "false";
	
	/**
	 * This prefix ends in an underscore, so joining it to a header name gives, for example,
	 * "MTP_HEADER_Timeout".
	 */
	public static final String JMS_HEADER_MTP_PREFIX = "MTP_HEADER_";
	
	public static final String MTP_EXCEPTION_NOTIFIER="MTP_EXCEPTION_NOTIFIER";
	
	public static final String HEADER_CLIENT_HOST_IP="clientIPAddress";
	
	public static final String HEADER_CLIENT_HOST_NAME="clientHostName";
	
	public static final String HEADER_CLIENT_PORT="clientPortNumber";
		
	/**
	 * Pairs a configuration key, "mtp.btl.file", with a file name, "mtp.btl".
	 */
	public static final String MTP_BINDING_TABLE_CONFIG_FILE_PROP="mtp.btl.file";
	
	public static final String MTP_BINDING_TABLE_DEFAULT_FILE_NAME="mtp.btl";
	
}
