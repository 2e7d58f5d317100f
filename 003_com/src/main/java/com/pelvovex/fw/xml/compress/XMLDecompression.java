package com.pelvovex.fw.xml.compress;

import com.pelvovex.fw.xml.DeXmlConstants;
import com.pelvovex.fw.xml.util.EncodeTools;
import com.pelvovex.fw.xml.util.Huffman;
import com.pelvovex.fw.xml.util.NodeTreeException;
import com.pelvovex.fw.xml.util.NodeTreeUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Only static methods are used. The constructor is package-private, so outside code cannot create
 * an instance.
 */
public class XMLDecompression {
	// DO NOT INITIALIZE
	XMLDecompression() { }
	/**
	 * Method decompress
	 * decompresses whole XML document, decode using base-64
	 *
	 *	@param xmlDocument XML document to decompress
	 *	@return Document containing all compressed values decompressed
	 */
	public static Document decompress(Document xmlDocument) throws CompressionException {
		return decompress(xmlDocument, "ahuff", "b64");
	}
	/**
	 * Method decompress
	 * decompresses whole XML document, user specifies compress and encode algorithm
	 *
	 *	@param xmlDocument XML document to decompress
	 *    @param compression Compression algorithm used to compress document
	 *    @param encoding Encoding algorithm used on compressed document
	 *
	 *	@return Document containing all compressed values decompressed
	 */
	public static Document decompress(Document xmlDocument,
									  String compression,
									  String encoding)
		throws CompressionException {
		// call underlying decompress method
		// pass in XPath of "/" to represent root node itself, can't pass in "" empty string
		return decompress(xmlDocument, new String[] { "/" }, compression, encoding);
	}

	private static byte[] decode64(String base64Str) {
		return EncodeTools.decode64(base64Str);
	}

	/**
	 * Reads the bits of one byte least-significant first, in the same order the compressor packed
	 * them. Returns false on end symbol 256, and any bits after it in that byte are dropped.
	 */
	private static boolean decode(OutputStream outputStream, int iData, Huffman huffman) throws IOException {
		int iDecoded = 0;
		for (int x = 1; x <= 128; x <<= 1) {
			// decode data bit
			if (huffman.decodeBit(((iData & x) != 0))) {
				iDecoded = huffman.decodeData();
				if (iDecoded == 256) {
					return false;
				}
				// write decoded byte out
				outputStream.write(iDecoded);
			}
		}
		return true;
	}

	private static String huffmanDecompress(byte[] byteArr)	throws CompressionException {
		ByteArrayInputStream  byteArrIn  = null;
		ByteArrayOutputStream byteArrOut = null;
		Huffman huffman  = null;
		String xmlStr    = null;

		try {
			// init local variables and set up I/O streams
			byteArrIn = new ByteArrayInputStream(byteArr);
			byteArrOut = new ByteArrayOutputStream();

			// set data out stream
			huffman = new Huffman(257);
			int iData = 0;

			// perform decompression
			while((iData = byteArrIn.read()) != -1) {
				if (!decode(byteArrOut,iData,huffman)) {
					break;
				}
			}
			byteArrOut.flush();
			xmlStr = byteArrOut.toString();
		} catch (Exception excp) {
			throw new CompressionException(excp.getMessage());
		} finally {
			try {
				if (byteArrIn != null) { byteArrIn.close();byteArrIn = null;
				}
				if (byteArrOut != null) { byteArrOut.close();byteArrOut = null;
				}

			} catch (Exception excp) {
				// do nothing
			}

			huffman = null;
		}
		return xmlStr;
	}

	/**
	 * isAdaptive and the 257-symbol alphabet must match the compressor's, or the decoded bytes
	 * will not match the original.
	 */
	private static byte[] huffmanDecompressToBytes(byte[] byteArr, boolean isAdaptive) throws CompressionException {
		ByteArrayInputStream byteArrIn = null;
		ByteArrayOutputStream byteArrOut = null;
		Huffman huffman = null;
		byte[] xmlBytes = null;

		try {
			// init local variables and set up I/O streams
			byteArrIn = new ByteArrayInputStream(byteArr);
			byteArrOut = new ByteArrayOutputStream();

			// set data out stream
			huffman = new Huffman(257);
			huffman.setAdaptive(isAdaptive);
			int iData = 0;

			// perform decompression
			while ((iData = byteArrIn.read()) != -1) {
				if (!decode(byteArrOut,iData,huffman)) {
					break;
				}
			}
			byteArrOut.flush();
			xmlBytes = byteArrOut.toByteArray();
		} catch (Exception excp) {
			throw new CompressionException(excp.getMessage());

		} finally {
			try {
				if (byteArrIn != null) { byteArrIn.close(); byteArrIn = null;
				}
				if (byteArrOut != null) { byteArrOut.close(); byteArrOut = null;
				}
			} catch (Exception excp) {
				// do nothing
			}
			huffman = null;
		}
		return xmlBytes;
	}

	private static byte[] decodeXML(String encodedStr) {
		return null;
	}

