package com.pelvovex.fw.xml.compress;

import com.pelvovex.fw.log.Logger;
import com.pelvovex.fw.xml.util.EncodeTools;
import com.pelvovex.fw.xml.util.Huffman;
import com.pelvovex.fw.xml.util.NodeTreeUtil;
import com.pelvovex.fw.xml.xpath.NodeDetails;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Compresses chosen XML nodes with Huffman coding and puts an encoded text form of each in its
 * place. Instances keep bit-packing state between encode calls, so a call on one instance must
 * finish before the next one starts.
 */
public class XMLCompression {
	/**
	 * Bit-packer state. iMask is the next bit to fill (1, 2, 4, up to 128), and iCoded holds the
	 * bits gathered for the byte being built.
	 */
	private int iMask  = 1;
	private int iCoded = 0;
	private boolean algoSelfDescriptive = false;

	/**
	 * Method compress
	 * compresses whole XML document, encode using base-64
	 *
	 * @param      xmlDocument         XML document
	 *
	 * @return     Document
	 *
	 * @exception  CompressionException
	 *
	 */
	public Document compress(Document xmlDocument) throws CompressionException {
		// Defaults are adaptive Huffman and base-64. The String[] overload below uses static
		// Huffman instead.
		return compress(xmlDocument, "ahuff", "b64");
	}
	/**
	 * Method compress
	 * compresses whole XML document, user specifies compress and encode algorithm
	 *
	 * @param      xmlDocument         XML document
	 * @param      compression			Compression algorithm to use
	 * @param      encoding				Encoding algorithm to use
	 *
	 * @return     Document
	 *
	 * @exception  CompressionException
	 *
	 */
	public Document compress(Document xmlDocument, String compression, String encoding)
			throws CompressionException {
		// call underlying compress method
		// pass in XPath of "/" to represent root node itself, can't pass in "" empty string
		return compress(xmlDocument, new String[] { "/" }, compression, encoding);
	}

	/**
	 * Method compress
	 * Takes Document xmlDocument, String element. 
	 * Treats xmlDocument as XML file, searches xmlDocument for element, e.g. "ns:ECOD",
	 * treats inside of element as binary.
	 * compresses binary, using Huffman algorithm, outputs Document
	 * 
	 *	@param elementStrArr String array containing elements to compress
	 *	@return Document containing compressed elements
	 */
	public Document compress(Document xmlDocument, String[] elementStrArr) throws CompressionException,ElementNotFoundException {
		// check inputs
		if (xmlDocument == null) { throw new CompressionException("XMLCompression.compress, input Document cannot be null");	}
		if (elementStrArr == null) { throw new CompressionException("XMLCompression.compress, element array cannot be null");	}

		// init reqd variables
		ParseXMLDocument parseXMLDocument = new ParseXMLDocument();
		new CompressionTemplate();
		Node rootNode = xmlDocument.getDocumentElement();
		if (rootNode == null) {throw new CompressionException("XMLCompression.compress, input Document does not contain RootNode"); }
		// The root has no parent element to be replaced under, so this path rejects it and points
		// callers to the whole-document method.
		if (parseXMLDocument.isRootNode(xmlDocument,elementStrArr)){
			throw new ElementNotFoundException("XMLCompression.compress, elementStrArr contains root node; use compress(Document xmlDocument) method");
		}

		// init for single comp template
		Document compressedDoc = null;
		Node replacedNode = null;
		NodeList nodeList = null;
		String xmlStr = null;
		String encodedStr = null;

		// init for multiple nodes-to-delete vectors
		Vector strNodeVector = null;
		Vector nodeVector = null;
		// Any failure in here, including ElementNotFoundException, reaches the caller only as a
		// CompressionException that carries just the message.
		try {
			for (int i = 0; i < elementStrArr.length; i++) {
				// get each element from incoming element array
				if (elementStrArr[i] == null || elementStrArr[i].trim().equals("")) {
					continue;
				}
				
				// get node vector representing all nodes of specified element [i]
				strNodeVector = parseXMLDocument.getNodeByteArrayVector(xmlDocument,elementStrArr[i].trim());
				// Must come right after getNodeByteArrayVector. The two vectors are parallel, so
				// index j pairs a node with its own bytes.
				nodeVector = parseXMLDocument.getNodeVector();
				int iNodeVectSize = nodeVector.size();
				for (int j = 0; j < iNodeVectSize; j++) {
					// get node to compress from nodeVector
					replacedNode = (Node)nodeVector.elementAt(j);

					// get byte array to compress from strNodeVector
					byte[] bytesSource = (byte[])strNodeVector.elementAt(j);
					// This path always uses adaptive Huffman and base-64, the algorithms that
					// decompression assumes when CompData names none.
					byte[] byteArr = huffmanCompress(bytesSource,true);

					encodedStr = encode64(byteArr);

					// create compressed node
					compressedDoc = CompressionTemplate.constructDocument(encodedStr);
					// The returned document is used for the next replacement, so later nodes are
					// found in the updated tree.
					xmlDocument = parseXMLDocument.replaceCompressedDocument(xmlDocument,compressedDoc,replacedNode);
				}
			}

		} catch (Exception excp) { throw new CompressionException(excp.getMessage());
		} finally {
			compressedDoc = null;
			replacedNode = null;
			xmlStr = null;
			encodedStr = null;
			strNodeVector = null;
			nodeVector = null;
		}
		return xmlDocument;
	}
	/**
	 * Method encode64
	 * performs API call to base-64 encoder
	 */
	private static String encode64(byte[] byteArr) {
		return EncodeTools.encode64(byteArr,0,byteArr.length);
	}
	/**
	 * Method xmlEncode
	 * This method is used to encode bits -> xml data. 
	 * Assumption is that huffman data may contain a 'bit sequence' that translates
	 *	ascii to a control character that signifies end of xml description -> </xml> 
	 *	which would cause data to be imported into XML design incorrectly.
	 *
	 * ** NOTE ** This method is not fully functional
	 */
	private String xmlEncode(byte[] byteArr) throws CompressionException {
		try {
			byte[] modifByte = new byte[byteArr.length];
			for (int i = 0; i < modifByte.length; i++) {
				if (byteArr[i] < 0) {
					// if less then zero, replace with the char 'A'
					modifByte[i] = 65;
				}
			}
			return new String(modifByte,"UTF-8");
		} catch (Exception ex) {
			throw new CompressionException(ex.getMessage());
		}
	}
	
