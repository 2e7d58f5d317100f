package com.pelvovex.fw.xml.encrypt.jni;

import com.pelvovex.fw.xml.encrypt.EncryptionException;
import com.pelvovex.fw.xml.encrypt.XMLDecryption;
import com.pelvovex.fw.xml.encrypt.XMLEncryption;
import com.pelvovex.fw.xml.util.DOMBuilderPool;
import com.pelvovex.fw.xml.util.impl.DOMBuilderPoolImpl;

import java.io.IOException;
import java.io.StringReader;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class provides methods to encrypt and decrypt XML nodes.
 */
public class XMLEncryptionJNI {

	/**
	 * All calls share this buffer, which holds the serialized output. Each generateXMLString
	 * overload replaces it before walking the tree, and getXMLString only appends to it.
	 */
	private static StringBuffer sourceStr = new StringBuffer();
	private static String specialCharStr = "";

	/**
	 * Holds the message of the last failure from any call. A successful call does not clear it, so
	 * it may describe an earlier failure.
	 */
	private static String errorMessageStr = "";


	XMLEncryptionJNI() {
	}

	/**
	 * Encrypts an XML document.
	 * 
	 * @param xmlDocumentStr The XML document to be encrypted.
	 * @param algorithmStr The encryption algorithm used for encryption.
	 * @param keyStr The key used for encryption.
	 * @param iEncyptionType The encryption type used for encryption.
	 *
	 * @return The encrypted document as a string.
	 */
	public static String encrypt(String xmlDocumentStr, String algorithmStr,
			String keyStr, int iEncyptionType) throws InvalidKeyException,
			EncryptionException, TransformerException,
			ParserConfigurationException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException {

		// Whitespace-only input is rejected the same way as null.
		if (xmlDocumentStr == null || xmlDocumentStr.trim().equals("")) {
			errorMessageStr = "Input Document cannot be null";
			throw new EncryptionException(errorMessageStr);
		}

		if (keyStr == null || keyStr.trim().equals("")) {
			errorMessageStr = "Input key cannot be null";
			throw new EncryptionException(errorMessageStr);
		}

		if (algorithmStr == null || algorithmStr.trim().equals("")) {
			errorMessageStr = "Input algorithm cannot be null";
			throw new EncryptionException(errorMessageStr);
		}

		try {

			Document documentx = null;
			Document writeDocument = null;

			documentx = getXMLDocument(xmlDocumentStr);

			if (documentx == null) {
				errorMessageStr = "Input Document is invalid";
				throw new EncryptionException(errorMessageStr);
			}

			// The key bytes are the string encoded in the platform default charset. For example,
			// 16 ASCII characters give a 16-byte key.
			SecretKeySpec key = new SecretKeySpec(keyStr.getBytes(),
					algorithmStr);

			XMLEncryption myEncryption = new XMLEncryption();

			writeDocument = myEncryption.encrypt(documentx, algorithmStr, key,
					iEncyptionType);

			xmlDocumentStr = generateXMLString(writeDocument);

		} catch (IOException ioExcp) {
			errorMessageStr = (ioExcp.getMessage());
			throw new EncryptionException(errorMessageStr);

		} catch (SAXException saxExcp) {
			errorMessageStr = (saxExcp.getMessage());
			throw new EncryptionException(errorMessageStr);

		} catch (EncryptionException encExcp) {
			errorMessageStr = (encExcp.getMessage());
			throw new EncryptionException(errorMessageStr);

		} catch (Exception excp) {
			errorMessageStr = (excp.getMessage());
			throw new EncryptionException(errorMessageStr);

		}

		return xmlDocumentStr;

	}

