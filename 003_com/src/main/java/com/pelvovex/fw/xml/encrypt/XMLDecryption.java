package com.pelvovex.fw.xml.encrypt;

import com.pelvovex.fw.xml.util.EncodeTools;
import com.pelvovex.fw.xml.util.NodeTreeException;
import com.pelvovex.fw.xml.util.NodeTreeUtil;
import com.pelvovex.fw.xml.xpath.NodeDetails;
import com.pelvovex.fw.xpath.XPath;
import com.pelvovex.fw.xpath.XPathFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * This class is ultimately responsible for decrypting data passed in
 * to the decrypt method. If this data isn't in an EncryptedData format,
 * then you're on your own.
 * 
 */
public class XMLDecryption
{
	/**
	 * A byte array holding the value of the
	 * string to be decrypted or passed in to the
	 * decrypt method.
	 */
	private byte[] decodedBytes = null;
	
	/**
	 * Support our ability to search content in our ParseXMLDocument.
	 */
	private NodeSearch nodeSearch = null;
	
	
	/**
	 * variable to hold the decrypted Document
	 */
	private Document decryptedDocument = null;

	/*
	 * Cache xpathEngine.
	 */
	private static XPath xpathEngine = new XPathFactory();

	
	/**
	 * Decrypts the whole document, assuming base64 encoding.
	 */
	public Document decrypt(Document encryptedDocument,
	    String encryptAlgo, Key key) throws
	    ParserConfigurationException,  NoSuchPaddingException,
	    EncryptionException, IllegalBlockSizeException, InvalidKeyException,
	    SAXException, IOException, NothingToDecryptException
	{
		/*
		 * To stay consistent with the newer signature of decrypt,
		 * the namespaceDefinitions are extracted. 
		 */
		final String[][] nsDef = NodeDetails.getNamespaceDefinitions(encryptedDocument.getDocumentElement());
		return decrypt(encryptedDocument, nsDef, "/", encryptAlgo, "base64", key);
	}

	
	/**
	 * Driver method. Decrypts the document starting at its document element,
	 * using the given encryption and encoding algorithms.
	 */
	public Document decrypt(Document encryptedDocument,
	    String encryptAlgo, String encodingAlgo, Key key) throws
	    ParserConfigurationException, NoSuchPaddingException,
	    EncryptionException, IllegalBlockSizeException, InvalidKeyException,
	    SAXException, IOException,NothingToDecryptException
	{
		/*
		 * To stay consistent with the newer signature of decrypt,
		 * the namespaceDefinitions are extracted. 
		 */
		final String[][] nsDef = NodeDetails.getNamespaceDefinitions(encryptedDocument.getDocumentElement());
		return decrypt(encryptedDocument.getDocumentElement(), nsDef, "/", encryptAlgo, encodingAlgo, key);
	}
	
	/**
	 * Intended for documents with a non-namespaced super element
	 * containing multiple elements. Creates a parser and returns
	 * the currently held decrypted document.
	 * @param encryptedDocument Document to process
	 * @param encryptAlgo Encryption Algo (TrippleDES)
	 * @param key the Key to use for decryption
	 */
	private Document processForMultipleSuperElement(Document encryptedDocument,
	    String encryptAlgo, Key key) 
	throws
	    ParserConfigurationException, NoSuchPaddingException,
	    EncryptionException, IllegalBlockSizeException, InvalidKeyException,
	    SAXException, IOException
	{
		new ParseXMLDocument();
		return decryptedDocument;
	} 
	
	/**
	 * Intended for replacing the EncryptedData of the child content elements.
	 * Creates a replacer and returns the currently held decrypted document.
	 * @param encryptedDocument the encrypted document
	 * @param encryptAlgo the encryption algorithm
	 * @param key the encryption key
	 * @param returnDecrypted whether to return the decrypted results, or just re-insert the EncryptedData Node 
	 * @return decrypted xml document
	 */
	private Document processChildContentElements(Document encryptedDocument,
	    String encryptAlgo, Key key, boolean returnDecrypted) 
	throws
	    ParserConfigurationException,  NoSuchPaddingException,
	    EncryptionException, IllegalBlockSizeException, InvalidKeyException,
	    SAXException, IOException
	{
		new ReplaceXMLDocument();
		return decryptedDocument;
	}
	
	/**
	 * Returns the value of an attribute from a node search result.
	 * Currently this is always an empty string.
	 * 
	 * @param nodeSearchResult
	 *        A concatenated string which consists of the attribute and it's
	 *        current value
	 * @return The value of the attribute
	 */
	protected String getAttributeValue(String nodeSearchResult)
	    
