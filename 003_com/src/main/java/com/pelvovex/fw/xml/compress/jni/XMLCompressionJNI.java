package com.pelvovex.fw.xml.compress.jni;

import com.pelvovex.fw.xml.compress.CompressionException;
import com.pelvovex.fw.xml.compress.ElementNotFoundException;
import com.pelvovex.fw.xml.compress.XMLCompression;
import com.pelvovex.fw.xml.compress.XMLDecompression;
import com.pelvovex.fw.xml.util.DOMBuilderPool;
import com.pelvovex.fw.xml.util.impl.DOMBuilderPoolImpl;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * XMLCompressionJNI offers static string based entry points for compressing
 * and decompressing XML documents.
 * 
 */
public class XMLCompressionJNI {

	/**
	 * Source string buffer.
	 */
	private static StringBuffer sourceStr = new StringBuffer();

	/**
	 * Special character string.
	 */
	private static String specialCharStr = "";

	/**
	 * Holds the error message.
	 */
	private static String errorMessageStr = "";

	/**
	 * All entry points are static, so the constructor is package-private and no instance is needed
	 * outside this package.
	 */
	XMLCompressionJNI() {

	}

	/**
	 * Compress the document.
	 * 
	 * @param xmlStr
	 *            the source document.
	 * @return result.
	 * @throws CompressionException
	 *             if error in compress operation.
	 */
	public static String compress(String xmlStr) throws CompressionException {

		// A null input is rejected before any parsing. The message is also kept in the static
		// error field that getErorMessage returns.
		if (xmlStr == null) {
			errorMessageStr = "Input Document cannot be null";
			throw new CompressionException(errorMessageStr);
		}

		XMLCompression xmlCompression = null;

		try {
			Document xmlDocument = getXMLDocument(xmlStr);
			// A null document from the parser is reported as invalid input instead of being passed
			// on to the compressor.
			if (xmlDocument == null) {
				errorMessageStr = "Input Document is invalid";
				throw new CompressionException(errorMessageStr);
			}
			xmlCompression = new XMLCompression();

			// Compress the Document
			Document compressedDocument = xmlCompression.compress(xmlDocument);

			// Output the Compressed Document
			xmlStr = generateXMLString(compressedDocument);

		} catch (Exception excp) {
			// Every failure is rewrapped here with only its message, including the
			// CompressionException thrown inside this try. The original cause is not attached to
			// the new exception.
			errorMessageStr = excp.getMessage();
			throw new CompressionException(errorMessageStr);
		}

		// At this point xmlStr holds the serialized compressed document, not the input text.
		return xmlStr;

	}

	/**
	 * Compress the element.
	 * 
	 * @param xmlStr
	 *            the source document.
	 * @param elementStrArr
	 *            the element that need to compress.
	 * @return result.
	 * @throws CompressionException
	 *             if error in compress operation.
	 * @throws ElementNotFoundException
	 *             if the element is not found.
	 */
	public static String compress(String xmlStr, String[] elementStrArr)
			throws CompressionException, ElementNotFoundException {

		// Both arguments are checked before parsing, so a null element array never reaches
		// XMLCompression.
		if (xmlStr == null) {
			errorMessageStr = "Input Document cannot be null";
			throw new CompressionException(errorMessageStr);
		}
		if (elementStrArr == null) {
			errorMessageStr = "Element Array cannot be null";
			throw new CompressionException(errorMessageStr);
		}

		XMLCompression xmlCompression = null;

		try {
			Document xmlDocument = getXMLDocument(xmlStr);
			if (xmlDocument == null) {
				errorMessageStr = "Input Document is invalid";
				throw new CompressionException(errorMessageStr);
			}
			xmlCompression = new XMLCompression();

			// /Compress Elements present in Document
			Document compressedDocument = xmlCompression.compress(xmlDocument,
					elementStrArr);

			// /Output the Compressed Document
			xmlStr = generateXMLString(compressedDocument);

		} catch (Exception excp) {
			errorMessageStr = excp.getMessage();
			throw new CompressionException(errorMessageStr);
		}

		return xmlStr;
	}

