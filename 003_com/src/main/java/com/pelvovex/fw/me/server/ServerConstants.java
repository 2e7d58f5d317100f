/*
 * Names the inbound and outbound queues and sets the initial Vector capacity, which is also the
 * default queue limit.
 */
package com.pelvovex.fw.me.server;

public interface ServerConstants {
	public static final String INBOUND_QUEUE_NAME = "InboundQueue";
	public static final String OUTBOUND_QUEUE_NAME = "OutboundQueue";
	public static final int QUEUE_INIT_CAPACITY = 1024;
}