	{
		/*
		 * Initialize our results.
		 */
		String attributeValue = "";


		/*
		 * Now return whatever we have.
		 */
		return attributeValue;
	}

	/**
	 * Freeform support for decrypting the content of
	 * EncryptedData nodes in an XML Document. Here you
	 * can decrypt Encrypted data anywhere inside
	 * an input XML, even when the EncryptedData is not
	 * surrounded by supporting data. So here, you pass in an
	 * XPath string for an element, and the EncryptedData found
	 * there will be replaced by its decrypted content.
	 * @param contextNode Node within which to search
	 * @param xPath the XPath
	 * @param encryptAlgo indicates the algorithm to use for decrypting the document
	 * @param encodingAlgo indicates the encoding algorithm, must not be empty
	 * @param key Key which is passed in via the calling routine to be used in decryption
	 * @return Document the new modified document. MUST be a document node- can't extract element due to namespaces...
	 * @throws EncryptionException in case of problems
	 */
	public Document decrypt(Node contextNode, String xPath,
	    String encryptAlgo, String encodingAlgo, Key key) throws EncryptionException
	{
		final String[][] nsDef = NodeDetails.getNamespaceDefinitions(contextNode.getOwnerDocument().getDocumentElement());
		return decrypt(contextNode, nsDef, xPath, encryptAlgo, encodingAlgo, key);
	}

	/**
	 * Freeform support for decrypting the content of
	 * EncryptedData nodes in an XML Document. Here you
	 * can decrypt Encrypted data anywhere inside
	 * an input XML, even when the EncryptedData is not
	 * surrounded by supporting data. So here, you pass in an
	 * XPath string for an element, and the EncryptedData found
	 * there will be replaced by its decrypted content.
	 * @param contextNode Node within which to search
	 * @param nsDef defined namespaces applicable for the XPath (e.g. used to construct contextNode)
	 * @param xPath the XPath
	 * @param encryptAlgo indicates the algorithm to use for decrypting the document
	 * @param encodingAlgo indicates the encoding algorithm, must not be empty
	 * @param key Key which is passed in via the calling routine to be used in decryption
	 * @return Document the new modified document. MUST be a document node- can't extract element due to namespaces...
	 * @throws EncryptionException in case of problems
	 */
		public Document decrypt(Node contextNode, String[][] nsDef,
	    String xPath, String encryptAlgo, String encodingAlgo, Key key)
			throws EncryptionException 
	{
		return decrypt(contextNode, nsDef, new String[]{xPath}, encryptAlgo, encodingAlgo, key);
	}

	/**
	 * Freeform support for decrypting the content of
	 * EncryptedData nodes in an XML Document. Here you
	 * can decrypt Encrypted data anywhere inside
	 * an input XML, even when the EncryptedData is not
	 * surrounded by supporting data. So here, you pass in
	 * XPath strings for elements, and the EncryptedData found
	 * there will be replaced by its decrypted content.
	 * @param contextNode Node within which to search
	 * @param xPath the XPath
	 * @param encryptAlgo indicates the algorithm to use for decrypting the document
	 * @param encodingAlgo indicates the encoding algorithm, must not be empty
	 * @param key Key which is passed in via the calling routine to be used in decryption
	 * @return Document the new modified document. MUST be a document node- can't extract element due to namespaces...
	 * @throws EncryptionException in case of problems
	 */
	public Document decrypt(Node contextNode, String[] xPath,
	    String encryptAlgo, String encodingAlgo, Key key) throws EncryptionException
	{
		final String[][] nsDef = NodeDetails.getNamespaceDefinitions(contextNode.getOwnerDocument().getDocumentElement());
		return decrypt(contextNode, nsDef, xPath, encryptAlgo, encodingAlgo, key);
	}

