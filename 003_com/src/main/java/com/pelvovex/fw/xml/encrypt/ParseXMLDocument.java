package com.pelvovex.fw.xml.encrypt;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.xml.util.DOMBuilderPool;
import com.pelvovex.fw.xml.util.impl.DOMBuilderPoolImpl;
import com.pelvovex.fw.xpath.XPath;
import com.pelvovex.fw.xpath.XPathFactory;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class is used to parse the XML Document. It converts
 * the XML document to string or otherwise
 */

public class ParseXMLDocument {
	/**
	 * Static, so it is shared by every instance. While true, an element is written as its start
	 * tag with attributes only, without children or end tag.
	 */
	static boolean isParentNode;
	/**
	 * One buffer shared by the recursive serializer. Each entry point replaces it before starting,
	 * so calls on one instance must not overlap.
	 */
	private StringBuffer sourceStr; 
	private Vector nodeStringVector;
	private Vector nodesVector;
	private Vector childStringVector;
    private int iElementCount;
    private int iTextCount;
    private int iNodeCount = 0;
	/**
	 * This method is used to get XML String from XML Document.
	 *
	 * @param xmlDocument Document type. Pre-Condition xmlDocument is not null.
	 * @return java.lang.String.
	 */

	protected String getXMLString(Document xmlDocument) {
		// A fresh buffer makes the result hold only this document.
		sourceStr = new StringBuffer();
		DocumentType docType = xmlDocument.getDoctype();
		if (docType != null) {
			sourceStr.append("<!DOCTYPE ");
			sourceStr.append(docType.getName());
			String publicId = docType.getPublicId();
			String systemId = docType.getSystemId();
			// The PUBLIC form always carries the system id after the public id.
			if (publicId != null) {
				sourceStr.append(" PUBLIC \"");
				sourceStr.append(publicId);
				sourceStr.append("\" \"");
				sourceStr.append(systemId);
				sourceStr.append('"');
			} else if (systemId != null) {
				sourceStr.append(" SYSTEM \"");
				sourceStr.append(systemId);
				sourceStr.append('"');
			}
			// The internal subset is copied back verbatim between brackets.
			String internalSubset = docType.getInternalSubset();
			if (internalSubset != null) {
				sourceStr.append(" [");
				sourceStr.append(internalSubset);
				sourceStr.append(']');
			}
			sourceStr.append('>');
			sourceStr.append('\n');
		}
		// Only the root element and its subtree are written. Comments and processing instructions
		// outside the root are not.
		return (getStringFromXMLNodeorDocument(
				xmlDocument.getDocumentElement()));
	}
	
   /**
    * This method is used to count number of nodes with given name in
    * document..
    *
    * @param xmlDocument Document type. Pre-Condition xmlDocument is not null.
    * @param nodeNameStr String type, that is name of Element node.
    * @param typeOfNode Integer type: 2 or 5 counts the named elements,
    *        3 counts the named elements and collects the strings of their
    *        children, 4 counts the non-blank text children of the named
    *        elements.
    * @return Integer Documentation.
    */
	int getNodeCount(Document xmlDocument, String nodeNameStr,
			int typeOfNode) {
        int iCount = 0;		
		if (typeOfNode == 2 ||
			typeOfNode == 5) {
				iElementCount = 0;
				// Fresh vectors, because getElementCount only appends. Results of an earlier call
				// would otherwise mix in.
				nodesVector = new Vector();
				nodeStringVector = new Vector();
				iCount =  getElementCount(xmlDocument.getDocumentElement(),
						nodeNameStr);
		} else if (typeOfNode == 3) {
			    iElementCount = 0;
				nodesVector = new Vector();
				nodeStringVector = new Vector();			
				int elementNodeCount = 
					    getElementCount(xmlDocument.getDocumentElement(), 
						nodeNameStr);
				iCount = elementNodeCount;			
			if (elementNodeCount == 0) {
				 iCount = elementNodeCount;
			 }			
			 if (elementNodeCount > 0) {
				// For type 3, each matched element's children are serialized and joined into one
				// string per element.
				Vector childVector = getNodeVector();
				childStringVector = new Vector();

				for (int j = 0; j < childVector.size(); j++) {
					StringBuffer buffer = new StringBuffer();
					Node childNode = (Node) childVector.get(j);

					// If any matched element has no children, the whole result is 0 and the
					// strings collected so far are dropped.
					if (!(childNode.hasChildNodes())) {
						return 0;
					}
					NodeList childNodeList = childNode.getChildNodes();

					for (int k = 0; k < childNodeList.getLength(); k++) {
						// getXMLNodeString starts a new buffer, so each child's string holds that
						// child alone.
						buffer.append(
							getXMLNodeString(childNodeList.item(k)));
					}

					childStringVector.addElement(buffer.toString());
				}
			}
		} else if (typeOfNode == 4) {
            // For type 4, nodesVector ends up holding text nodes, not elements.
            iTextCount = 0;
			nodesVector = new Vector();
			nodeStringVector = new Vector();
			getTextCount(xmlDocument.getDocumentElement(), 
					nodeNameStr); 
			iCount = iTextCount;
		}
        return iCount;
	}