	public Document compress(Node contextNode, String[] xPaths)
				throws CompressionException {
		// Short form that uses adaptive Huffman and base-64.
		return compress(contextNode, xPaths, "ahuff", "b64");
	}
		
	public Document compress(Node contextNode, String xPath)
				throws CompressionException {
		return compress(contextNode, new String[] { xPath });
	}
		
	public Document compress(Node contextNode, String xPath, String compressionAlgo, String encodingAlgo)
				throws CompressionException {
		return compress(contextNode, new String[] { xPath }, compressionAlgo, encodingAlgo);
	}
/**
 * Method compress
 *
 * Takes a context node and an array of XPath expressions; searches the document
 * for specified paths, compresses and replaces the nodes obtained from each expression
 * with compressed nodes.
 *
 * @param contextNode Node of the XML Document containing nodes to compress
 * @param xPaths Array of XPath expressions to compress
 * @param compressionAlgo Algorithm to use for compression; accepts {'huff' or 'ahuff'}
 * @param encodingAlgo Algorithm to use for encoding; accepts {'xml' or 'b64'}
 *
 * @return Document Resultant docset containing compressed nodes
 *
 */
	public Document compress(Node contextNode, String[] xPaths,
							 String compressionAlgo, String encodingAlgo)
		throws CompressionException {

		// Every failure, including an unknown algorithm name, is rewrapped with code 9101.
		try {
				Logger.log(100, "XMLCompression.compress,"
							 + "\n\t-compressing using ["+compressionAlgo+"]" +
								"\n\t-encoding using ["+encodingAlgo+"]");

				if (contextNode == null) {
					throw new CompressionException("XMLCompression.compress", 9915L);
				}
				// Document.getOwnerDocument() returns null, so a Document is swapped for its root
				// element before getOwnerDocument is used below.
				if (Node.DOCUMENT_NODE == contextNode.getNodeType()) {
					contextNode = ((Document)contextNode).getDocumentElement();
				}
				// Namespace prefixes in the XPaths are resolved from the declarations on the
				// owning document's root element.
				String[][] nsDef = NodeDetails.getNamespaceDefinitions(
					contextNode.getOwnerDocument().getDocumentElement());
				Vector nodes = NodeTreeUtil.siftXPaths(contextNode, nsDef, xPaths);

				for (int i=0; i < nodes.size(); i++) {
					Node currChild = (Node) nodes.elementAt(i);
					// A match can be the Document itself, for example from "/". It is then handled
					// as its root element, which is replaced under the Document.
					if (Node.DOCUMENT_NODE == currChild.getNodeType()) {
						currChild = ((Document) currChild).getDocumentElement();
					}
					String nodeStr = NodeTreeUtil.nodeToStr(currChild);
					byte[] byteArr = null;

					if ("huff".equals(compressionAlgo)) {
						// The text is compressed as UTF-8, the charset decompression reads.
						byteArr = huffmanCompress(nodeStr.getBytes(StandardCharsets.UTF_8), false);
					} else if ("ahuff".equals(compressionAlgo)) {
						byteArr = huffmanCompress(nodeStr.getBytes(StandardCharsets.UTF_8), true);
					} else {
						throw new CompressionException("XMLCompression.compress, could not identify compression algorithm [" + compressionAlgo + "]");
					}

					String encodedStr = null;
					if ("b64".equals(encodingAlgo)) {
						encodedStr = EncodeTools.encode64(byteArr,0,byteArr.length);
					} else if ("xml".equals(encodingAlgo)) {
						// "xml" encoding means hex text, not base-64.
						encodedStr = EncodeTools.encodeHex(byteArr,byteArr.length);
					} else {
						throw new CompressionException("XMLCompression.compress, could not identify encoding algorithm [" + encodingAlgo + "]");
					}

					Node compNode = CompressionTemplate.createCompressedNode(contextNode, encodedStr, compressionAlgo, encodingAlgo);

					// replace the original node with its compressed form
					Node parent = currChild.getParentNode();
					// The caller's document is changed in place. Matches were collected into a
					// vector first, so replacing nodes does not disturb this loop.
					parent.replaceChild(compNode, currChild);
				}

				return contextNode.getOwnerDocument();

			} catch (Exception ex) {
				throw CompressionException.packageCompressionException(ex,ex.getMessage(), 9101L);
			}
	}

