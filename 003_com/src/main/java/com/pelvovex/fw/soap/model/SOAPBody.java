/*
 * Holds the ordered parts of a SOAP Body. loadFromXML turns each child node into a part through
 * SOAPPartFactory, and toXML appends each part to a Body element. Adding a fault drops all earlier
 * parts, and lookups search the list by fault type or by part name.
 */
package com.pelvovex.fw.soap.model;

import com.pelvovex.fw.exception.GException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SOAPBody {
	private List parts = new ArrayList();

	public SOAPBody() {
		super();
	}

	/**
	 * For example, parts [a, b] plus a fault give [fault]; adding c afterwards gives [fault, c],
	 * because only the fault clears the list.
	 */
	public void addBodyPart(SOAPBodyPart part) throws GException {
		if(part == null) {
			throw new GException("SOAPBody.addPart, passed in part was null");
		}
		
		if(part instanceof SOAPFault) {
			//clear everthing from parts, only soap fault to be present
			int partsSize = parts.size();
			for(int i=0; i<partsSize; i++) {
				parts.remove(0);
			}
		}
		parts.add(part);
	}

  public void setFault(SOAPFault soapFault) throws GException {
    addBodyPart(soapFault);
  }

  public void toXML(Node soapBody) throws GException {
    try {
      // An empty body writes nothing and skips the node check, so even a null node is accepted
      // then.
      if(parts.size() == 0) {
        return;
      }

        if(soapBody == null || soapBody.getNodeType() != Element.ELEMENT_NODE
          || !soapBody.getLocalName().equals("Body")) {
          throw new GException("SOAPBody.toXML, passed in node was not a proper SOAP Body");
        }
  
        Iterator it = parts.iterator();
        while(it.hasNext()) {
          ((SOAPBodyPart)it.next()).toSOAP(soapBody);
        }
    }
    catch(GException gex)
    {
      throw gex;
    }
    catch(Exception ex)
    {
      // Non-GException failures, such as a DOM error while appending, are rewrapped; GExceptions
      // pass through unchanged.
      throw new GException(ex);
    }
  }	
	public void loadFromXML(Node soapBody) throws GException {
    try {
      if(soapBody == null || soapBody.getNodeType() != Element.ELEMENT_NODE
        || !soapBody.getLocalName().equals("Body")) {
        throw new GException("SOAPBody.loadFromXML, passed in node was not a proper SOAP Body");
      }
      NodeList list = soapBody.getChildNodes();
      // Each child node, text nodes included, goes through the factory and is loaded, then
      // appended after any parts already held.
      for (int i=0; i<list.getLength();i++) {
        SOAPBodyPart bodyPart = SOAPPartFactory.getBodyPart(list.item(i));
        bodyPart.loadFromSOAP(list.item(i));
        parts.add(bodyPart); 
      }
    }
    catch(GException gex)
    {
      throw gex;
    }
    catch(Exception ex)
    {
      throw new GException(ex);
    }

	}

	/**
	 * returns true if it contains SOAP fault in the body
	 * returns false otherwise
	 */
	public boolean isSOAPFault() {
		for(int i=0; i<parts.size(); i++) {
			if(parts.get(i) instanceof SOAPFault) {
				return true;
			}
		}
		return false;
	}


  public SOAPBodyPart getBodyPart(String bodyPartName) throws GException {
    try {
      SOAPBodyPart part = null;

      Iterator it = parts.iterator();
      while(it.hasNext()) {
        part = (SOAPBodyPart) it.next();
        // The first match in list order is returned; an exception while comparing, such as a null
        // name, is wrapped in a GException.
        if( part.getName().equals(bodyPartName) ) {
          return part;
        }
      }
    }
    catch(Exception ex)
    {
      throw new GException(ex);
    }
    return null;
  }

}