	public static Document decompress(Node contextNode, String[] xPaths)
				throws CompressionException {
		return decompress(contextNode, xPaths, "ahuff", "b64");
	}
		
/**
 * Method decompress
 *
 * Takes a context node and an array of XPath expressions; searches the document
 * for specified paths, decompresses and replaces the compressed nodes
 * with decompressed nodes.
 *
 * @param contextNode Node of the XML Document containing nodes to decompress
 * @param xPaths Array of XPath expressions to decompress
 * @param compressionAlgo Algorithm to use for compression; accepts {'huff' or 'ahuff'}
 * @param encodingAlgo Algorithm to use for encoding; accepts {'xml' or 'b64'}
 *
 * @return Document Resultant docset containing decompressed nodes
 *
 */		
	public static Document decompress(Node contextNode, String[] xPaths,
		String compressionAlgo, String encodingAlgo)
		throws CompressionException {
	
		// Prefixes are resolved against the fixed NS_ALL table, not the document's own
		// declarations as compression does.
		String[][] nsDef = DeXmlConstants.NS_ALL;
		Vector nodes = null;
		try {
			nodes = NodeTreeUtil.siftXPaths(contextNode, nsDef, xPaths);
		} catch (NodeTreeException ntex) {
			throw CompressionException.packageCompressionException(ntex, ntex.getMessage(), 9101L);
		}

		// A single Document match, for example from "/", means the root element itself is the
		// compressed wrapper.
		if ((nodes.size() == 1)
				&& (((Node)(nodes.get(0))).getNodeType() == Node.DOCUMENT_NODE)) {
			Node tempNode = (Node) nodes.elementAt(0);
			tempNode = ((Document)tempNode).getDocumentElement();
			try {
				byte[] decompBytes = decompressNode(tempNode, compressionAlgo, encodingAlgo);
				Document tempDoc = NodeTreeUtil.createDocumentFromFragment(tempNode, new String(decompBytes, StandardCharsets.UTF_8));
				Document origDoc = tempNode.getOwnerDocument();
				// A Document may hold only one element child, so the old root is removed before
				// the new one is appended.
				origDoc.removeChild(tempNode);
				// Deep import is needed because the decompressed content belongs to another
				// document.
				Node importedNode = origDoc.importNode(tempDoc.getDocumentElement().getFirstChild(), true);
				origDoc.appendChild(importedNode);
				return origDoc; 
			} catch (NodeTreeException ntex) {
				throw new CompressionException("XmlDecompression.decompress, error in replacing compressed node", 9921L);
			}
		} else {		
			for (int i=0; i < nodes.size(); i++) {
				Node tempNode = (Node) nodes.elementAt(i);
				// Here tempNode must be an Element. The search covers only the subtree of the
				// node selected by the XPath, and a selected compressed element itself unless it
				// was already replaced as part of an earlier selected node.
				NodeList nodeList = ((Element) tempNode).
						getElementsByTagNameNS(CompressionConstants.COMPRESSION_NS_URI, CompressionConstants.ELEMENT_COMPRESSED_DATA);
				boolean isCompNode = tempNode.getParentNode() != null
						&& CompressionConstants.COMPRESSION_NS_URI.equals(tempNode.getNamespaceURI())
						&& CompressionConstants.ELEMENT_COMPRESSED_DATA.equals(tempNode.getLocalName());
				int nodeListSize = isCompNode ? 1 : nodeList.getLength();
				// the node list is live, so each replaced node drops out and the next one is at index 0
				for (int j=0; j < nodeListSize; j++) {
					Node compNode = isCompNode ? tempNode : nodeList.item(0);
					try {
						byte[] decompBytes = decompressNode(compNode, compressionAlgo, encodingAlgo);
						Document tempDoc = NodeTreeUtil.createDocumentFromFragment(tempNode, new String(decompBytes, StandardCharsets.UTF_8));
						NodeTreeUtil.replaceNodes(compNode, tempDoc);
					} catch (NodeTreeException ntex) {
						throw new CompressionException("XmlDecompression.decompress, error in replacing compressed node", 9921L);
					}
				}
			}
			return (contextNode.getNodeType() == Node.DOCUMENT_NODE)
					? (Document) contextNode : contextNode.getOwnerDocument();
		}		
	}
	
	private static byte[] decompressNode(Node node, String compressionAlgo, String encodingAlgo) throws CompressionException {
		byte[] xmlBytes = null;
		try {
			// retrieve COMP_VALUE node
			Node compNode = ((Element) node).getElementsByTagNameNS(node.getNamespaceURI(), "CompVal").item(0);
			Text compValueText = (Text) compNode.getFirstChild();
			String encodedStr = NodeTreeUtil.nodeToStr(compValueText);
			String tempAtt = ((Element)node).getAttribute("enc");
			// A non-empty enc attribute on the wrapper overrides the argument. DOM getAttribute
			// returns "" for a missing attribute.
			encodingAlgo = (tempAtt == null || tempAtt.length() == 0) ? encodingAlgo : tempAtt;

			// attempt decoding compressed string
			byte[] comByteArr = null;
			if ("b64".equals(encodingAlgo)) {
				comByteArr = EncodeTools.decode64(encodedStr);
			} else if ("xml".equals(encodingAlgo)) {
				comByteArr = EncodeTools.decodeHex(encodedStr);
			} else {
				throw new CompressionException("XMLDecompression.decompress,"
						+ " could not identify encoding algorithm [" + encodingAlgo + "]");
			}

			// attempt decompressing byte array
			tempAtt = ((Element)node).getAttribute("comp");
			compressionAlgo = (tempAtt == null || tempAtt.length() == 0) ? compressionAlgo : tempAtt;
			if ("huff".equals(compressionAlgo)) {
				xmlBytes = huffmanDecompressToBytes(comByteArr, false);
			} else if ("ahuff".equals(compressionAlgo)) {
				xmlBytes = huffmanDecompressToBytes(comByteArr, true);
			} else {
				throw new CompressionException("XMLDecompression.decompress,"
						+ " could not identify compression algorithm [" + compressionAlgo + "]");
			}
		} catch (CompressionException cex) {
			throw cex;
		} catch (Exception ex) {
			throw CompressionException.packageCompressionException(ex, "XMLDecompression.decompress", 9100L);
		}
		return xmlBytes;
	}
}