	/**
	 * Decompress the document.
	 * 
	 * @param xmlStr
	 *            the source document.
	 * @return result.
	 * @throws CompressionException
	 *             if error in decompress operation.
	 */
	public static String decompress(String xmlStr) throws CompressionException {

		// This null check throws directly and leaves the stored error message unchanged.
		if (xmlStr == null) {
			throw new CompressionException("Input Document cannot be null");
		}

		try {
			Document xmlDocument = getXMLDocument(xmlStr);
			if (xmlDocument == null) {
				errorMessageStr = "Input Document is invalid";
				throw new CompressionException(errorMessageStr);
			}

			// /Decompress Elements present in Document
			Document decompressedDocument = XMLDecompression
					.decompress(xmlDocument);

			// /Output the Decompressed Document
			xmlStr = generateXMLString(decompressedDocument);

		} catch (Exception excp) {
			errorMessageStr = excp.getMessage();
			throw new CompressionException(errorMessageStr);
		}

		return xmlStr;
	}

	/**
	 * Build the document from the string.
	 * 
	 * @param xmlStr
	 *            the source string.
	 * @return result.
	 * @throws Exception
	 */
	private static Document getXMLDocument(String xmlStr) throws Exception {

		/** Pool of DOM Parser **/
		DOMBuilderPool pool = DOMBuilderPoolImpl.getInstance();
		Document document = null;
		DocumentBuilder documentBuilder = null;
		// The builder comes from a shared pool and goes back in finally, even when parsing throws.
		try {

			StringReader sr = new StringReader(xmlStr);

			/** Get the Builder from Pool **/
			documentBuilder = pool.borrowObject();
			document = documentBuilder.parse(new InputSource(sr));
		} finally {
			// If borrowObject throws, documentBuilder is still null, so nothing is returned to the
			// pool.
			if (documentBuilder != null) {
				/** Return the Builder to the Pool **/
				pool.returnObject(documentBuilder);
			}
		}
		return document;
	}

	/**
	 * Generate XML string from the document.
	 * 
	 * @param xmlDocument
	 *            the source document.
	 * @return result.
	 */
	private static synchronized String generateXMLString(Document xmlDocument) {
		// /Initialization
		sourceStr = new StringBuffer();
		// The shared buffer is reset for each call because getXMLString appends to it rather than
		// building its own result.
		specialCharStr = "";

		// / Adding DocType to Source String
		DocumentType docType = xmlDocument.getDoctype();
		// The DOCTYPE is written into the buffer before the root, and getXMLString then appends to
		// the same buffer, for example <!DOCTYPE root SYSTEM "a.dtd"> followed by a newline.
		if (docType != null) {

			// / Root Name
			sourceStr.append("<!DOCTYPE ");
			sourceStr.append(docType.getName());

			String publicId = docType.getPublicId();
			String systemId = docType.getSystemId();

			// If publicId exits add it with systemId
			if (publicId != null) {

				// When a public id is present, the system id follows it, for example PUBLIC "-//X"
				// "x.dtd".
				sourceStr.append(" PUBLIC \"");
				sourceStr.append(publicId);
				sourceStr.append("\" \"");
				sourceStr.append(systemId);
				sourceStr.append('"');
			}
			// If publicID doesn't exists append system id.
			else {

				if (systemId != null) {
					sourceStr.append(" SYSTEM \"");
					sourceStr.append(systemId);
					sourceStr.append('"');
				}
			}

			// The internal subset is copied verbatim inside square brackets.
			String internalSubset = docType.getInternalSubset();
			if (internalSubset != null) {
				sourceStr.append(" [");
				sourceStr.append(internalSubset);
				sourceStr.append(']');
			}
			sourceStr.append('>');
			sourceStr.append('\n');
		}

		// Output starts at the document element, so the DOCUMENT_NODE branch and its XML
		// declaration are not used on this path.
		return getXMLString(xmlDocument.getDocumentElement());
	}

	/**
	 * Generate XML string from the node.
	 * 
	 * @param node
	 *            the source node.
	 * @return result.
	 */
	private static synchronized String generateXMLString(Node node) {

		// /Initialization
		sourceStr = new StringBuffer();
		specialCharStr = "";

		return getXMLString(node);
	}

