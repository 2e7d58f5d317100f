package com.pelvovex.fw.xml;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;
import com.pelvovex.fw.xml.util.DOMBuilderPool;
import com.pelvovex.fw.xml.util.impl.DOMBuilderPoolImpl;
import com.ixroza.fw.xml.XMLSerializer;
import com.ixroza.xmlparsers.JAXPFactoryProvider;
import com.ixroza.xmlparsers.TransformerFactoryProvider;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * <p>Description: XML Utility</p>
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class XmlUtil {

	/** XMLNS attribute name prefix used to canonicalize the DOM Element into a DOM Node independent
	 * of the parent node.
	 * @see #canonicalizeElement(Element)
	 */
	public static final String XMLNS_NAMESPACE = "http://www.w3.org/2000/xmlns/";
	
  	public static final String V_TRUE = "true";
  	public static final String V_FALSE = "false";
  	public static final boolean DEFAULT_IGNORE_WHITESPACES = true;
  	
    
  	/** This property determines whether namespaces are being used or not in a document. This
  	 * property is used to determine whether the namespace aware feature of the dom parser will
  	 * be activated or not. Activating the namespace aware feature will allow associating an xml
  	 * attribute with prefix and namespace values. So,instead of just having an attribute name and value on
  	 * the attribute, the attribute will also have namespace and prefix values. Elements also have
  	 * these values affected(prefix and namespace) when turning on this feature.
  	 * <br>
  	 * This property is applicable during parsing operation.
  	 * @see #P_IGNORE_WHITESPACES
  	 */
  	public static final boolean DEFAULT_NAMESPACE_AWARE = true;
  	
  	
  	/** This property determines whether a parser is validating an XML. By default, a document
  	 * will not be validated against a DTD. The XML specification requires that validations be done
  	 * against a DTD. However, some clients(especially the webmethods side) do not generate documents
  	 * that are valid according to the DTD they send at the start of the document.
  	 * <br>
  	 * This property is applicable during parsing operation.
  	 */
  	public static final boolean DEFAULT_VALIDATING = false;
  	
  	   /** This property specifies whether to expand entity references.  This option
        only applies to parsing.  Note that non-expanded entity references will
        throw an exception when converting to a string. By default entity references
        will be expanded. This property can be set if the entity reference expansion
        is to be turned on.
        <br>
        This property is applicable for both parsing and normalization operations.
     */
     public static final boolean DEFAULT_EXPAND_ENTITY_REFERENCE = true;
       
    /** This property determines whether the XML parser will complain or ignore unnecessary whitespaces when
  	 * building the dom tree. These whitespaces are ignorable whitespaces such as the indentation spaces of an
  	 * xml document. It should be noted that this property is used only during the construction of the dom tree
  	 * and it does not affect whether whitespaces are used in an xml data or not.
  	 * <br>
  	 * This property is applicable during parsing operation.
  	 * @see #P_NAMESPACE_AWARE
  	 */
  	public static final String P_IGNORE_WHITESPACES = "IGNORE_WHITESPACES";
  	
    /** This property determines whether namespaces are being used or not in a document. This
  	 * property is used to determine whether the namespace aware feature of the dom parser will
  	 * be activated or not. Activating the namespace aware feature will allow associating an xml
  	 * attribute with prefix and namespace values. So,instead of just having an attribute name and value on
  	 * the attribute, the attribute will also have namespace and prefix values. Elements also have
  	 * these values affected(prefix and namespace) when turning on this feature.
  	 * <br>
  	 * This property is applicable during parsing operation.
  	 * @see #P_IGNORE_WHITESPACES
  	 */
  	public static final String P_NAMESPACE_AWARE = "NAMESPACE_AWARE";
  	
  	/** This property determines whether a parser is validating an XML. By default, a document
  	 * will not be validated against a DTD. The XML specification requires that validations be done
  	 * against a DTD. However, some clients(especially the webmethods side) do not generate documents
  	 * that are valid according to the DTD they send at the start of the document.
  	 * <br>
  	 * This property is applicable during parsing operation.
  	 */
  	public static final String P_VALIDATING = "VALIDATING";
  	
  	 /** This property specifies whether to expand entity references.  This option
    only applies to parsing.  Note that non-expanded entity references will
    throw an exception when converting to a string. By default entity references
    will be expanded. This property can be set if the entity reference expansion
    is to be turned on.
    <br>
    This property is applicable for both parsing and normalization operations.
 */
 public static final String P_EXPAND_ENTITY_REFERENCE = "EXPAND_ENTITY_REFERENCE";
 
	 /** This property determines whether whitespaces in the doc should be preserved for human readability
    <br>
    This property is applicable for serialization only
 */
 public static final String W_PRESERVE_SPACE="PRESERVE_SPACE";
	
	private static final Log log = Log.getLog(XmlUtil.class);
    private static TransformerFactoryProvider transformerFactoryProvider = new JAXPFactoryProvider();
    // This is the Config key read when marking the stream in parseDocument. Its value is the mark
    // read limit in bytes.
    private static final String PROP_MAX_REQUEST_MESSAGE_SIZE = "message.size.maximum";
    private static final int MAX_MESSAGE_SIZE = 104857600;

    // An instance is needed only to call setTransformerFactoryProvider; every other member is
    // static.
    public XmlUtil() {
    }

    // This instance setter writes a static field shared by every transform method. Until it is
    // called, the factories come from the JAXP lookup.
    public void setTransformerFactoryProvider(TransformerFactoryProvider transformerFactoryProvider) {
    	XmlUtil.transformerFactoryProvider = transformerFactoryProvider;
    }

    public static Document transform(Document xmlDom, Document xslDom) throws GException {
        final DOMResult domResult = new DOMResult();
        final DOMSource domSource = new DOMSource(xmlDom);
        // Each call gets a new factory from the provider and compiles the stylesheet again, so
        // nothing is cached between calls.
        final TransformerFactory tf = transformerFactoryProvider.newTransformerFactory();
        try {
            Transformer t = tf.newTransformer(new DOMSource(xslDom));
            t.transform(domSource, domResult);
        } catch (Exception e) {
            throw new GException(e, "Failed transforming  XML Document.");
        }
        // The DOMResult was created without a node, so the transformer creates the result Document
        // and getNode() returns it.
        return (Document)domResult.getNode();
    }

    public static String transformToString(Document xmlDom, Document xslDom) throws GException {
        String sResult = null;
        try {
            StringWriter writer = new StringWriter();
            StreamResult sr = new StreamResult(writer);
            final DOMSource domSource = new DOMSource(xmlDom);
            TransformerFactory tf = transformerFactoryProvider.newTransformerFactory();
            Transformer t = tf.newTransformer(new DOMSource(xslDom));
            t.transform(domSource, sr);
            sResult = writer.toString();
        } catch(Exception e) {
            throw new GException(e, "Failed transforming XML Document");
        } 
        return sResult;
    }
    
    // The caller supplies the pool. The builder goes back to it in finally whether parsing
    // succeeds or fails.
    public static Document transformStringToDom(DOMBuilderPool pool, String str) throws GException {
        DocumentBuilder builder = null;
        try {
            builder = pool.borrowObject();
            return builder.parse(new InputSource(new StringReader(str)));
        } catch (GException e) {
            throw e;
        } catch (Exception e) {
			throw new GException(e, "Failed transforming String to DOM object");
        } finally {
            if (builder != null) {
                pool.returnObject(builder);
            }
        }
    }

    public static void transform(final Source source, final Result result) throws GException {
        try {
            final TransformerFactory transformerFactory = transformerFactoryProvider.newTransformerFactory();
            // newTransformer() without a stylesheet gives an identity transform, which copies
            // source to result unchanged.
            final Transformer xformer = transformerFactory.newTransformer();
            xformer.transform(source, result);
        }
        catch(final Exception e) {
            throw new GException(e);
        }
    }

    // Borrowing failures propagate as GException. The builder is returned to the pool before the
    // empty Document reaches the caller.
    public static Document newDocument() throws GException {
        final DOMBuilderPool pool = DOMBuilderPoolImpl.getInstance();
        DocumentBuilder builder = null;
        try {
            builder = pool.borrowObject();
            return builder.newDocument();
        } finally {
            if (builder != null) {
                pool.returnObject(builder);
            }
        }
    }

    /**
     * Gives the DOM object from the parsed string interpreted as an XML document
     * @param _sDocument String containing the XML document to be parsed
     * @return DOM object of the parsed document
     * @throws GException
     */
    public static Document parseDocument(final String _sDocument) throws GException {
        final InputSource source = new InputSource(new StringReader(_sDocument));
        final DOMBuilderPool pool = DOMBuilderPoolImpl.getInstance();
        DocumentBuilder builder = null;
        try {
            builder = pool.borrowObject();
            return builder.parse(source);
        } catch (GException e) {
            throw e;
        } catch (Exception e) {
            // The error arguments carry the full input text, prefixed with a newline, plus the
            // parser message, so large inputs produce equally large error texts.
            throw new GException(ErrorCode.ERR_CONVERTING_STRING_TO_XML, new Object[] { "\n " + _sDocument, e.getLocalizedMessage() } );
        } finally {
            if (builder != null) {
                pool.returnObject(builder);
            }
        }
    }

    /**
     * Gives the DOM object from the parsed input stream interpreted as an XML document
     * @param _is InputStream containing the XML document to be parsed
     * @param _domBuilder DocumentBuilder object used to parse _is 
     * @param resetStreamToBeginning Reset inputstream to prior parsing if true. Makes it possible to reuse is after parsing. 
     * @return DOM object of the parsed document
     * @throws GException
     */
    public static Document parseDocument(InputStream _is, DocumentBuilder _domBuilder, final boolean resetStreamToBeginning) throws GException {
        try {
            log.startTraceBlock("XmlUtil.parseDocument(InputStream _is, DocumentBuilder _domBuilder, boolean resetStreamToBeginning)");
        	Document doc = null;
        	// A null stream yields null rather than an error.
        	if(null == _is) {
        		return doc;
        	}
        	try {
        	    InputStream noCloseCloneStream = _is;
        		if(resetStreamToBeginning) {
        		    if(!_is.markSupported()) {
        		        // This is thrown inside the outer try, so the catch below logs it and
        		        // wraps it in a new GException before it reaches the caller.
        		        throw new GException("Not possible to reset stream to beginning after parsing if stream does not support mark/reset");
        		    }
        	        // reset stream to previous position before parse started
        		    _is.mark(Config.getInt(PROP_MAX_REQUEST_MESSAGE_SIZE, MAX_MESSAGE_SIZE));
        		    // Need a variation of inputstream where close() is a no-op so the stream stays usable after parsing
        		    noCloseCloneStream = new NoCloseInputStream(_is);
        		}
       			try {
       				doc = _domBuilder.parse(noCloseCloneStream);
       			}
       			finally {
       				// The reset runs in finally, so the caller gets the stream back at its mark
       				// even when parsing throws. If both parse and reset fail, the reset exception
       				// is the one caught and rewrapped below.
       				if(resetStreamToBeginning) {
       					_is.reset();
       				}
       			}
        		return doc;	
        	} catch (Exception e) {
        		log.error(e);
        		throw new GException(e, e.getLocalizedMessage());
        	}
        }
        finally {
            // This closes the trace block on every exit, including the early null return for a
            // null stream.
            log.endTraceBlock();
        }
    }

    /**
     * Gives the DOM object from the parsed input stream interpreted as an XML document
     * @param _is InputStream containing the XML document to be parsed
     * @param _domBuilder DocumentBuilder object used to parse _is 
     * @return DOM object of the parsed document
     * @throws GException
     */
    public static Document parseDocument(InputStream _is, DocumentBuilder _domBuilder) throws GException {
        // The caller owns _domBuilder. A DocumentBuilder is not guaranteed to be thread-safe, so
        // the same instance must not parse on two threads at once.
        log.trace("XmlUtil.parseDocument(InputStream _is, DocumentBuilder _domBuilder)");
    	
    	Document doc = null;
    	if(null == _is) {
    		return doc;
    	}
    	try {
    		doc = _domBuilder.parse(_is);
    		return doc;	
    	} catch (Exception e) {
    		throw new GException(e, "Failed parsing input stream to XML Document.");
    	}
    }

    /**
     * Gives the DOM object from the parsed input stream interpreted as an XML document
     * @param _is InputStream containing the XML document to be parsed
     * @return DOM object of the parsed document
     * @throws GException
     */
    public static Document parseDocument(InputStream _is) throws GException {
        log.trace("XmlUtil.parseDocument(InputStream _is)");
    	Document doc = null;
    	if(null == _is) {
    		return doc;
    	}
        // The pooled builder is returned in finally even when parsing fails.
        final DOMBuilderPool pool = DOMBuilderPoolImpl.getInstance();
        DocumentBuilder builder = null;
        try {
            builder = pool.borrowObject();
            doc = builder.parse(_is);
        } catch (GException e) {
            throw e;
        } catch (Exception e) {
            throw new GException(e, "Failed parsing input stream to XML Document.");
        } finally {
            if (builder != null) {
                pool.returnObject(builder);
            }
        }
        return doc;
    }

    /**
     * Gives the DOM object from the parsed byte array interpreted as an XML document
     * @param _ba the byte array to be parsed
     * @param _domBuilder DocumentBuilder object used to parse _ba 
     * @return DOM object from the parsed document
     * @throws GException
     */
    public static Document parseDocument(byte[] _ba, DocumentBuilder _domBuilder) throws GException {
    	// A null array maps to length 0, and the four-argument overload returns null for it.
    	return parseDocument(_ba, 0, (_ba == null)?0:_ba.length, _domBuilder);
    }

    /**
     * Gives the DOM object from the parsed byte array interpreted as an XML document
     * @param _ba the byte array to be parsed
     * @param _properties Properties used to parse _ba 
     * @return DOM object of the parsed document
     * @throws GException
     */
    private static Document parseDocument(byte[] _ba, int offset, int length, Properties _properties) throws GException {
    	Document doc = null;
    	if(null == _ba) {
    		return doc;
    	}

     	try {
    		// ByteArrayInputStream clamps the end to the array length. With a 10-byte array,
    		// offset 4 and length 20, only bytes 4 to 9 are parsed.
    		ByteArrayInputStream is = new ByteArrayInputStream(_ba,offset,length);
    		// Parsing goes through parseDocument(InputStream), which borrows a builder from the
    		// shared pool.
    		doc = parseDocument(is);
    		return doc;	
     	} catch(GException e) {
            // A GException passes through unchanged; only other exceptions get the byte-array
            // message.
            throw e;
        } catch (Exception e) {
       		throw new GException(e, "Failed parsing byte array to XML Document.");
    	}
    }

    /**
     * Gives the DOM object from the parsed byte array interpreted as an XML document
     * @param _ba the byte array to be parsed
     * @param _domBuilder DocumentBuilder object used to parse _ba 
     * @return DOM object of the parsed document
     * @throws GException
     */
    public static Document parseDocument(byte[] _ba, int offset, int length, DocumentBuilder _domBuilder) throws GException {
    	Document doc = null;
    	if(null == _ba) {
    		return doc;
    	}

    	try {
    		ByteArrayInputStream is = new ByteArrayInputStream(_ba,offset,length);
    		doc = parseDocument(is,_domBuilder);
    		return doc;	
     	} catch(GException e) {
            throw e;
        } catch (Exception e) {
       		throw new GException(e, "Failed parsing byte array to XML Document.");
    	}
    }

    /**
     * Gives the DOM object from the parsed byte array interpreted as an XML document,
     * using a DocumentBuilder from the shared pool.
     * @param _ba the byte array to be parsed
     * @return DOM object of the parsed document
     * @throws GException
     * @see #parseDocument(byte[] _ba, DocumentBuilder _domBuilder)
     */
    public static Document parseDocument(byte[] _ba) throws GException {
    	// The cast to Properties selects the private pooled-builder overload. An uncast null would
    	// match both four-argument overloads, and the call would not compile.
    	return parseDocument(_ba, 0, (_ba == null)?0:_ba.length, (Properties)null);
    }

    /**
     * Gives the DOM object from the parsed byte array interpreted as an XML document,
     * using a DocumentBuilder from the shared pool.
     * @param _ba The byte array to be parsed
     * @param offset The offset into the byte array 
     * @param length The length portion of the byte array to be parsed
     * @return DOM object of the parsed document
     * @throws GException
     * @see #parseDocument(byte[] _ba, int offset, int length, DocumentBuilder _domBuilder)
     */
    public static Document parseDocument(byte[] _ba, int offset, int length) throws GException {
    	// The cast to Properties selects the private pooled-builder overload rather than the
    	// DocumentBuilder one.
    	return parseDocument(_ba, offset, length, (Properties)null);
    }
    
    /**
     * Gives the string representation of the given Node
     * If NodeType is a text Node(not Element node) the node's value is returned.
     * For non-text nodes a Document object is created to wrap this node and is passed without
     * discarding any prefix/namespaces to the toString(Document) method to get the String representation.
     * This method does not check if the given node is associated to a parent node and should be well formed.
     * @param _node Node to be converted
     * @param domBuilder DocumentBuilder instance to be used to construct a Document object to be passed 
     * @param preserveSpace Flag to preserve whitespace
     * @return String representation of _node
     * @throws GException
     */
    public static String toString(Node _node, DocumentBuilder domBuilder, boolean preserveSpace) throws GException {
    	
        String sXml = null;
        if(null == _node) {
            return sXml;
        }
        // A Document is serialized directly. Other non-text nodes are deep-copied into a new
        // Document first. Node types a Document cannot hold as a child, such as attributes, fail
        // at appendChild and are wrapped as GException.
        if(_node instanceof Document) {
            sXml = toStringDoc((Document)_node, preserveSpace);
        } else if(Node.TEXT_NODE == _node.getNodeType()) {
        	// The text value comes back raw and unescaped, so a node holding a<b returns exactly
        	// a<b.
        	sXml = _node.getNodeValue();
        } else {
        	try {
        		Document doc = domBuilder.newDocument();
				// importNode works on a copy, so the original node and its tree are left
				// unchanged.
				Node tmpNodeCopy = doc.importNode(_node, true);
				doc.appendChild(tmpNodeCopy);
				sXml = toStringDoc( doc, preserveSpace );
        	} catch (GException e) {
				throw e;
            } catch (Exception e) {
                throw new GException(e, "Failed coverting xml element to String");
            } 
        }
        return sXml;
    }

    /**
     * Gives the string representation of the given Node
     * If NodeType is a text Node(not Element node) the node's value is returned.
     * For non-text nodes a Document object is created to wrap this node and is passed without
     * discarding any prefix/namespaces to the toString(Document) method to get the String representation.
     * This method does not check if the given node is associated to a parent node and should be well formed.
     * @param _node Node to be converted
     * @return String representation of _node
     * @throws GException
     */
    public static String toString(Node _node) throws GException {
        String sXml = null;
        if(null == _node) {
            return sXml;
        }
        if(_node instanceof Document) {
            // This overload always serializes with preserveSpace false. It borrows its builder
            // from the shared pool and returns it in finally.
            sXml = toStringDoc((Document)_node);
        } else if(Node.TEXT_NODE == _node.getNodeType()) {
        	sXml = _node.getNodeValue();
        } else {
			final DOMBuilderPool pool = DOMBuilderPoolImpl.getInstance();
			DocumentBuilder builder = null;
			try {
				builder = pool.borrowObject();
				Document doc = builder.newDocument();
				Node tmpNodeCopy = doc.importNode(_node, true);
				doc.appendChild(tmpNodeCopy);
				sXml = toStringDoc( doc );
			} catch (GException e) {
				throw e;
			} catch (Exception e) {
			    throw new GException(e, "Failed coverting xml element to String");
			} finally {
			    if (builder != null) {
			        pool.returnObject(builder);
			    }
			}
        }
        return sXml;
    }

    /**
     * Gives the corresponding byte array of _doc. This is the serialized version of the DOM tree
     * contained on _doc.
     * @param _doc DOM representation of an XML document
     * @return byte array form of _doc
     * @throws GException
     */
    public static byte[] toByteArray(final Document _doc) throws GException {
        return toByteArray(_doc, false);
    }

    /**
     * Gives the corresponding byte array of _doc by serializing the DOM tree
     * contained on _doc.
     * @param _doc DOM representation of an XML document
     * @param preserveSpace Flag to preserve whitespace 
     * @return byte array form of _doc
     * @throws GException
     */
    public static byte[] toByteArray(final Document _doc, boolean preserveSpace) throws GException {
        byte[] ba = null;
        final ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);
        final BufferedOutputStream bos = new BufferedOutputStream(baos);
        writeToStream(bos, _doc, preserveSpace);
        try {
            // The BufferedOutputStream must be flushed before reading baos. Otherwise bytes still
            // held in its buffer would be missing from the array. The 2048 is only the starting
            // capacity, and the array grows as needed.
            bos.flush();
        } catch (IOException ex) {
			log.error(ex);
            throw new GException(ex);
        }
        ba = baos.toByteArray();
        try {
            // close() on a ByteArrayOutputStream has no effect, but it declares IOException, so
            // the catch is needed to compile.
            baos.close();
        } catch (Exception e) {
			throw new GException(e, "Failed getting byte array from Document. Failed while closing bytearrayoutputstream.");
        }
        return ba;
    }

    public static byte[] toByteArray(final Element element) throws GException {
        byte[] ba = null;
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // There is no buffering layer here, so nothing needs flushing before toByteArray().
        writeToStream(baos, element);
        ba = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
			throw new GException(e, "Failed getting byte array from Document. Failed while closing bytearrayoutputstream.");
        }
        return ba;
    }

    /**
     * Gives the DOM object from the parsed file interpreted as an XML document
     * @param _sFile File containing the XML document to be parsed
     * @param _properties Properties used to parse
     * @return DOM object of the parsed file
     * @throws GException
     */
    private static Document readDocumentFromFile(final String _sFile, final Properties _properties) throws GException {
        final String sDoc;
        try {
            sDoc = FileUtils.readFileToString(FileUtils.getFile(_sFile));
            Document doc = null;
            if (null != sDoc) {
            	doc = parseDocument(sDoc);
            }
            return doc;
        } catch (IOException e) {
            // Only the file name goes into the error; the IOException itself is not attached.
            throw new GException(ErrorCode.ERR_UTIL_FILE_READFILE, new Object[] { _sFile });
        }
    }

    /**
     * Gives the DOM object from the parsed file interpreted as an XML document
     * @param _sFile File containing the XML document to be parsed
     * @return DOM object of the parsed file
     * @throws GException
     */
    public static Document readDocumentFromFile(String _sFile) throws GException {
        return readDocumentFromFile(_sFile, null);
    }

    /**
     * Gives the DOM object from the parsed file interpreted as an XML document
     * @param _sDocument Name of the XML document to be parsed, must be on the classpath
     * @param _properties Properties used to parse
     * @return DOM object of the parsed file
     * @throws GException
     */
    private static Document readDocumentFromPaths(String _sDocument, Properties _properties) throws GException {
        // Both public readDocumentFromPaths entry points reach here with _bError true, so a
        // missing resource is always logged.
        return readDocumentFromPaths(_sDocument, _properties, true);
    }

    /**
     * Gives the DOM object from the parsed file interpreted as an XML document
     * @param _sDocument Name of the XML document to be parsed, must be on the classpath
     * @param _properties Properties used to parse
     * @param _bError Determines whether to print an error message when the resource has not yet been found.
     * This is useful for suppressing error messages for resources that can be optionally loaded.
     * @return DOM object of the parsed file
     * @throws GException
     */
    private static Document readDocumentFromPaths(String _sDocument, Properties _properties, boolean _bError) throws GException {
        Document doc = null;
        URL url = null;
    	try {
    	    url = Config.getUrl(_sDocument);
    	} catch (GException e) {
            // Resource not found: log only when requested, then return null
    		if (_bError) {
                log.error("Unable to find XML document on paths in readDocumentFromPaths(): " + _sDocument);
                log.error(e);
    		}
    		return null;
    	}
        final DOMBuilderPool pool = DOMBuilderPoolImpl.getInstance();
        DocumentBuilder builder = null;
        try {
            builder = pool.borrowObject();
            InputStream inStream = url.openStream();
            try {
                doc = builder.parse(inStream);
            } finally {
                inStream.close();
            }
        } catch (Exception e) {
            // Any failure after the URL is found, including borrowing the builder, is wrapped with
            // the document name.
            throw new GException(e, "Failed loading of XML file: " + _sDocument);
        } finally {
            if (builder != null) {
                pool.returnObject(builder);
            }
        }
        return doc;

    }

    public static Document readDocumentFromPaths(String _sDocument) throws GException {
        return readDocumentFromPaths(_sDocument, null);
    }

    // Convenience method
    public static Document readDocumentFromClassPath(String _sDocument) throws GException {
        // This behaves the same as readDocumentFromPaths(String). Lookup goes through
        // Config.getUrl.
        return readDocumentFromPaths(_sDocument, null);
    }

    public static void writeToFile(String _sFile, Document _doc) throws GException {
        try {
            // Passing false truncates an existing file rather than appending to it.
            FileOutputStream out = new FileOutputStream(_sFile, false);
            try {
                writeToStream(out, _doc);
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            throw new GException(e, "Failed writing document to file\nfile name: " + _sFile);	
        }
    }

    /** Write the contents of the Document doc to a stream.
     * @param _out a valid OutputStream
     * @param _doc a valid DOM Document
     */
    public static void writeToStream(final OutputStream _out, final Document _doc) throws GException {
        // This always serializes with preserveSpace false.
        writeNodeToStream(_out, _doc, false);
    }

    /** This method is the same as writeToStream(OutputStream out,Document doc) with 
     * the option of whitespace preserving for human readability
     * @param _out
     * @param _doc
     * @param preserveSpace
     * @throws GException
     */
    public static void writeToStream(final OutputStream _out, final Document _doc, boolean preserveSpace) throws GException {
        writeNodeToStream(_out, _doc, preserveSpace);
    }

    public static void writeToStream(final OutputStream _out, final Element element) throws GException {
        writeNodeToStream(_out, element, false);
    }
    
    /** This method is the same as writeToStream(OutputStream ostrm,Element element), with
     * the option of whitespace preserving for human readability
     * @param ostrm
     * @param element
     * @param preserveSpace
     * @throws GException
     */
    public static void writeToStream(final OutputStream ostrm, final Element element, boolean preserveSpace) throws GException {
        writeNodeToStream(ostrm, element, preserveSpace);
    }

    private static void writeNodeToStream(OutputStream ostrm, Node _node, boolean preserveSpace) throws GException {
        log.trace("XmlUtil.writeNodeToStream(OutputStream, Node, boolean)");
        try {
            // A null node writes nothing. Node types other than Document, Element and Text are
            // also skipped, with no output and no error.
            if(null == _node) {
                return;
            }
            if(_node instanceof Document) {
                final Document doc = (Document)_node;
                XMLSerializer serializer = new XMLSerializer();
                serializer.setPreserveSpace(preserveSpace);
                serializer.serializeDocument(doc, ostrm);
            } else if(_node instanceof Element) {
				final Element el = (Element)_node;
				XMLSerializer serializer = new XMLSerializer();
				serializer.setPreserveSpace(preserveSpace);
				serializer.serializeElement(el, ostrm);
			} else if(Node.TEXT_NODE == _node.getNodeType()) {
				// Text is written raw, without XML escaping, using the bytes getBytes() gives
				// under the platform default charset.
				ostrm.write(_node.getNodeValue().getBytes());
            }
        } catch(final Exception e1) {
            throw new GException(e1);
        }
    }

    private static void writeNodeToWriter(final Writer writer, Node _node, boolean preserveSpace) throws GException {
        log.trace("XmlUtil.writeNodeToWriter(Writer, Node, boolean");
        try {
            if(null == _node) {
                return;
            }
            if(_node instanceof Document) {
                final Document doc = (Document)_node;
                XMLSerializer serializer = new XMLSerializer();
                serializer.setPreserveSpace(preserveSpace);
                serializer.serializeDocument(doc, writer);
            } else if(_node instanceof Element) {
                final Element el = (Element)_node;
                XMLSerializer serializer = new XMLSerializer();
                serializer.setPreserveSpace(preserveSpace);
                serializer.serializeElement(el, writer);
            } else if(Node.TEXT_NODE == _node.getNodeType()) {
            	// Text is written raw, without XML escaping.
            	writer.write(_node.getNodeValue());
            }
        } catch(final Exception e1) {
            throw new GException(e1);
        }
    }

    public static void writeToWriter(final Writer _out, final Document _doc) throws GException {
    	writeToWriter(_out,_doc,false);
    }

    public static void writeToWriter(final Writer _out, final Document _doc, boolean preserveSpace) throws GException {
        writeNodeToWriter(_out, _doc, preserveSpace);
    }

    /**
     * Gives debug information on the attributes and child nodes of the element.
     * The method is intended to be used for debug purposes
     * @param _eElement Element to print debug information
     * @return String debug information
     */
    public static String getElementDebugInfo(Element _eElement) {
        // _eElement must not be null. Element children have a null node value, which StringBuffer
        // appends as the text "null".
        final StringBuffer sb = new StringBuffer();
        sb.append("Element Debug info for: ");
        sb.append(_eElement.getNodeName());
        sb.append("\n");
        final NamedNodeMap nnm = _eElement.getAttributes();
        for (int i = 0; i < nnm.getLength(); i++) {
            sb.append("\tattribute name: ");
            sb.append(nnm.item(i).getNodeName());
            sb.append("\tvalue: ");
            sb.append(nnm.item(i).getNodeValue());
            sb.append("\n");
        }
        sb.append("\n");
        final NodeList nl = _eElement.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            sb.append("\tchild name: ");
            sb.append(nl.item(i).getNodeName());
            sb.append("\tvalue: ");
            sb.append(nl.item(i).getNodeValue());
            sb.append("\n");
        }
        return sb.toString();
    }
    
    public static Element firstChildElement(Element _eParent) {
        Element eChild = null;
        final NodeList nl = _eParent.getChildNodes();
        // The null == eChild test ends the loop at the first Element, skipping any text or comment
        // nodes before it. The result is null when there is no Element child.
        for (int i = 0; null == eChild && i < nl.getLength(); i++) {
			if(nl.item(i) instanceof Element) {
				// try to load the first available Element registered
				eChild = (Element) nl.item(i);
			}
        }
        return eChild;
    }
    
    /**
     * Gives the string representation of a DOM document
     * @param _doc DOM represenatation of an XML file
     * @return String representation of the XML file
     * @throws GException
     */
    private static String toStringDoc(Document _doc) throws GException {
        String sXml = null;
        if(null == _doc) {
            return sXml;
        }
        try {
			StringWriter writer = new StringWriter();
			writeToWriter(writer, _doc);
			// Closing a StringWriter has no effect; its text is still read afterwards.
			writer.close();
			sXml = writer.toString();
			return sXml;
        } catch (GException e) {
			throw e;
        } catch (Exception e) {
            throw new GException(e, "Failed coverting xml document to String");
		}
    }
    
    private static String toStringDoc(final Document _doc, boolean preserveSpace) throws GException {
        String sXml = null;
        if(null == _doc) {
            return sXml;
        }
        try {
			StringWriter writer = new StringWriter();
			writeToWriter(writer, _doc, preserveSpace);
			writer.close();
			sXml = writer.toString();
			return sXml;
        } catch (GException e) {
			throw e;
        } catch (Exception e) {
            throw new GException(e, "Failed coverting xml document to String");
		}
    }

	/**
	 * Remove namespaces from elements that already exist on the parent
	 * 
	 * @param parent
	 * @param child
	 */
	public static void removeDuplicatedNS(Element parent, Element child) {
		ArrayList childNS = new ArrayList();
		String name;

		// Any attribute whose name starts with "xmlns" counts, which covers both "xmlns" and
		// "xmlns:p".
		NamedNodeMap attrs = child.getAttributes();
		for (int n = 0; n < attrs.getLength(); n++) {

			Attr attr = (Attr) attrs.item(n);
			if ((name = attr.getName()).startsWith("xmlns")) {

				// If we found an xmlns then we need it check it on the parents
				childNS.add(name);
			}
		}

		Node node = parent;
		// The walk goes from parent up through every ancestor Element. It ends early once each
		// collected name has been matched, or when the Document is reached.
		while (childNS.size() > 0 && node != null) {
			if (node instanceof Element) {

				parent = (Element) node;

				// Iterator through the needed namespaces
				for (Iterator list = childNS.iterator(); list.hasNext();) {

					name = (String) list.next();
					Node parentAttr = parent.getAttributeNode(name);

					// Only names are compared, not URIs. A child's "xmlns:p" is removed when any
					// ancestor declares "xmlns:p", even with a different URI.
					if (parentAttr != null && parentAttr.getNodeValue() != null) {

						// If the parent namespace is not null, remove the one
						// existing on the child
						list.remove();
						child.removeAttribute(name);
					}
				}

			} else if (node instanceof Document) {
				break;
			}

			node = node.getParentNode();
		}
	}

	/**
	 * Removes from the child and its descendants the namespace declarations already made by its ancestors
	 * @param child
	 */
	public static void removeAllDuplicatedNS(Element child) {
		// The walk starts at the child's parent. For the document element, whose parent is the
		// Document, nothing is collected.
		Element parent = null;
		HashMap namespaces = new HashMap();

		String name;
		Node node = child.getParentNode();
		while (node != null) {
			if (node instanceof Element) {

				parent = (Element) node;
				NamedNodeMap attrs = parent.getAttributes();
				for (int n = 0; n < attrs.getLength(); n++) {

					Attr attr = (Attr) attrs.item(n);
					if ((name = attr.getName()).startsWith("xmlns") && attr.getNodeValue() != null) {
						// Key and value are both the attribute name. cleanChild only checks
						// whether the name is present.
						namespaces.put(name, name);
					}
				}

				node = parent.getParentNode();

			} else if (node instanceof Document) {
				break;
			} else {
				node = node.getParentNode();
			}
		}

		// The collected names are removed by name from the child and, recursively, from all of its
		// descendant elements.
		cleanChild(namespaces, child);
	}

	private static void cleanChild(HashMap namespaces, Element child) {
		NamedNodeMap attrs = child.getAttributes();
		for (int n = 0; n < attrs.getLength(); n++) {

			Attr attr = (Attr) attrs.item(n);
			String name = attr.getName();
			if (name.startsWith("xmlns") && namespaces.get(name) != null) {
				child.removeAttribute(name);
				// the live attribute map shifted, so look at this index again
				n--;
			}
		}

		NodeList list = child.getChildNodes();
		// The recursion depth equals the depth of the subtree below child.
		for (int n = 0; n < list.getLength(); n++) {

			Node tmp = list.item(n);
			if (tmp instanceof Element) {
				cleanChild(namespaces, (Element) tmp);
			}
		}
	}

	/**
	 * Creates a default SOAP error message
	 * 
	 * @return byte[] a default SOAP fault message
	 */
	public static byte[] getDefaultSOAPErrorMessage() {
		// This is a fixed SOAP 1.1 fault envelope with faultcode Server. The text is pure ASCII,
		// so getBytes() gives the same bytes under any ASCII-compatible default charset.
		String soapError = new String(
				"<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault><faultcode>Server</faultcode><faultstring>Server Error</faultstring></soap:Fault></soap:Body></soap:Envelope>");
		return soapError.getBytes();
	}

	/** 
	 * Returns the textual value of the given <code>Element</code>. Analagous to <code>getNodeValue</code>.
	 * @param elem <code>Element</code>
	 * @return String the textual value of <code>elem</code>
	 */
	public static String getTextValue(Node elem) {
		// Only direct Text children are joined. CDATA sections, comments and text inside child
		// elements are skipped, so <a>x<b>y</b>z</a> yields "xz". A node with no text children
		// gives an empty string.
		if (elem != null) {
			NodeList nodes = elem.getChildNodes();
			if (nodes != null) {
				StringBuffer value = new StringBuffer();
				for (int i = 0; i < nodes.getLength(); i++) {
					if (nodes.item(i).getNodeType() == Node.TEXT_NODE) {
						value.append(nodes.item(i).getNodeValue());
					}
				}
				return value.toString();
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/** 
	 * Add a namespace definition as an attribute on the given <code>elem</code>.
     * If the namespace URI is null it will not be added. If the prefix is
     * blank, this XML namespace definition tells the parsers that for this node
     * (and its descendants, the namespace URI applies. If you give a non-blank
     * prefix, this XML namespace definition tells the parsers that this
     * namespace URI can be prefixed with the given prefix to choose the namespace. 
	 * @param elem target XML node
	 * @param namespace
	 * @param prefix
	 * @return XML node with the namespace attribute applied
	 */

	public static Node addNamespaceAttribute(Node elem, String namespace, String prefix) {
		/*Can't set attributes on Text nodes*/
		if (elem != null && namespace != null && elem instanceof Element) {
			/*Set the namespace on the node*/
			if (prefix != null && !prefix.equals("")) {
				((Element)elem).setAttributeNS( XmlUtil.XMLNS_NAMESPACE, "xmlns:" + prefix, namespace );
			} else {
				((Element) elem).setAttributeNS( XmlUtil.XMLNS_NAMESPACE, "xmlns", namespace);
			}
		}
		// The same node is returned so calls can be chained. Null nodes, non-Element nodes and a
		// null namespace come back unchanged.
		return elem;
	}
	
	/** Return a decoded byte array based by performing
	 * base64 decoding on a <code>String</code> given the <code>Node</code>
	 * containing the base64 encoded <code>String</code>.
	 *
	 * @param elem target XML node containing base64 encoded
	 * @return decoded byte array or null if null passed in
	 */
	
	public static byte[] getBase64DecodedValue(Node elem) {
		byte result[] = null;
		String value = getTextValue( elem );
		// value is null only when elem or its child list is null.
		if ( value != null ) {
			result = (Base64.decode( value ));
		}
		return result;
	}

    public static Node getChildNodeNS( final Node elem, String namespaceURI, final String nodeName, final Node defaultValue ) {
		try {
			// Any exception, whether not found or a failure on a null argument, yields
			// defaultValue.
			return getChildNodeNS( elem, namespaceURI, nodeName );
		} catch ( Exception ex ) {
			return defaultValue;
		}
    }
    
    public static Node getChildNodeNS( final Node elem, String namespaceURI, final String nodeName ) throws GException {
		if ( elem != null ) {
			if ( elem.getChildNodes() != null && nodeName != null ) {
				NodeList nl = elem.getChildNodes();
				for ( int i = 0; i < nl.getLength(); i++ ) {					
					final Node n = nl.item( i );
					// Matching uses getLocalName(), so nodeName must not carry a prefix. Children
					// with no namespace match only an empty namespaceURI.
					if(namespaceURI.equals(n.getNamespaceURI() == null ? "" : n.getNamespaceURI()) && nodeName.equals(n.getLocalName())) {
						return n;
					}
				}
			}
		}
		// This is reached both when nothing matches and when elem or nodeName is null.
		throw new GException("\"" + nodeName + "\" not found in the element received.");
    }

	public static Element getChildElement(Node elem, QName qname) {
		try {
			// Not-found and every other failure, including a null qname, come back as null.
			Node node = getChildNodeNS(elem, qname.getNamespaceURI(), qname.getLocalPart());
			return (Element)node;
		} catch (Throwable t) {
			//ignore
			return null;
		}
	}
	
	public static Element addChildElement(Node parent, QName qname ) {
		final String nodeName;
		// A null or empty prefix gives an unprefixed name, so the element takes qname's namespace
		// without a prefix.
		if ( qname.getPrefix() == null || qname.getPrefix().equals("")) {
			nodeName = qname.getLocalPart();
		} else {
			nodeName = qname.getPrefix() + ":" + qname.getLocalPart();
		}
		// parent must belong to a Document. For a Document node itself, getOwnerDocument() returns
		// null.
		final Element e = parent.getOwnerDocument().createElementNS(qname.getNamespaceURI(), nodeName);
		parent.appendChild(e);
		return e; 
	}

	/**
	 * Canonicalizes an Element object into a Node object thereby eliminating 
	 * the need for passing across parent information with the Element
	 * object.
	 * @param element
	 * @return
	 */
	public static Element canonicalizeElement(Element element) {
		// The document element has no ancestor Elements to inherit declarations from, so nothing
		// needs to be copied onto it.
		if (element.getOwnerDocument().getDocumentElement() == element) {
			//all done -- its already a canonicalized Element..
			return element;
		}

		final NSContext nsCtx = new NSContext();
		nsCtx.buildNamespacesForNode(element);
		
		//Add inherited namespaces as attributes -- it maybe a minor perf pentalty,
		//   but is way more stable than failing at run-time :-/

		//Defaults
		if ((nsCtx.getDefaultNamespaceURI() != null) && !element.hasAttributeNS(XMLNS_NAMESPACE, "xmlns")) {
			element.setAttributeNS(XMLNS_NAMESPACE, "xmlns", nsCtx.getDefaultNamespaceURI());
		}

		//the rest
		String [] nsPrefixes = nsCtx.getNamespacePrefixesInScope();
		// A null array means there are no prefixed namespaces in scope.
		if (nsPrefixes != null) {
			for (int i = 0; i < nsPrefixes.length; i++) {
				if (element.getAttributeNS(XMLNS_NAMESPACE, nsPrefixes[i]) != null ) {
					element.setAttributeNS(XMLNS_NAMESPACE,
										  "xmlns:" + nsPrefixes[i],
									      nsCtx.getNamespaceUriForNsPrefix(nsPrefixes[i]));
				}
			}
		}

		return element;
	}

    
    /** Class used by parseDocument to avoid closing provided stream during parse when resetStreamToBeginning is true.
    */
    private static class NoCloseInputStream extends FilterInputStream {
        /**
         * FilterInputStream forwards read, mark and reset to the wrapped stream; only close is
         * overridden.
         */
        public NoCloseInputStream(java.io.InputStream istrm) {
            super(istrm);
        }
        @Override
        public void close() throws java.io.IOException {
            // don't close stream when told to
            int i=1;
        }
    }
    // Parses an inline document and prints it serialized by toByteArray(Document), with
    // preserveSpace false.
    public static void main(String[] args) {
        try {
            Properties prop = new Properties();
            prop.put(W_PRESERVE_SPACE, V_TRUE);
            String xmlstring = "<?xml version=\"1.0\"?>\n<documentNode>\n<elem1>\n<elem2>\ntextNode\n</elem2>\n</elem1>\n</documentNode>";

            byte bXML[] = xmlstring.getBytes();
            final Document doc = parseDocument(bXML);
            System.out.println("Serializing the parsed document = " + new String(toByteArray(doc)));
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
	
}