	/**
	 * Method huffmanCompress - Performs Huffman compression.
	 * @param: xmlStr - bytes of an XML Document
	 * @param: isAdaptive - whether to use adaptive Huffman coding
	 * @return: byte[] compressed byte array
	 */
	private byte[] huffmanCompress(byte[] xmlStr, boolean isAdaptive) throws CompressionException {
		ByteArrayInputStream byteArrIn  = null;
		ByteArrayOutputStream byteArrOut = null;
		Huffman huffman = null;
		byte[] byteArr = null;

		try {
			// set I/O streams from xmlDocument bytes
			byteArrIn = new ByteArrayInputStream(xmlStr);
			byteArrOut = new ByteArrayOutputStream();

			// instantiate huffman compression algorithm
			huffman = new Huffman(257);
			huffman.setAdaptive(isAdaptive);

			// Reset per call, so bits left over from an earlier run never leak into this output.
			iMask = 1;
			iCoded = 0;
			int iData = 0;

			// perform huffman compression
			while ((iData = byteArrIn.read()) != -1)
				encode(byteArrOut,iData,huffman);

			// encode end-of-data symbol and write the last partial byte
			encode(byteArrOut,huffman.getAlphabetSize() - 1,huffman);
			// Flushes the last partial byte. Its unused high bits stay zero, and the decoder
			// ignores them because it stops at the end symbol.
			if (iMask != 1) {
				iMask = 1;byteArrOut.write(iCoded);
			}

			byteArrOut.flush();
			byteArr = byteArrOut.toByteArray();

		} catch (Exception excp) {
			throw CompressionException.packageCompressionException(excp,"XMLCompression.huffmanCompress", 9951L);
		} finally {
			try {
				if (byteArrIn != null) {
					byteArrIn.close();byteArrIn = null;
				}
				if (byteArrOut != null) {
					byteArrOut.close();byteArrOut = null;
				}
			} catch (Exception excp) {
				// do nothing
			}

			huffman = null;
		}
		return byteArr;
	}

	private void encode(OutputStream outputStream, int iData, Huffman huffman) throws IOException {
		int iBits = huffman.encodeData(iData);

		// Bits are packed least-significant first. For example, code bits 1,0,1 give iCoded = 5
		// with iMask = 8 waiting for the fourth bit.
		while (iBits-- > 0) {
			// encode data
			if (huffman.getEncodedBit()) {
				iCoded |= iMask;
			}
	
			// check encodedByte
			if (iMask == 128) {
				iMask = 1;

				// Write byte
				outputStream.write(iCoded);
				iCoded = 0;
			} else {
				iMask = iMask << 1;
			}
		}
	}

	/**
	 * Returns the algoSelfDescriptive.
	 * @return boolean
	 */
	public boolean getAlgoSelfDescriptive() {
		return algoSelfDescriptive;
	}

	/**
	 * Sets the algoSelfDescriptive.
	 * @param algoSelfDescriptive The algoSelfDescriptive to set
	 */
	public void setAlgoSelfDescriptive(boolean algoSelfDescriptive) {
		this.algoSelfDescriptive = algoSelfDescriptive;
	}
}
