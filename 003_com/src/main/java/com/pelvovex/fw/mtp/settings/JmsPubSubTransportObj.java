/*
 * Publish/subscribe JMS settings kept in the property store of JmsTransportObj. Setting the topic
 * factory or topic name also sets the JMS mode to PubSub. Loading scans the element's direct
 * children for TopicFactoryName and TopicName and then runs validateJmsProperties. Writing
 * validates first and then appends those two children after the base content.
 */
package com.pelvovex.fw.mtp.settings;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.mtp.MTPConstants;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JmsPubSubTransportObj extends JmsTransportObj
{
    public String getTopicFactoryName()
    {
        // The topic factory name shares the K_FACTORY entry that queue factory names use.
        return getString(MTPConstants.K_FACTORY);
    }

    public void setTopicFactoryName(String topicFactoryName)
    {
        setString(MTPConstants.K_FACTORY, topicFactoryName);
        // Both topic setters force PubSub mode as a side effect.
        setString(MTPConstants.K_JMS_MODE, MTPConstants.V_JMS_MODE_PUB_SUB);
    }

    public String getTopicName()
    {
        return getString(MTPConstants.K_TOPIC);
    }
    public void setTopicName(String topicName)
    {
        setString(MTPConstants.K_TOPIC, topicName);
        setString(MTPConstants.K_JMS_MODE, MTPConstants.V_JMS_MODE_PUB_SUB);
    }

    
    public JmsPubSubTransportObj(String name)
    {
        super(name);
    }

    
    public JmsPubSubTransportObj (Element parentElem) throws GException
    {
        super(parentElem);
        // Topic values are read from the element after the base constructor returns.
        loadFromXml(parentElem);
    }    
    
    public void loadFromXml(Element transportElem) throws GException
    {
        super.loadFromXml(transportElem);
        
        // Only direct element children in the namespace count, with names compared
        // case-insensitively. If an element repeats, the last one wins.
        NodeList jmsNodesList = transportElem.getChildNodes();
        if (jmsNodesList != null)
        {
            Node jmsNode = null;
            
            for (int j=0; j<jmsNodesList.getLength(); j++)
            {
                jmsNode = jmsNodesList.item(j);
                if (jmsNode == null || jmsNode.getNodeType() != Node.ELEMENT_NODE)
                {
                    continue;
                }
                
                if ( jmsNode.getLocalName().equalsIgnoreCase("TopicFactoryName") &&
                        "http://pelvovex.com/uri/products/Types/xsd/1.0".equalsIgnoreCase(jmsNode.getNamespaceURI()) )
                {
                    setTopicFactoryName(TransportsUtil.getTextValue(jmsNode));
                }
                else if ( jmsNode.getLocalName().equalsIgnoreCase("TopicName") &&
                        "http://pelvovex.com/uri/products/Types/xsd/1.0".equalsIgnoreCase(jmsNode.getNamespaceURI()) )
                {
                    setTopicName(TransportsUtil.getTextValue(jmsNode));
                }
            }
        }

        // Validation runs after all topic values are applied, so missing values are reported only
        // after the whole scan.
        validateJmsProperties();
    }
    
    public void toXmlElement(Element parentElem) throws GException
    {
        Element transportElem = TransportsUtil.addElement(parentElem, "http://pelvovex.com/uri/products/Types/xsd/1.0", "detypes:JmsPubSubListener");
                                                                              
        toXmlType(transportElem); 
    }

    public void toXmlType(Element transportElem) throws GException
    {
        // Validation runs before any content is written into transportElem.
        validateJmsProperties();
        
        super.toXmlType(transportElem);
        // TopicFactoryName is appended before TopicName, after the base content.
        TransportsUtil.addElement(transportElem, "http://pelvovex.com/uri/products/Types/xsd/1.0", "detypes:TopicFactoryName", getTopicFactoryName());        
        TransportsUtil.addElement(transportElem, "http://pelvovex.com/uri/products/Types/xsd/1.0", "detypes:TopicName", getTopicName());        
    }


}
