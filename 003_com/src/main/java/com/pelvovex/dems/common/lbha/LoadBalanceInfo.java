/*
 * Ordered list of LoadBalanceItem entries, each a service key, transport name and weight, with a
 * round trip to XML. toXML appends one LoadBalanceInfo element holding a LoadBalanceItem child
 * with three attributes per entry. loadFromXML reads that shape back, appending to the list and
 * parsing weights with a fallback of 1. getLoadBalanceXML builds a new document through toXML, and
 * getUniqueSvcKeys returns the distinct service keys in first-seen order.
 */
package com.pelvovex.dems.common.lbha;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.xml.XmlUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LoadBalanceInfo
{
   private static final String ELEMENT_NAME_LOAD_BALANCE_INFO = "LoadBalanceInfo";
   private static final String ELEMENT_NAME_LOAD_BALANCE_ITEM = "LoadBalanceItem";
   private static final String ATTR_NAME_SERVICE_KEY = "serviceKey";
   private static final String ATTR_NAME_WEIGHT = "weight";
   private static final String ATTR_NAME_TRANSPORT_NAME = "name";

   /**
    * Untyped list of LoadBalanceItem; setItems may replace it, even with null, and
    * addLoadBalanceItem and toXML tolerate that null.
    */
   private ArrayList items = new ArrayList();

   public void addItem(LoadBalanceItem item)
   {
      items.add(item);
   }

   public LoadBalanceItem getItem(int index)
   {
      return (LoadBalanceItem) items.get(index);
   }

   public int getSize()
   {
      return items.size();
   }

   public Iterator iterator()
   {
      return items.iterator();
   }

   public ArrayList getUniqueSvcKeys()
   {
	   ArrayList svcKeys = new ArrayList();
	   LoadBalanceItem lbItem = null;
	   for(int i = 0; i < items.size(); i++)
	   {
		   lbItem = (LoadBalanceItem)items.get(i);
		   // contains compares with equals by linear scan, so keys A, B, A give [A, B].
		   if(!svcKeys.contains(lbItem.getServiceKey()))
		   {
			   svcKeys.add(lbItem.getServiceKey());
		   }
	   }
	   return svcKeys;
   }

	public void addLoadBalanceItem(LoadBalanceItem lbItem)
	{
		// Null items are dropped silently.
		if (lbItem != null)
		{
			if (items == null)
				items = new ArrayList();
			items.add(lbItem);
		}
	}

	public void addLoadBalanceItem(String serviceKey, String transportName, int weight)
	{
		LoadBalanceItem lbItem = new LoadBalanceItem();
		lbItem.setServiceKey(serviceKey);
		lbItem.setTransportName(transportName);
		lbItem.setWeight(weight);
		addLoadBalanceItem(lbItem);
	}

	public void addLoadBalanceItem(String serviceKey,
			String transportName, String weightStr) {
		// Fallback weight when weightStr is null, empty or not an integer: "5" gives 5, while ""
		// or "abc" gives 1.
		int weight = 1;
		try
		{
			weight = Integer.parseInt(weightStr);
		}
		catch (Exception e) {	}
		addLoadBalanceItem(serviceKey, transportName, weight);
	}

	public Document getLoadBalanceXML() throws GException
	{
		Document doc = null;
		try {
			doc = XmlUtil.newDocument();
		}
		catch(GException ex) {
			// The creation failure gets a detail message and is rethrown as the same exception.
			ex.setDetails("Error in creating emptry document for load balance xml");
			throw ex;
		}
		toXML(doc);
		return doc;
	}

	/**
	   Result Schema:
	    <LoadBalanceInfo>
	        <LoadBalanceItem serviceKey="" name="" weight="" />
	        [0 or more LoadBalanceItem elements allowed]
	    </LoadBalanceInfo>
	*/
	public Node toXML(Node parentNode)
	{
		// A null parent is handed back unchanged and nothing is written.
		if (parentNode == null)
			 return parentNode;

		Element lbInfoElem = addElement(parentNode, ELEMENT_NAME_LOAD_BALANCE_INFO);
		ArrayList svcLBItems = getItems();
		LoadBalanceItem svcLBItem = null;
		Element lbItemElem = null;

		for (int i=0; svcLBItems != null && i<svcLBItems.size(); i++)
		{
			svcLBItem = (LoadBalanceItem) svcLBItems.get(i);
			lbItemElem = addElement(lbInfoElem,ELEMENT_NAME_LOAD_BALANCE_ITEM);
			lbItemElem.setAttribute(ATTR_NAME_SERVICE_KEY, svcLBItem.getServiceKey());
			lbItemElem.setAttribute(ATTR_NAME_TRANSPORT_NAME, svcLBItem.getTransportName());
			lbItemElem.setAttribute(ATTR_NAME_WEIGHT, Integer.toString(svcLBItem.getWeight()));
		}
		return parentNode;
	}

	/**
	 * add an element to the parent element
	 */
	private static Element addElement(Node parentElement, String nodeName) {
		Document doc = null;
		// A Document has no owner document, so it serves as its own factory; any other node uses
		// its owner.
		if (parentElement instanceof Document)
			doc = (Document)parentElement;
		else
			doc = parentElement.getOwnerDocument();
		Element elem = doc.createElement(nodeName);
		parentElement.appendChild(elem);
		return elem;
	}

	public void loadFromXML(final Node parentNode)
	{
		if (parentNode == null)
			 return;

		Element lbInfoElem = null;
		if (parentNode instanceof Document)
			lbInfoElem = (Element)(((Document)parentNode).getFirstChild());
		if (parentNode instanceof Element)
			lbInfoElem = (Element)parentNode;

		// Any other node type, or a root with another name, leaves the list untouched without an
		// error.
		if (lbInfoElem == null ||
				!lbInfoElem.getNodeName().equals(ELEMENT_NAME_LOAD_BALANCE_INFO))
		{
			return;
		}
		NodeList nl = lbInfoElem.getChildNodes();
		Element lbItemElem = null;
		for (int i = 0; nl != null && i < nl.getLength(); i++)
		{
			// Only direct children are scanned, and the name check skips text and whitespace nodes
			// between items.
			if (nl.item(i).getNodeName().equals(ELEMENT_NAME_LOAD_BALANCE_ITEM))
			{
				lbItemElem = (Element)nl.item(i);
				// getAttribute returns an empty string for a missing attribute, so an item without
				// a weight is loaded with weight 1.
				addLoadBalanceItem(lbItemElem.getAttribute(ATTR_NAME_SERVICE_KEY),
						lbItemElem.getAttribute(ATTR_NAME_TRANSPORT_NAME),
						lbItemElem.getAttribute(ATTR_NAME_WEIGHT));
			}
		}
	}

	public ArrayList getItems()
	{
		// The live list is returned, so changes by callers affect this object.
		return items;
	}

	public void setItems(final ArrayList items)
	{
		this.items = items;
	}
}