	/**
	 * Counts text children of the given nodes. The loop starts at index 1, so each node's first
	 * child is never counted.
	 */
	protected int checkChildNodes(Vector forChildCountVector) {
		int iCnt = 0;

		for (int j = 0; j < forChildCountVector.size(); j++) {
			Node childNode = (Node) forChildCountVector.get(j);

			if (childNode.hasChildNodes()) {
				NodeList childNodeList = childNode.getChildNodes();

				for (int k = 1; k < childNodeList.getLength(); k++) {
					if (childNodeList.item(k).getNodeType() == 
						Node.TEXT_NODE) {
						iCnt = iCnt + 1;
					}
				}
			}
		}

		return (iCnt);
	}

	/**
	 * This public method is used to convert an XML node to string.
	 *
	 * @param node It is of type Node. Pre-Condition node is not null.
	 * @return String.
	 */
	public String getXMLNodeString(Node node) {
		// A new buffer makes the result the string of this node only.
		sourceStr = new StringBuffer();
		return (getStringFromXMLNodeorDocument(node));
	}

	/**
	 * This method is used to convert string to XML Document.
	 *
	 * @param decryptedStr String.
	 * @return Document.
	 * @see Document
	 */

	protected Document getXMLDocument(String decryptedStr) 
		 throws ParserConfigurationException, SAXException, IOException, EncryptionException { 
		Document document = null;		
		DocumentBuilder documentBuilder = null;
		DOMBuilderPool pool = null;
		StringReader sr;
	
		try {
			 pool = DOMBuilderPoolImpl.getInstance();
				 
			 // The builder comes from a shared pool and goes back in finally, whether or not
			 // parsing succeeds.
			 documentBuilder = pool.borrowObject();
				 
			 sr = new StringReader(decryptedStr);
			 document = documentBuilder.parse(new InputSource(sr));
		} catch(GException pce) {
			 throw new EncryptionException(pce.getMessage());
		} catch(SAXException se) {
			throw new EncryptionException(se.getMessage());
		} catch(IOException io) {
			throw new EncryptionException(io.getMessage());
		}finally {
			// The builder is returned only if one was borrowed. A failure to return it is ignored,
			// so the parse result or parse error still reaches the caller.
			if(documentBuilder != null) {
			   try {
			  	   pool.returnObject(documentBuilder);
			   } catch (Exception e) {
				   //	   $JL-EXC$
			   }
			}  
		}
		return (document);
	}
	

/**
 * This private method is used to convert XML document to string.
 *
 * @param node Pre-Condition, node is not null.
 * @return String.
 * @see Node
 */
	private String getStringFromXMLNodeorDocument(Node node) {
		    // Holds this element's closing tag. It stays empty for a childless element. As a
		    // local, each recursion level closes its own element after its children.
		    String nameStr = new String();

		if (isParentNode) {

			switch (node.getNodeType()) {
			case Node.ELEMENT_NODE: {
				sourceStr.append("<" + node.getNodeName());

				NamedNodeMap namedNodeMap = node.getAttributes();
				for (int j = 0; j < namedNodeMap.getLength(); j++) {
					// Only attributes given in the source are written. DTD defaults are left out,
					// and a parse against the same DTD restores them.
					if (((Attr) namedNodeMap.item(j)).getSpecified()) {
						sourceStr.append(" " + namedNodeMap.item(j).getNodeName() +
								"=\"" +
								getValidatedValue(namedNodeMap.item(j).getNodeValue()) +
								'"');
					}
				}
				sourceStr.append(">");
			}
			break;
			}
		} else {
			switch (node.getNodeType()) {
			// Nothing is written for the document node itself, but its children are still visited.
			case Node.DOCUMENT_NODE:
				break;
			case Node.PROCESSING_INSTRUCTION_NODE:
				sourceStr.append("<?" + node.getNodeName() + "  " +
						node.getNodeValue() + "?>");
				break;

			case Node.ELEMENT_NODE:
				try {

					sourceStr.append("<" + node.getNodeName());

					NamedNodeMap namedNodeMap = node.getAttributes();
					for (int j = 0; j < namedNodeMap.getLength(); j++) {
						if (((Attr) namedNodeMap.item(j)).getSpecified()) {
						sourceStr.append(" " + namedNodeMap.item(j).getNodeName() +
								"=\"" +
								  getValidatedValue(namedNodeMap.item(j).getNodeValue()) +
								'"');
						}
					}

					// A childless element becomes an empty-element tag, e.g. <a/>. Otherwise its
					// end tag is kept in nameStr.
					if (node.hasChildNodes()) {
						sourceStr.append(">");
					    nameStr = "</" + node.getNodeName() + ">";
						
					} else {
						sourceStr.append("/>");
					}
				} catch (Exception excp) {
					// $JL-EXC$
				}
				break;

			case Node.ENTITY_REFERENCE_NODE: {
				sourceStr.append("&" + node.getNodeName() + ";");
			}
			break;

			case Node.CDATA_SECTION_NODE: {
				sourceStr.append("<![CDATA[" + node.getNodeValue() + "]]>");
			}
			break;
			case Node.TEXT_NODE: {
				sourceStr.append(getValidatedValue(node.getNodeValue()));
			}
			break;

			case Node.COMMENT_NODE:
				sourceStr.append("<!--" + node.getNodeValue() + "-->");
				break;
			}

			// Children of every node type but entity references are visited, so an entity
			// reference's expansion is not written after "&name;".
			if (node.hasChildNodes() && node.getNodeType() != Node.ENTITY_REFERENCE_NODE) {
				NodeList list = node.getChildNodes();

				for (int m = 0; m < list.getLength(); m++) {
                    getStringFromXMLNodeorDocument(list.item(m));			
				}
			}
			sourceStr.append(nameStr);
		}
		// Returns the whole buffer, not just this node's part. Recursive callers ignore the value.
		return (sourceStr.toString());
	}


