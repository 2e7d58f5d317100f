/*
 * Numeric error codes of type long, grouped by range: 9000 is the catch-all, 9002–9009 cover
 * client request and response failures, 9020s TCP/IP, 9030s HTTPS, 9040s JMS, and 9090s firewall
 * rejections.
 */
package com.pelvovex.fw.mtp;

/**
 * Defines Error Code Constants
 */
public class MTPErrorCodes {

    // Used as a catch-all value. 
    public static final long MTP_ERROR_DEFAULT = 9000;
    //MTP Client Errors
    public static final long MTP_CONNECTION_REFUSED = 9002;
    public static final long MTP_CONNECTION_ERROR = 9003;
    public static final long MTP_REQUEST_TIME_OUT = 9004;
    public static final long MTP_REQUEST_PROCESSING_FAULT = 9005;
    public static final long MTP_ERROR_BAD_REQUEST = 9006;
    
    /**
     * The response-side codes 9007–9009 follow the request-side codes 9002–9006. This class
     * assigns no constant to 9001.
     */
    public static final long MTP_RESPONSE_MESSAGE_NULL = 9007; 
    public static final long MTP_RESPONSE_PROCESSING_FAULT = 9008;
    public static final long MTP_RESPONSE_TIME_OUT = 9009;
    
    //TCPIP Protocol error codes
    public static final long MTP_SOCKET_ERROR = 9020;
    public static final long MTP_INVALID_HOST = 9021;

    //HTTPS Protocol error codes
    public static final long MTP_HTTPS_CONNECTION_REFUSED = 9030;

    //JMS Protocol Exceptions
    public static final long MTP_JMS_MESSAGE_READ_PROPERTY = 9040;
    public static final long MTP_JMS_TRANSACTION_FAILED = 9041;
    public static final long MTP_JMS_INVALID_DESTINATION = 9042;
    public static final long MTP_JMS_INVALID_CONTEXT = 9043;
    public static final long MTP_JMS_NAME_NOT_FOUND = 9044;
    
    //FIREWALL related Exceptions
    public static final long MTP_FW_ERROR_DENIED_IP = 9090;
    /**
     * Together with 9090, these firewall codes separate a denied address, an oversized message and
     * an exceeded transaction rate.
     */
    public static final long MTP_FW_ERROR_MSG_TOO_BIG = 9091;
    public static final long MTP_FW_ERROR_TXN_RATE = 9092;

    /**
     * Default (empty) constructor.
     */
    public MTPErrorCodes() {
    }
}