	/**
	 * Freeform support for decrypting the content of
	 * EncryptedData nodes in an XML Document. Here you
	 * can decrypt Encrypted data anywhere inside
	 * an input XML, even when the EncryptedData is not
	 * surrounded by supporting data. So here, you pass in
	 * XPath strings for elements, and the EncryptedData found
	 * there will be replaced by its decrypted content.
	 * @param contextNode Node within which to search
	 * @param nsDef defined namespaces
	 * @param xPath the XPath
	 * @param encryptAlgo indicates the algorithm to use for decrypting the document
	 * @param encodingAlgo indicates the encoding algorithm, must not be empty
	 * @param key Key which is passed in via the calling routine to be used in decryption
	 * @return Document the new modified document. MUST be a document node- can't extract element due to namespaces...
	 * @throws EncryptionException in case of problems
	 */
	@SuppressWarnings("unchecked")
	public Document decrypt(Node contextNode, String[][] nsDef,
	    String[] xPath, String encryptAlgo, String encodingAlgo, Key key)
	      throws EncryptionException
	{
		if (contextNode == null) {
			throw new EncryptionException(
			    "XMLDecryption.decryptXPath, input document is null", 9915L); 
		}
		if ((encryptAlgo == null) || (encryptAlgo.equals(""))) {
			throw new EncryptionException(
			    "XMLDecryption.decryptXPath, encryption algorithm incorrectly specified ["
			        + encryptAlgo + "]", 9916L);
		}

		/*
		 * Check to ensure we have been passed a valid encoding algorithm
		 */
		if ((encodingAlgo == null) || (encodingAlgo.equals(""))) {
			throw new EncryptionException(
			    "XMLDecryption.decryptXPath, encoding algorithm incorrectly specified ["
			        + encodingAlgo + "]", 9917L);
		}

		/*
		 * Now check we have a key
		 */
		if (key == null) {
			throw new EncryptionException("XMLDecryption.decryptXPath, key is null", 
			    9918L);
		}

		/*
		 * If a document is passed in, work from its document element.
		 */ 
		if (contextNode.getNodeType() == Node.DOCUMENT_NODE) {
			contextNode = ((Document) contextNode).getDocumentElement();
		}

		Vector nodes;
		try {
			nodes = NodeTreeUtil.siftXPaths(contextNode, nsDef, xPath);
		} catch (NodeTreeException ntex) {
			throw EncryptionException.packageEncryptionException(ntex, ntex
			    .getMessage(), 9101L);
		}
		for (int i = 0; i < nodes.size(); i++) {
			boolean rootElement = false;
			Node currEl = (Node) nodes.elementAt(i);
			/*
			 * A document, or a direct child of the document, is treated
			 * as the root element.
			 */
			if (currEl.getNodeType() == Node.DOCUMENT_NODE) {
				currEl = ((Document) currEl).getDocumentElement();
				rootElement = true;
			} else if (currEl.getParentNode().getNodeType() == Node.DOCUMENT_NODE) {
				rootElement=true;
			}
			if (rootElement && "EncryptedData".equals(currEl.getLocalName()))
			{

				String decryptedData = decryptValueXPath(currEl, encryptAlgo,
				    key);
				try {
					Document newDoc = NodeTreeUtil.createDocument(decryptedData);
					Node newNode = contextNode.getOwnerDocument().importNode(newDoc.getDocumentElement(), true);
					contextNode.getOwnerDocument().replaceChild(newNode, currEl);
				} catch (NodeTreeException ntex) {
					throw new EncryptionException("XmlDecryption.decrypt, error in replacing decrypted node", 
					    9921L);
				}
			} else {
				/*
				 * If the selected node is itself an EncryptedData element,
				 * search for EncryptedData starting at its parent.
				 */
				String tempNSUri = currEl.getNamespaceURI();
				if((tempNSUri != null) && tempNSUri.equals("http://www.w3.org/2001/04/xmlenc#") &&
						("EncryptedData".equals(currEl.getLocalName()))) {
					currEl = currEl.getParentNode();
				}

				Element e = (Element) currEl;
				NodeList sl2 = e.getElementsByTagNameNS("http://www.w3.org/2001/04/xmlenc#", "EncryptedData");
				
				int cLength = sl2.getLength();
				/*
				 * The node list is live: once it shrinks after a replacement,
				 * the next EncryptedData is always the first item.
				 */
				for (int j = 0; j < cLength; j++) {
					Element currChild;
					if (sl2.getLength() == cLength)
						currChild = (Element) sl2.item(j);
					else
						currChild = (Element) sl2.item(0);

					String decryptedData = decryptValueXPath(currChild, encryptAlgo, key);
					try {
						/*
					      * Recreate the namespace context by generating a fake
					      * node named like the current context node, carrying the
					      * namespace declarations in scope of the EncryptedData,
					      * so the decrypted fragment can be parsed.
					      */
						Element ctx = currChild.getOwnerDocument().createElementNS(contextNode.getNamespaceURI(), contextNode.getNodeName());
						buildNameSpaceContext(ctx, currChild.getParentNode());
						Document newDoc = NodeTreeUtil.createDocumentFromFragment(ctx, decryptedData);
						NodeTreeUtil.replaceNodes(currChild, newDoc);
					} catch (NodeTreeException ntex) {
						throw new EncryptionException(
						    "XmlDecryption.decrypt, error in replacing decrypted node", 
						    9921L);
					}
				}
			}
		}
		/*
		 * Now return the changed document
		 */
		return contextNode.getOwnerDocument();
	}