	/**
	 * Encrypts a given node in an XML document.
	 * 
	 * @param xmlDocumentStr The XML document to be encrypted.
	 * @param elementToEncryptStr The node to be encrypted in the XML document.
	 * @param algorithmStr The encryption algorithm used for encryption.
	 * @param keyStr The key used for encryption.
	 * @param iEncyptionType The encryption type to be used for encryption.
	 *
	 * @return The encrypted document as a string.
	 */
	public static String encrypt(String xmlDocumentStr,
			String elementToEncryptStr, String algorithmStr, String keyStr,
			int iEncyptionType) throws InvalidKeyException,
			EncryptionException, TransformerException,
			ParserConfigurationException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException {

		if (xmlDocumentStr == null || xmlDocumentStr.trim().equals("")) {
			errorMessageStr = "Input Document cannot be null";
			throw new EncryptionException(errorMessageStr);
		}

		if (keyStr == null || keyStr.trim().equals("")) {
			errorMessageStr = "Input key cannot be null";
			throw new EncryptionException(errorMessageStr);
		}

		if (elementToEncryptStr == null || elementToEncryptStr.trim().equals("")) {
			errorMessageStr = "Input element cannot be null";
			throw new EncryptionException(errorMessageStr);
		}

		if (algorithmStr == null || algorithmStr.trim().equals("")) {
			errorMessageStr = "Input algorithm cannot be null";
			throw new EncryptionException(errorMessageStr);
		}

		try {

			Document documentx = null;
			Document writeDocument = null;

			documentx = getXMLDocument(xmlDocumentStr);

			if (documentx == null) {
				errorMessageStr = "Input Document is invalid";
				throw new EncryptionException(errorMessageStr);
			}

			SecretKeySpec key = new SecretKeySpec(keyStr.getBytes(),
					algorithmStr);

			XMLEncryption myEncryption = new XMLEncryption();

			writeDocument = myEncryption.encrypt(documentx,
					elementToEncryptStr, algorithmStr, key, iEncyptionType);

			xmlDocumentStr = generateXMLString(writeDocument);

		} catch (IOException ioExcp) {
			errorMessageStr = (ioExcp.getMessage());
			throw new EncryptionException(errorMessageStr);

		} catch (SAXException saxExcp) {
			errorMessageStr = (saxExcp.getMessage());
			throw new EncryptionException(errorMessageStr);

		} catch (EncryptionException encExcp) {
			errorMessageStr = (encExcp.getMessage());
			throw new EncryptionException(errorMessageStr);

		} catch (Exception excp) {
			errorMessageStr = (excp.getMessage());
			throw new EncryptionException(errorMessageStr);
		}
          

		return xmlDocumentStr;

	}

	/**
	 * Encrypts a set of nodes in an XML document.
	 * 
	 * @param xmlDocumentStr The XML document to be encrypted.
	 * @param elementToEncryptStrArr The string array of all elements to be 
	 * 	      encrypted in the xml document.
	 * @param algorithmStr The encryption algorithm used for encryption.
	 * @param keyStr The key used for encryption.
	 * @param iEncyptionType The encryption type used for encryption.
	 *
	 * @return The encrypted document as a string.
	 */
	public static String encrypt(String xmlDocumentStr,
			String[] elementToEncryptStrArr, String algorithmStr,
			String keyStr, int iEncyptionType) throws InvalidKeyException,
			EncryptionException, TransformerException,
			ParserConfigurationException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException {

		if (xmlDocumentStr == null || xmlDocumentStr.trim().equals("")) {
			errorMessageStr = "Input Document cannot be null";
			throw new EncryptionException(errorMessageStr);
		}

		// Only null is rejected for the key and the element array. An empty key string makes the
		// SecretKeySpec constructor throw IllegalArgumentException, which the generic handler
		// below turns into an EncryptionException.
		if (keyStr == null) {
			errorMessageStr = "Input key cannot be null";
			throw new EncryptionException(errorMessageStr);
		}

		if (elementToEncryptStrArr == null) {
			errorMessageStr = "Input element cannot be null";
			throw new EncryptionException(errorMessageStr);
		}

		if (algorithmStr == null || algorithmStr.trim().equals("")) {
			errorMessageStr = "Input algorithm cannot be null";
			throw new EncryptionException(errorMessageStr);
		}

		try {

			Document documentx = null;
			Document writeDocument = null;

			documentx = getXMLDocument(xmlDocumentStr);

			if (documentx == null) {
				errorMessageStr = "Input Document is invalid";
				throw new EncryptionException(errorMessageStr);
			}

			SecretKeySpec key = new SecretKeySpec(keyStr.getBytes(),
					algorithmStr);

			XMLEncryption myEncryption = new XMLEncryption();
			writeDocument = myEncryption.encrypt(documentx,
					elementToEncryptStrArr, algorithmStr, key, iEncyptionType);

			xmlDocumentStr = generateXMLString(writeDocument);

		} catch (IOException ioExcp) {
			errorMessageStr = (ioExcp.getMessage());
			throw new EncryptionException(errorMessageStr);

		} catch (SAXException saxExcp) {
			errorMessageStr = (saxExcp.getMessage());
			throw new EncryptionException(errorMessageStr);

		} catch (EncryptionException encExcp) {
			errorMessageStr = (encExcp.getMessage());
			throw new EncryptionException(errorMessageStr);

		} catch (Exception excp) {
			errorMessageStr = (excp.getMessage());
			throw new EncryptionException(errorMessageStr);

		}

		return xmlDocumentStr;

	}

