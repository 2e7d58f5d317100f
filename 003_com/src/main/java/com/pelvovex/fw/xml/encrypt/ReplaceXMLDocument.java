package com.pelvovex.fw.xml.encrypt;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is used to replace node in document.
 */
public class ReplaceXMLDocument {
	public Document replaceDocument(Document xmlDocument,
			Document replacingDocument, Node replacedNode) {
		// A node cannot be inserted into another document, so a deep copy of the replacing root is
		// imported first. xmlDocument is changed in place.
		Element docEl = replacingDocument.getDocumentElement();
		Node replacingNode = xmlDocument.importNode(docEl, true);
		Node replaceNodeParent = replacedNode.getParentNode();

		replaceNodeParent.replaceChild(replacingNode, replacedNode);

		return (xmlDocument);
	}

	public Document replaceText(Document xmlDocument,
			Document replacingDocument, Node replacedNode) {
		DocumentFragment docFrag = replacingDocument.createDocumentFragment();
		Node rootFirstChild = (replacingDocument.getDocumentElement()).getFirstChild();

		// appendChild moves the root's first child out of replacingDocument. Only that first child
		// is used.
		if (rootFirstChild != null) {
			docFrag.appendChild(rootFirstChild);
		}

		Node replacingNode = xmlDocument.importNode(docFrag, true);
		Node replaceNodeParent = replacedNode.getParentNode();

		// Replacing with a fragment inserts the fragment's children in place of replacedNode.
		replaceNodeParent.replaceChild(replacingNode, replacedNode);

		return (xmlDocument);
	}
    /**
    * This public method is used to replace original node with new node.
    * @param document Document type. Pre-Condition: document should not
    * be null.
    * @param origNode Node type. Pre-Condition: origNode should not be null.
    * @param newNode Node type. Pre-Condition: newNode should not be null.
    * @throw EncryptionException. When any parser error occurs of if original 
    * node is not found (maybe Encrypted by previous XPath Expression)
    */	
	public static void replaceNode(Document document, Node origNode, Node newNode)
	throws EncryptionException {
		try {
			// The cast requires newNode to import as an Element. Any other node type ends as an
			// EncryptionException with code 9100.
			Node newNode1 = (Element) document.importNode(newNode, true);
			Node parentEl = origNode.getParentNode();
			
			// A node replaced by an earlier call has no parent. This is reported with its own
			// message.
			if (parentEl == null)
			{
		          throw new EncryptionException
		            ("Original Element not found, it could be Encrypted by previous XPath expression");
			}

			parentEl.replaceChild(newNode1, origNode);
		} catch (EncryptionException ee) {
			// Rethrown as is, so the generic catch below does not wrap it again.
			throw ee;
		} catch (Exception ex) {
			throw EncryptionException.packageEncryptionException(ex,
					"ReplaceXMLDocument.replaceNode, error", 9100L);
		}
	}
	
    /**
    * This public method is used to replace original node's children
    * with new node.
    * @param document Document type. Pre-Condition: document should not
    * be null.
    * @param origNode Node type. Pre-Condition: origNode should not be null.
    * @param newNode Node type. Pre-Condition: newNode should not be null.
    * @throw EncryptionException. When any parser error occurs.
    */	
	public static void replaceChildren(Document document, Node origNode, Node newNode)
	throws EncryptionException {
		try {
			Node newNode1 = (Element) document.importNode(newNode, true);
			
			NodeList children = origNode.getChildNodes();
			int size = children.getLength();
			
			// The NodeList is live, so removing item 0 shifts the rest down. The size is read
			// before the loop.
			for(int i = 0; i < size; i++) {
				origNode.removeChild(children.item(0));
			}
			
			origNode.appendChild(newNode1);
			
		} catch (Exception ex) {
			throw EncryptionException.packageEncryptionException(ex,
					"ReplaceXMLDocument.replaceNode, error", 9100L);
		}
	}	
	
	public static void addChild(Document document, Node origNode,
			                Node newNode) throws EncryptionException {
		try {
		   Node newNode1 = (Element) document.importNode(newNode, true);
		   origNode.appendChild(newNode1);
		} catch (Exception ex) {
			throw EncryptionException.packageEncryptionException(ex,
					"ReplaceXMLDocument.replaceNode, error", 9100L);
		}
	}
}