	/**
	 * Get the XML string from the given node.
	 * 
	 * @param node
	 *            the source node.
	 * @return result.
	 */
	private static String getXMLString(Node node) {
		NodeList nodeList = null;
		NamedNodeMap namedNodeMap = null;
		// nameStr stays empty unless the element has children. It is appended after the children,
		// so only elements with children get a separate end tag.
		String nameStr = "";

		switch (node.getNodeType()) {

		case Node.DOCUMENT_NODE: {
			// /XML Version Stmt
			sourceStr.append("<?xml version=\"1.0\"?>");

			// /Child nodes are processed below
			break;
		}

		case Node.ELEMENT_NODE: {
			try {

				// /Start element ...
				sourceStr.append("<" + node.getNodeName());
				// /Process Attributes
				namedNodeMap = node.getAttributes();
				for (int j = 0; j < namedNodeMap.getLength(); j++) {
					// Attributes whose values come only from DTD defaults are skipped. Only
					// attributes present in the source are written out.
					if (((Attr) namedNodeMap.item(j)).getSpecified()) {
						sourceStr.append(" " + namedNodeMap.item(j).getNodeName() + "=" + 
										'"' + 
										getValidatedValue(namedNodeMap.item(j).getNodeValue()) + 
										'"');
					}
				}
				// /Process child nodes . . .
				if (node.hasChildNodes()) {
					sourceStr.append(">");
					nameStr = "</" + node.getNodeName() + ">";
				}
				else
					// /End element <Node />. . .
					sourceStr.append("/>");

			} catch (Exception e) {
			}

			break;
		}
		case Node.ENTITY_REFERENCE_NODE:
			// Only the reference is written as &name;. Its expansion is not visited, so it is
			// not written a second time.
			sourceStr.append("&" + node.getNodeName() + ";");

			break;

		case Node.CDATA_SECTION_NODE:
			// CDATA content is written back inside a CDATA section unchanged.
			sourceStr.append("<![CDATA[" + node.getNodeValue() + "]]>");

			break;

		case Node.TEXT_NODE:
			sourceStr.append(getValidatedValue(node.getNodeValue()));
			break;

		case Node.PROCESSING_INSTRUCTION_NODE:
			// The target and the data are separated by two spaces.
			sourceStr.append("<?" + node.getNodeName() + "  "
					+ node.getNodeValue() + "?>");

			break;

		case Node.COMMENT_NODE:
			sourceStr.append("<!--" + node.getNodeValue() + "-->");

		}

		// Children are visited for every node type but entity references. They are written after
		// the start tag and before the end tag held in nameStr.
		if (node.hasChildNodes() && node.getNodeType() != Node.ENTITY_REFERENCE_NODE) {

			nodeList = node.getChildNodes();

			for (int m = 0; m < nodeList.getLength(); m++) {
				getXMLString(nodeList.item(m));
			}
		}

		sourceStr.append(nameStr);

		// This returns the whole buffer so far, including any DOCTYPE, not just this node's
		// markup. Recursive calls ignore the value.
		return sourceStr.toString();
	}

	/**
	 * Escape the characters of an attribute value that cannot appear literally.
	 * 
	 * @param nodeValueStr
	 *            the attribute value.
	 * @return the escaped value.
	 */
	private static String getValidatedValue(String nodeValueStr) {

		// Only <, & and " are replaced. For example, a<b&"c" becomes a&lt;b&amp;&quot;c&quot;,
		// while > and apostrophes pass through unchanged.
		StringBuffer validatedBuffer = new StringBuffer();
		int iLen = nodeValueStr.length();
		for (int i = 0; i < iLen; i++) {
			if (nodeValueStr.charAt(i) == '<') {
				validatedBuffer.append("&lt;");
			} else if (nodeValueStr.charAt(i) == '&') {
				validatedBuffer.append("&amp;");
			} else if (nodeValueStr.charAt(i) == '"') {
				validatedBuffer.append("&quot;");
			} else
				validatedBuffer.append(nodeValueStr.charAt(i));

		}
		return validatedBuffer.toString();
	}

	/**
	 * Return the error message string.
	 * 
	 * @return message.
	 */
	public static String getErorMessage() {
		// Because the field is static and never cleared on success, this returns the message of
		// the most recent failure from any caller.
		return errorMessageStr;
	}

}