	/**
	 * Decrypts an XML document.
	 * 
	 * @param xmlDocumentStr The XML document to be decrypted.
	 * @param algorithmStr The algorithm used for encryption.
	 * @param keyStr The key used for encryption.
	 *
	 * @return The decrypted document as a string.
	 */
	public static String decrypt(String xmlDocumentStr, String algorithmStr,
			String keyStr) throws ParserConfigurationException,
			TransformerException, NoSuchPaddingException, EncryptionException,
			IllegalBlockSizeException, InvalidKeyException, SAXException,
			IOException {

		// Encrypted content is always read as base64 when decrypting.
		String encodingAlgo = "base64";

		if (xmlDocumentStr == null || xmlDocumentStr.trim().equals("")) {
			errorMessageStr = "Input Document cannot be null";
			throw new EncryptionException(errorMessageStr);
		}

		if (keyStr == null || keyStr.trim().equals("")) {
			errorMessageStr = "Input key cannot be null";
			throw new EncryptionException(errorMessageStr);
		}

		if (algorithmStr == null || algorithmStr.trim().equals("")) {
			errorMessageStr = "Input algorithm cannot be null";
			throw new EncryptionException(errorMessageStr);
		}

		try {
			Document documentx = null;
			Document writeDocument = null;

			documentx = getXMLDocument(xmlDocumentStr);

			if (documentx == null) {
				errorMessageStr = "Input Document is invalid";
				throw new EncryptionException(errorMessageStr);
			}

			SecretKeySpec key = new SecretKeySpec(keyStr.getBytes(),
					algorithmStr);

			XMLDecryption myDecryption = new XMLDecryption();
			writeDocument = myDecryption.decrypt(documentx, algorithmStr,
					encodingAlgo, key);

			xmlDocumentStr = generateXMLString(writeDocument);

		} catch (Exception excp) {
			errorMessageStr = (excp.getMessage());
			throw new EncryptionException(errorMessageStr);
		}

		return xmlDocumentStr;

	}

	/**
	 * Creates XML document.
	 * 
	 * @param xmlStr XML document in string format.
	 *
	 * @return XML document.
	 */
	private static Document getXMLDocument(String xmlStr) throws Exception {

		StringReader sr = null;
		DOMBuilderPool pool = DOMBuilderPoolImpl.getInstance();
		Document document = null;
		DocumentBuilder documentBuilder = null;

		try {
			sr = new StringReader(xmlStr);
			documentBuilder = pool.borrowObject();
			// Every external DTD or entity resolves to empty input, so parsing never reads from a
			// system ID; external entities expand to nothing.
			documentBuilder.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			document = documentBuilder.parse(new InputSource(sr));

		} finally {
			// A builder goes back to the pool even when parsing throws. Its resolver is cleared
			// first so the next borrower does not inherit it. If borrowing itself fails, there is
			// nothing to return.
			if (documentBuilder != null) {
				documentBuilder.setEntityResolver(null);
				pool.returnObject(documentBuilder);
			}
		}

		return document;
	}

	/**
	 * Converts XML document to string.
	 * 
	 * @param xmlDocument XML document.
	 *
	 * @return XML document in string format.
	 */
	private static synchronized String generateXMLString(Document xmlDocument) {
		sourceStr = new StringBuffer();
		specialCharStr = "";
		DocumentType docType = xmlDocument.getDoctype();

		if (docType != null) {
			sourceStr.append("<!DOCTYPE ");
			sourceStr.append(docType.getName());
			String publicId = docType.getPublicId();
			String systemId = docType.getSystemId();
			if (publicId != null) {
				sourceStr.append(" PUBLIC \"");
				sourceStr.append(publicId);
				sourceStr.append("\" \"");
				sourceStr.append(systemId);
				sourceStr.append('"');
			} else {
				if (systemId != null) {
					sourceStr.append(" SYSTEM \"");
					sourceStr.append(systemId);
					sourceStr.append('"');
				}
			}
			String internalSubset = docType.getInternalSubset();
			if (internalSubset != null) {
				// The internal subset is copied verbatim inside brackets, for example " [<!ENTITY
				// e 'x'>]".
				sourceStr.append(" [");
				sourceStr.append(internalSubset);
				sourceStr.append(']');
			}
			sourceStr.append('>');
			sourceStr.append('\n');
		}

		// Serialization starts at the root element, not the Document node, so the output never
		// gets an XML declaration. It only has the doctype line when there is one.
		return getXMLString(xmlDocument.getDocumentElement());

	}