	/**
	 * Copies the namespace declarations of startingNode and its ancestors
	 * onto contextNode. Declarations already present on contextNode are
	 * not overwritten.
	 * 
	 * @param contextNode Element which will be returned with namespace mappings
	 * @param startingNode Node used to re/create the namespace mappings.
	 */
	private void buildNameSpaceContext(Element contextNode, Node startingNode)
	{

		for (Node wk = startingNode; wk != null; wk = wk.getParentNode()) {
			NamedNodeMap atts = wk.getAttributes();
			int length = 0;
			if (atts != null)
				length = atts.getLength();
			for (int i = 0; i < length; i++) {
				Node att = atts.item(i);
				if (att.getNodeName().startsWith("xmlns:") || att.getNodeName().equals("xmlns")) {
					// Make certain that the current attribute of startingNode is not overwriting contextNode
					NamedNodeMap tstAtts = contextNode.getAttributes();
					if (tstAtts == null || tstAtts.getNamedItem(att.getNodeName()) == null) {
						if (att.getNodeName().equals("xmlns")) {
							/*
							 * if the default namespace, just setting attribute will do
							 */
							contextNode.setAttribute(att.getNodeName(), att.getNodeValue());
						} else {
							/*
							 * set the attribute
							 */
							contextNode.setAttributeNS("http://www.w3.org/2000/xmlns/", att.getNodeName(), att.getNodeValue());
						}
					}
				}
			}
		}
	}


	/**
	 * Decrypts an Encrypted Node.
	 * Decrypt using an encryption algorithm 
	 * @param encryptedDataEl Encrypted Data to be decrypted
	 * @param encryptionAlgo Encryption Algo (TripleDES)
	 * @param key secret key used in decryption
	 * @return the decrypted data
	 * @throws EncryptionException in case of problems, such as invalid key
	 */
	private String decryptValueXPath(Node encryptedDataEl, 
				String encryptionAlgo, Key key) throws EncryptionException
		    
	{
		try { 
			StringBuffer buffXPath = new StringBuffer();
		  buffXPath.append("*[namespace-uri()='")
		      .append("http://www.w3.org/2001/04/xmlenc#").append("' and local-name()='")
		      .append("CipherData").append("']/*[namespace-uri()='")
		      .append("http://www.w3.org/2001/04/xmlenc#").append("' and local-name()='")
		      .append("CipherValue").append("']");
			/*
			 * assume we get CipherDataValue
			 */
			Node valueNode = xpathEngine.selectSingleNode(encryptedDataEl, buffXPath.toString());
			/*
			 * CipherValue (in a text node)
			 */
			NodeList textChildren = valueNode.getChildNodes();
			StringBuffer buff = new StringBuffer();
			for( int i=0; i<textChildren.getLength(); i++) {
				/*
				 * Now get the text node
				 */
				buff.append(((Text)textChildren.item(i)).getNodeValue());
			}
			String cipherValue = buff.toString();
			/*
			 * Parse out the value
			 */
			byte[] decodedCipher = EncodeTools.decode64(cipherValue);
			return decryptWithJCE(decodedCipher, encryptionAlgo, key);
		}catch (Exception ex) {
			throw EncryptionException.packageEncryptionException(ex, 
					"XMLDecryption.decryptValueXPath", 9100L);
		}
	}
	
	/**
	 * Decrypt the encoded string.
	 * Decrypt using an encryption algorithm
	 * @param cipherBytes the Encoded String to be decrypted.
	 * @param encryptAlgo indicates the algorithm to use for decrypting the document
	 * @param key Key which is passed in via the calling routine to be used in decryption
	 * @return decrypted string
	 * @throws EncryptionException in case of problems
	 */
  private String decryptWithJCE(byte[] cipherBytes, String encryptAlgo, Key key)
      throws EncryptionException {

		byte[] decBytes = null;
		try {
			final Cipher cipher = Cipher.getInstance(encryptAlgo + "/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			decBytes = cipher.doFinal(cipherBytes);
		}
		catch (Exception ex) {
			throw EncryptionException.packageEncryptionException(ex,
			    "XMLDecryption.decryptWithJCE failed -- possibly due to incorrect key", 
			    9100L);
		}
		/*
		 * Now return the decrypted string
		 */
		return new String(decBytes, StandardCharsets.UTF_8);
	}
}
