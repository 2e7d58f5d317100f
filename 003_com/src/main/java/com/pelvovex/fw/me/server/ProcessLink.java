package com.pelvovex.fw.me.server;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Logger;

/**
 * A class representing a data structure that stores message Queue names and
 * its corresponding data handlers, to be used by the dispatcher.
 * 
 */
public class ProcessLink {

	/**
	 * Names default to empty strings. The class fields stay null until the setters load them.
	 */
	private String queueName = "";
	private String dataTypeClassname = "";
	private String dataHandlerClassname = "";
	private Queue dataQueue = null;

	private Class dataTypeClass = null;
	private Class dataHandlerClass = null;

	/**
	 * Constructs a process link (default).
	 */
	public ProcessLink() {
	}

	public ProcessLink(String queueName, String dataHandlerClassname, String dataTypeClassname)
			throws GException {

		// setQueueName installs a new queue, so any setDataQueue call must come after construction
		// or that queue is replaced.
		setQueueName(queueName);
		setDataHandlerClassname(dataHandlerClassname);
		setDataTypeClassname(dataTypeClassname);

	}

	/**
	 * @return Returns the queueName.
	 */
	public String getQueueName() {
		return queueName;
	}

	/**
	 * @param queueName
	 *            The queueName to set.
	 */
	public void setQueueName(String queueName) {
		this.queueName = queueName;
		// Every call replaces the queue with a new empty QueueImpl, dropping anything queued in
		// the old one.
		this.dataQueue = new QueueImpl();
	}

	/**
	 * @return Returns the dataTypeClassname.
	 */
	public String getDataTypeClassname() {
		return dataTypeClassname;
	}

	/**
	 * @param dataTypeClassname
	 *            The dataTypeClassname to set.
	 */
	public void setDataTypeClassname(String dataTypeClassname) throws GException {
		this.dataTypeClassname = dataTypeClassname;
		try {
			// Loading here makes a bad class name fail when the link is created, not at dispatch.
			// The name is stored even when loading fails.
			this.dataTypeClass = Class.forName(dataTypeClassname);
		}
		catch (ClassNotFoundException cnfe) {
			Logger.log(300, cnfe, "Error in ProcessLink:setDataTypeClassname() ", 100);
			throw new GException(cnfe.getMessage());
		}
	}

	/**
	 * @return Returns the dataHandlerClassname.
	 */
	public String getDataHandlerClassname() {
		return dataHandlerClassname;
	}

	/**
	 * @param dataHandlerClassname
	 *            The dataHandlerClassname to set.
	 */
	public void setDataHandlerClassname(String dataHandlerClassname) throws GException {
		this.dataHandlerClassname = dataHandlerClassname;
		try {
			this.dataHandlerClass = Class.forName(dataHandlerClassname);
		}
		catch (ClassNotFoundException cnfe) {
			Logger.log(300, cnfe, "Error in ProcessLink:setDataTypeClassname()", 100);
			throw GException.packageException(cnfe, "Error in loading dataHandlerClass \"" + dataHandlerClassname + "\"");
		}
	}

	/**
	 * @return Returns the dataQueue.	
	 */
	public Queue getDataQueue() {
		return dataQueue;
	}

	/**
	 * @param dataQueue
	 *            The dataQueue to set.
	 */
	public void setDataQueue(Queue dataQueue) {
		this.dataQueue = dataQueue;
	}

	/**
	 * @return Returns the dataTypeClass.
	 */
	public Class getDataTypeClass() {
		return dataTypeClass;
	}

	/**
	 * @return Returns the dataHandlerClass.
	 */
	public Class getDataHandlerClass() {
		// Dispatcher instantiates this class once per message.
		return dataHandlerClass;
	}
}