	/**
	 * Converts a DOM node to string.
	 * 
	 * @param node DOM node.
	 *
	 * @return XML document in string format.
	 */
	private static synchronized String generateXMLString(Node node) {

		sourceStr = new StringBuffer();
		specialCharStr = "";

		return getXMLString(node);

	}

	/**
	 * Converts a DOM node to string.
	 * 
	 * @param node DOM node.
	 *
	 * @return XML document in string format.
	 */
	private static String getXMLString(Node node) {

		NamedNodeMap namedNodeMap;
		NodeList nodeList;
		String nameStr = "";

		switch (node.getNodeType()) {

		case Node.DOCUMENT_NODE:
			sourceStr.append("<?xml version=\"1.0\"?>");
			break;

		case Node.ELEMENT_NODE:
			try {

				sourceStr.append("<" + node.getNodeName());

				namedNodeMap = node.getAttributes();
				for (int j = 0; j < namedNodeMap.getLength(); j++) {
					// Only attributes present in the source are written. Values filled in from DTD
					// defaults are left out.
					if (((Attr) namedNodeMap.item(j)).getSpecified()) {
						sourceStr
								.append(" " + namedNodeMap.item(j).getNodeName() + "=\""
										+ getValidatedValue(
												namedNodeMap.item(j).getNodeValue())
										+ '"');
					}
				}
				if (node.hasChildNodes()) {
					sourceStr.append(">");
					nameStr = "</" + node.getNodeName() + ">";
				} else
					sourceStr.append("/>");

			} catch (Exception e) {
			}
			break;

		case Node.ENTITY_REFERENCE_NODE:
			// Only the reference is written, not its expansion. With the reference "&ent;"
			// and replacement "abc", the output is "&ent;" rather than "&ent;abc".
			sourceStr.append("&" + node.getNodeName() + ";");

			return sourceStr.toString();

		case Node.TEXT_NODE:
			sourceStr.append(getValidatedValue(node.getNodeValue()));
			break;

		case Node.CDATA_SECTION_NODE:
			sourceStr.append("<![CDATA[" + node.getNodeValue() + "]]>");
			break;

		case Node.COMMENT_NODE:
			sourceStr.append("<!--" + node.getNodeValue() + "-->");
			break;

		case Node.PROCESSING_INSTRUCTION_NODE:
			sourceStr.append("<?" + node.getNodeName() + "  "
					+ node.getNodeValue() + "?>");
			break;

		default:
			break;
		}

		// Children are written after the start tag and before the closing tag, in document order.
		// An entity reference returns before this point, so its expansion is not walked.
		if (node.hasChildNodes()) {
			nodeList = node.getChildNodes();
			for (int m = 0; m < nodeList.getLength(); m++) {
				getXMLString(nodeList.item(m));
			}
		}

		// This is empty for every node except an element that has children, so a self-closed
		// element gets no closing tag.
		sourceStr.append(nameStr);

		// Each recursive call returns the whole buffer so far, but only the outermost return value
		// is used.
		return sourceStr.toString();
	}

	/**
	 * Escapes the characters of an attribute value as required in xml.
	 * 
	 * @param nodeValueStr Text value.
	 *
	 * @return The escaped value.
	 */
	private static String getValidatedValue(String nodeValueStr) {
		int iLen;
		int i;
		StringBuffer validatedBuffer = new StringBuffer();

		iLen = nodeValueStr.length();
		for (i = 0; i < iLen; i++) {
			// Only '<', '&' and '"' are escaped; '>' and all other characters pass through. For
			// example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
			if (nodeValueStr.charAt(i) == '<')
				validatedBuffer.append("&lt;");
			else if (nodeValueStr.charAt(i) == '&')
				validatedBuffer.append("&amp;");
			else if (nodeValueStr.charAt(i) == '"')
				validatedBuffer.append("&quot;");
			else
				validatedBuffer.append(nodeValueStr.charAt(i));
		}
		
		return validatedBuffer.toString();
	}
	
	/**
	 * Retrieves the error message.
	 * 
	 * @return The error message.
	 */
	
	public static String getErorMessage() {
		
		// The value is null when the failing exception had no message.
		return errorMessageStr;
		
	}
	
	
}
