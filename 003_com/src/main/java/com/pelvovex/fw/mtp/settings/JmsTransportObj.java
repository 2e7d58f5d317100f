/*
 * Holds a transport's JMS settings as string entries in the inherited key store, reads them from a
 * DOM element and writes part of them back. The queue and topic setters share one
 * connection-factory key, and each also records jms.mode, so whichever setter runs last decides
 * whether isQueueMode or isTopicMode answers true. loadFromXml applies child elements in document
 * order. toXmlType first checks that a factory name exists for the current mode, then writes the
 * base transport, the Transact attribute and the JNDI elements. Subclasses supply toXmlElement.
 */
package com.pelvovex.fw.mtp.settings;

import com.pelvovex.fw.exception.GException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class JmsTransportObj extends Transport {

	public String getJNDIProviderURL() {
		return getString("providerUrl");
	}

	public void setJNDIProviderURL(String jndiProviderUrl) {
		setString("providerUrl", jndiProviderUrl);
	}

	public String getJNDIConnectionFactory() {
		return getString("jndiInitialContext");
	}

	public void setJNDIConnectionFactory(String jndiConnectionFactory) {
		setString("jndiInitialContext", jndiConnectionFactory);
	}

	/**
	 * Queue and topic factory names are one stored value under jms.connection.factory; the two
	 * getters return the same thing.
	 */
	public String getQueueFactoryName() {
		return getString("jms.connection.factory");
	}

	public String getTopicFactoryName() {
		return getString("jms.connection.factory");
	}

	/**
	 * Besides storing the factory, this sets jms.mode to Queue; a later call to
	 * setTopicFactoryName or setTopicName switches the mode to PubSub while the factory value
	 * stays shared.
	 */
	public void setQueueFactoryName(String queueFactoryName) {
		setString("jms.connection.factory", queueFactoryName);
		setString("jms.mode", "Queue");
	}

	public void setTopicFactoryName(String topicFactoryName) {
		setString("jms.connection.factory", topicFactoryName);
		setString("jms.mode", "PubSub");
	}

	public String getQueueName() {
		return getString("queue");
	}

	public String getTopicName() {
		return getString("topic");
	}

	/**
	 * Queue and topic names use separate keys, but each setter overwrites jms.mode. For example,
	 * setQueueName followed by setTopicName leaves PubSub mode with both names stored.
	 */
	public void setQueueName(String queueName) {
		setString("queue", queueName);
		setString("jms.mode", "Queue");
	}

	public void setTopicName(String topicName) {
		setString("topic", topicName);
		setString("jms.mode", "PubSub");
	}

	/**
	 * Stored as the text true or false to fit the string store; getTransact parses it back.
	 */
	public void setTransact(boolean transact) {
		setString("transact", String.valueOf(transact));
	}

	/**
	 * An unset flag falls back to the text false, so a transport with no Transact value reads as
	 * not transacted.
	 */
	public boolean getTransact() {
		return Boolean.valueOf(getString("transact", String
				.valueOf(false)));
	}

	/**
	 * The match ignores case, so a stored "queue" also counts as queue mode.
	 */
	public boolean isQueueMode() {
		if (getString("jms.mode").equalsIgnoreCase("Queue")) {
			return true;
		}
		return false;
	}

	public String getTargetService() {
		return getString("jms.target.service");
	}

	public void setTargetService(String targetService) {
		setString("jms.target.service", targetService);
	}

	public boolean isTopicMode() {
		if (getString("jms.mode").equalsIgnoreCase("PubSub")) {
			return true;
		}
		return false;
	}

	public JmsTransportObj(String name) {
		super(name);
		setProtocol("JMS");
	}

	/**
	 * Sets the protocol to JMS, then reads the JMS fields from the same element, so these settings
	 * are applied after the base constructor has run.
	 */
	public JmsTransportObj(Element parentElem) throws GException {
		super(parentElem);
		setProtocol("JMS");
		loadFromXml(parentElem);
	}

	@Override
	public void loadFromXml(Element parentElem) throws GException {
		super.loadFromXml(parentElem);

		// The attribute text is parsed with Boolean.valueOf, so any text other than true, in any
		// letter case, yields false.
		setTransact(Boolean.valueOf(TransportsUtil.getNameAttributeValue(
				"http://pelvovex.com/uri/products/Types/xsd/1.0", "Transact", parentElem))
				.booleanValue());

		NodeList jmsNodesList = parentElem.getChildNodes();
		if (jmsNodesList != null) {
			Node jmsNode = null;
			// Only direct children are scanned, in document order. Node type 1 is a DOM element,
			// so text and comment nodes are skipped. Names and the namespace are matched ignoring
			// case, and any other child is ignored. Because each queue or topic setter resets the
			// mode, the last such element in the document decides it.
			for (int j = 0; j < jmsNodesList.getLength(); ++j) {
				jmsNode = jmsNodesList.item(j);
				if ((jmsNode != null) && (jmsNode.getNodeType() == 1)) {
					if ((jmsNode.getLocalName().equalsIgnoreCase(
							"JNDIProviderURL"))
							&& ("http://pelvovex.com/uri/products/Types/xsd/1.0"
									.equalsIgnoreCase(jmsNode.getNamespaceURI()))) {
						setJNDIProviderURL(TransportsUtil
								.getTextValue(jmsNode));
					} else if ((jmsNode.getLocalName().equalsIgnoreCase(
							"JNDIConnectionFactory"))
							&& ("http://pelvovex.com/uri/products/Types/xsd/1.0"
									.equalsIgnoreCase(jmsNode.getNamespaceURI()))) {
						setJNDIConnectionFactory(TransportsUtil
								.getTextValue(jmsNode));
					} else if ((jmsNode.getLocalName().equalsIgnoreCase(
							"QueueFactoryName"))
							&& ("http://pelvovex.com/uri/products/Types/xsd/1.0"
									.equalsIgnoreCase(jmsNode.getNamespaceURI()))) {
						setQueueFactoryName(TransportsUtil
								.getTextValue(jmsNode));
					} else if ((jmsNode.getLocalName().equalsIgnoreCase(
							"QueueName"))
							&& ("http://pelvovex.com/uri/products/Types/xsd/1.0"
									.equalsIgnoreCase(jmsNode.getNamespaceURI()))) {
						setQueueName(TransportsUtil.getTextValue(jmsNode));
					} else if ((jmsNode.getLocalName().equalsIgnoreCase(
							"TopicFactoryName"))
							&& ("http://pelvovex.com/uri/products/Types/xsd/1.0"
									.equalsIgnoreCase(jmsNode.getNamespaceURI()))) {
						setTopicFactoryName(TransportsUtil
								.getTextValue(jmsNode));
					} else if ((jmsNode.getLocalName().equalsIgnoreCase(
							"TopicName"))
							&& ("http://pelvovex.com/uri/products/Types/xsd/1.0"
									.equalsIgnoreCase(jmsNode.getNamespaceURI()))) {
						setTopicName(TransportsUtil.getTextValue(jmsNode));
					} else if ((jmsNode.getLocalName().equalsIgnoreCase(
							"targetService"))
							&& ("http://pelvovex.com/uri/products/Types/xsd/1.0"
									.equalsIgnoreCase(jmsNode.getNamespaceURI()))) {
						setTargetService(TransportsUtil.getTextValue(jmsNode));
					}
				}
			}
		}
	}

	public abstract void toXmlElement(Element paramElement) throws GException;

	public void toXmlType(Element parentElem) throws GException {
		// Validation runs before anything is written, so a failed check throws before this method
		// changes parentElem.
		validateJmsProperties();
		super.toXml(parentElem);

		parentElem.setAttributeNS("http://pelvovex.com/uri/products/Types/xsd/1.0", "Transact",
				String.valueOf(getTransact()));

		TransportsUtil.addElement(parentElem, "http://pelvovex.com/uri/products/Types/xsd/1.0",
				"detypes:JNDIProviderURL", getJNDIProviderURL());
		TransportsUtil.addElement(parentElem, "http://pelvovex.com/uri/products/Types/xsd/1.0",
				"detypes:JNDIConnectionFactory", getJNDIConnectionFactory());
		// targetService is written only when it is set and not empty; queue and topic elements are
		// not written by this method.
		if ((getTargetService() != null) && (!getTargetService().equals(""))) {
			TransportsUtil.addElement(parentElem, "http://pelvovex.com/uri/products/Types/xsd/1.0",
					"detypes:targetService", getTargetService());
		}
	}

	/**
	 * Both branches read the same factory key, so the check differs only in its message. A name
	 * made only of spaces fails because it is trimmed first, and a mode other than Queue or PubSub
	 * is not checked at all.
	 */
	protected void validateJmsProperties() throws GException {
		if (isQueueMode()) {
			if ((getQueueFactoryName() == null)
					|| (getQueueFactoryName().trim().length() == 0)) {
				throw new GException("Queue Factory name not available.");
			}
		} else if (isTopicMode()) {
			if ((getTopicFactoryName() == null)
					|| (getTopicFactoryName().trim().length() == 0))
				throw new GException("Topic Factory name not available.");
		}
	}
}
