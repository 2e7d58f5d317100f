/*
 * Point-to-point JMS settings kept in the property store of JmsTransportObj. Each queue or topic
 * setter also records the JMS mode, so the last one called decides what isQueueMode and
 * isTopicMode report. Loading scans the element's direct children for QueueFactoryName and
 * QueueName and then runs validateJmsProperties. Writing validates first and then appends those
 * two children after the base content.
 */
package com.pelvovex.fw.mtp.settings;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.mtp.MTPConstants;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class manages the JMSProtocol transport options; getters and setters, and xml initialization
 * methods.
 *
 */
public class JmsPToPTransportObj extends JmsTransportObj
{
	@Override
	public String getJNDIProviderURL()
	{
		return getString(MTPConstants.K_JMS_PROVIDER_URL);
	}

	@Override
	public void setJNDIProviderURL(String jndiProviderUrl)
	{
		setString(MTPConstants.K_JMS_PROVIDER_URL, jndiProviderUrl);
	}

	@Override
	public String getJNDIConnectionFactory()
	{
		// The JNDI connection factory is stored under the JNDI-context key, which is separate from
		// K_FACTORY.
		return getString(MTPConstants.K_JMS_JNDI_CONTEXT);
	}

	@Override
	public void setJNDIConnectionFactory(String jndiConnectionFactory)
	{
		setString(MTPConstants.K_JMS_JNDI_CONTEXT, jndiConnectionFactory);
	}

	@Override
	public String getQueueFactoryName()
	{
		// Queue and topic factory names share K_FACTORY, so both getters return the same value.
		// For example, after setQueueFactoryName("QF"), getTopicFactoryName() also returns "QF".
		return getString(MTPConstants.K_FACTORY);
	}

	@Override
	public String getTopicFactoryName()
	{
		return getString(MTPConstants.K_FACTORY);
	}

	@Override
	public void setQueueFactoryName(String queueFactoryName)
	{
		setString(MTPConstants.K_FACTORY, queueFactoryName);
		// Setting a queue value switches the mode to Queue. A later topic setter switches it back
		// to PubSub.
		setString(MTPConstants.K_JMS_MODE, MTPConstants.V_JMS_MODE_QUEUE);
	}

	@Override
	public void setTopicFactoryName(String topicFactoryName)
	{
		setString(MTPConstants.K_FACTORY, topicFactoryName);
		setString(MTPConstants.K_JMS_MODE, MTPConstants.V_JMS_MODE_PUB_SUB);
	}	

	@Override
	public String getQueueName()
	{
		return getString(MTPConstants.K_QUEUE);
	}

	@Override
	public String getTopicName()
	{
		return getString(MTPConstants.K_TOPIC);
	}

	@Override
	public void setQueueName(String queueName)
	{
		setString(MTPConstants.K_QUEUE, queueName);
		setString(MTPConstants.K_JMS_MODE, MTPConstants.V_JMS_MODE_QUEUE);
	}

	@Override
	public void setTopicName(String topicName)
	{
		setString(MTPConstants.K_TOPIC, topicName);
		setString(MTPConstants.K_JMS_MODE, MTPConstants.V_JMS_MODE_PUB_SUB);
	}

	@Override
	public void setTransact(boolean transact)
	{
		setString(MTPConstants.K_JMS_TRANSACT, String.valueOf(transact));
	}

	@Override
	public boolean getTransact()
	{
		// A missing transact entry reads as false.
		return Boolean.valueOf(getString(MTPConstants.K_JMS_TRANSACT, String.valueOf(false)))
				.booleanValue();
	}

	@Override
	public boolean isQueueMode()
	{
		// The comparison ignores case, so a stored "queue" counts as Queue mode. In this class the
		// mode is written only by the queue and topic setters.
		if(getString(MTPConstants.K_JMS_MODE).equalsIgnoreCase(MTPConstants.V_JMS_MODE_QUEUE))
			return true;
		return false;
	}

	@Override
	public boolean isTopicMode()
	{
		if(getString(MTPConstants.K_JMS_MODE).equalsIgnoreCase(MTPConstants.V_JMS_MODE_PUB_SUB))
			return true;
		return false;
	}

	public JmsPToPTransportObj(String name)
	{
		super(name);
	}

	public JmsPToPTransportObj(Element parentElem) throws GException
	{
		super(parentElem);
		loadFromXml(parentElem);
	}

	@Override
	public void loadFromXml(Element transportElem) throws GException
	{
		super.loadFromXml(transportElem);

		// Only direct element children in the namespace are considered, with local names matched
		// case-insensitively. If an element repeats, the later one overwrites the earlier value.
		NodeList jmsNodesList = transportElem.getChildNodes();
		if(jmsNodesList != null)
		{
			Node jmsNode = null;
			for(int j = 0; j < jmsNodesList.getLength(); j++)
			{
				jmsNode = jmsNodesList.item(j);
				if(jmsNode == null || jmsNode.getNodeType() != Node.ELEMENT_NODE)
				{
					continue;
				}

				if(jmsNode.getLocalName().equalsIgnoreCase("QueueFactoryName")
						&& "http://pelvovex.com/uri/products/Types/xsd/1.0".equalsIgnoreCase(
								jmsNode.getNamespaceURI()))
				{
					setQueueFactoryName(TransportsUtil.getTextValue(jmsNode));
				}
				else
				if(jmsNode.getLocalName().equalsIgnoreCase("QueueName")
						&& "http://pelvovex.com/uri/products/Types/xsd/1.0".equalsIgnoreCase(
								jmsNode.getNamespaceURI()))
				{
					setQueueName(TransportsUtil.getTextValue(jmsNode));
				}
			}
		}

		// Validation runs only after every child has been applied.
		validateJmsProperties();
	}

	@Override
	public void toXmlElement(Element parentElem) throws GException
	{
		Element transportElem = TransportsUtil.addElement(parentElem, "http://pelvovex.com/uri/products/Types/xsd/1.0",
				"detypes:JmsPToPListener");

		toXmlType(transportElem);
	}

	@Override
	public void toXmlType(Element transportElem) throws GException
	{
		// Validation happens before anything is written into transportElem, although toXmlElement
		// has already added the element itself.
		validateJmsProperties();

		super.toXmlType(transportElem);
		// QueueFactoryName and QueueName are appended in that order, after the base content.
		TransportsUtil.addElement(transportElem, "http://pelvovex.com/uri/products/Types/xsd/1.0", "detypes:QueueFactoryName",
				getQueueFactoryName());

		TransportsUtil.addElement(transportElem, "http://pelvovex.com/uri/products/Types/xsd/1.0", "detypes:QueueName", getQueueName());
	}
}