    /**
    * This private method is used to get count of nodes with given name in document 
    * node is not null.
    *
    * @param node Pre-Condition: node and nodeNameStr should not be null.
    * @return int.
    * @see Node
    */
	private int getElementCount(Node node, String nodeNameStr) {
		// A null or blank name gives 0 and leaves the vectors untouched.
		if (nodeNameStr != null && !(nodeNameStr.trim()).equals("")) {
			if (node.hasChildNodes()) {
				NodeList list = node.getChildNodes();

				for (int i = 0; i < list.getLength(); i++) {
					if (list.item(i).getNodeType() == Node.ELEMENT_NODE) {
					        Node testNode = list.item(i);
							// Matching by qualified or local name means "x:item" and "item" both
							// match the name "item".
							if (nodeNameStr.equals(testNode.getNodeName()) ||
							nodeNameStr.equals(testNode.getLocalName())) {
							iElementCount = iElementCount + 1;
							nodesVector.addElement(list.item(i));
						}
					}

					// Matched elements are searched too, so nested matches are counted and
					// collected in document order.
					if (list.item(i).hasChildNodes()) {
						getElementCount(list.item(i), nodeNameStr);
					}
				}
			}

			// The total lives in iElementCount, which callers reset before the first call.
			return (iElementCount);
		} else {
			return (0);
		}
	}
    /**
    * This private method is used to get count of elements in given 
    * Xpath expression.
    *
    * @param contextNode Pre-Condition: contextNode, xPath and nsNode should not be null.
    * @return int.
    * @see Node
    */
	private int getElementCountXPath(Element contextNode, 
			           String xPath, Node nsNode) throws EncryptionException { 
		List list = null;
		XPath xpathEngine = null;
		try {			              	
	        xpathEngine =  new XPathFactory((Element) nsNode);
	        list = xpathEngine.selectNodes(contextNode, xPath);
	        Iterator ll = list.iterator();

	        while (ll.hasNext()) {
		       // Selected nodes are appended to nodesVector, which is not reset here.
		       nodesVector.add(ll.next());
	        }
	    } catch(Exception ex) {
			throw EncryptionException.packageEncryptionException(ex, 
					          "ParseXMLDocument.getElementCountPath",0L);
		}
		return list.size();
	}


