/*
 * Collects the elements of a document that have a given local name and share the namespace URI of
 * a reference node, in document order, into a Vector.
 */
package com.pelvovex.fw.xml.encrypt;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NodeSearch {
	
	public Vector getNodeSearchVector( Document xmlDocument, Node nsNode, String nodeStr )
	{
     	NodeList nodeList	=	null;
    	Vector nodesVector = new Vector();
	    
    	// The returned DOM list is live, so copying it into the Vector keeps the result fixed if
    	// the tree is edited later.
    	nodeList = xmlDocument.getElementsByTagNameNS( nsNode.getNamespaceURI(), nodeStr );
	    
    	for(int i=0; i<nodeList.getLength(); i++)
			nodesVector.addElement( nodeList.item( i ) );
	
	    return nodesVector;		
	}

}