	/**
	 * This protected method is used to get vector of all nodes
	 *
	 * @return Vector.
	 * @see Vector
	 */

	protected Vector getNodeVector() {
		return (nodesVector);
	}

	/**
	 * This protected method is used to get vector of all node strings.
	 *
	 * @return Vector.
	 * @see Vector
	 */
	
	protected Vector getNodeStringVector() {

		// Each call appends again, so a second call repeats every entry. Only getNodeCount clears
		// the vector.
		for (int i = 0; i < nodesVector.size(); i++) {
			sourceStr = new StringBuffer();
			nodeStringVector.addElement(
					getStringFromXMLNodeorDocument(
							(Node) nodesVector.get(i)));
		}

		return (nodeStringVector);
	}
/**
*
* @return vector of child node strings.
*/
	protected Vector getNodeChildStringVector() {
		return (childStringVector);
	}

	protected void getTextCount(Node node, String nodeNameStr) {
        if (nodeNameStr == null || (nodeNameStr.trim()).equals("")) {
			 iTextCount = 0;
        }			 
		if (node.hasChildNodes()) {
			NodeList list = node.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {               
				Node testNode = list.item(i);				
				if (testNode.getNodeType() == Node.ELEMENT_NODE && 
					(nodeNameStr.equals(testNode.getNodeName()) || nodeNameStr.equals(testNode.getLocalName()))) {
					if (testNode.hasChildNodes()) {
						NodeList childTextList = testNode.getChildNodes();
						for (int j = 0; j < childTextList.getLength(); j++) {
							 Node testChild = childTextList.item(j);
							 // Whitespace-only text is skipped, so indentation between tags is not
							 // counted.
							 if (testChild.getNodeType() == Node.TEXT_NODE && 
                               !(((Text) testChild).getData().trim()).equals("")) {
                               iTextCount = iTextCount +1;
							   nodesVector.addElement(testChild);
							}
						}
				    }
		       }
			   if(list.item(i).hasChildNodes()) {
				   getTextCount(list.item(i), nodeNameStr);
			   }  
				
		}
	}

	}

	boolean isRootNode(Document xmlDocument, String[] elementStrArr) {
		boolean isRoot = false;
		int i = 0;
		int iLength = elementStrArr.length;
		Node rootNode = xmlDocument.getDocumentElement();
		String nodeNameStr = rootNode.getNodeName().trim();

		// The break leaves i on the matching entry, which is used below.
		for (; i < iLength; i++) {
			if ((elementStrArr[i]).equals(nodeNameStr)) {
				isRoot = true;

				break;
			}
		}

		if (isRoot)
		{
			iNodeCount = 0;
			updateCount(rootNode, elementStrArr[i]);

			// True only when no element below the root bears the root's name, as counted into
			// iNodeCount.
			if (iNodeCount == 0)
			{
				return (true);
			}
		}

		return (false);
	}

	private void updateCount(Node node, String nodeNameStr) {
		if (node.hasChildNodes()) {
			NodeList nodeList = node.getChildNodes();
			int iLength = nodeList.getLength();

			for (int i = 0; i < iLength; i++) {
				if (((nodeList.item(i)).getNodeType() == Node.ELEMENT_NODE) && 
						((nodeList.item(i)).getNodeName().trim()).equals(nodeNameStr)) {
					iNodeCount = iNodeCount + 1;
				}

				if ((nodeList.item(i)).hasChildNodes()) {
					updateCount(nodeList.item(i), nodeNameStr);
				}
			}
		}
	}
	
	/**
	 * Escapes <, & and " for a double-quoted attribute value. For example a"b<c becomes
	 * a&quot;b&lt;c. The characters > and ' are legal there and pass through.
	 */
	private String getValidatedValue(String nodeValueStr) {

		StringBuffer validatedBuffer = new StringBuffer();
		int iLen = nodeValueStr.length();
		for(int i = 0; i < iLen; i++) {
			if( nodeValueStr.charAt(i) == '<') {
				validatedBuffer.append("&lt;");		
			} else if (nodeValueStr.charAt(i) == '&') {
				validatedBuffer.append("&amp;");
			}
			else if (nodeValueStr.charAt(i) == '"') {
				validatedBuffer.append("&quot;");
			}
			else {
				validatedBuffer.append(nodeValueStr.charAt(i));
			}
		}
		return validatedBuffer.toString();
	}
}
