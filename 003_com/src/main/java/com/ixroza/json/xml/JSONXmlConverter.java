/*
 * Implements JSONXmlMapper with the two serializer classes of this package. The fields here hold
 * the settings, and each call builds a new serializer from them, so a setter changes only calls
 * made after it. json2Xml reads all of the input, trims it, and writes XML under the root taken
 * from a QName. xml2JSON reads a StreamSource directly, or runs any other Source through a pooled
 * Transformer to get text first, and wraps the JSON it gets in a StringSource. setTransformers
 * must be called before xml2JSON receives a source that is not a StreamSource.
 */
package com.ixroza.json.xml;

import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;
import com.pelvovex.fw.xml.util.TransformerPool;
import com.ixroza.fw.transform.StringSource;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.xml.namespace.QName;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.json.JSONException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

public class JSONXmlConverter implements JSONXmlMapper {

	private static Log log = Log.getLog(JSONXmlMapper.class);

	private TransformerPool transformers;
	/**
	 * Passed to the JSON-to-XML serializer as its element name. It starts as "e" until
	 * setElementName changes it.
	 */
	private String elementName = "e";
	private boolean useParentPrefix;
	private boolean removeNamespacePrefixes;
	private boolean ignoreNamespaces;
	private boolean forceTopLevelObject;
	
	//json2xml
	private boolean expandNamedArrays;
	
	public void setTransformers(TransformerPool transformers) {
		this.transformers = transformers;
	}

	public String json2Xml(Reader in, QName rootName) throws IOException {
		// trimToNull gives null for empty or whitespace-only input, and the method then returns
		// that null instead of XML.
		String text = StringUtils.trimToNull(IOUtils.toString(in));

		if (text != null && text.length() > 0) {
			JSON2XmlSerializer serializer = new JSON2XmlSerializer();
			serializer.setExpandNamedArrays(expandNamedArrays);
			serializer.setElementName(elementName);
			serializer.setUseParentPrefix(useParentPrefix);

			// QName gives "" for a missing prefix or namespace, so a root with no prefix gets a
			// bare local name.
			serializer.setRootName(rootName.getLocalPart(),
					rootName.getNamespaceURI(), rootName.getPrefix());
			return serializer.serialize(text);
		} else {
			return text;
		}
	}

	public String json2Xml(InputStream in, QName rootName, String charset)
			throws IOException {
		// An unknown charset name makes InputStreamReader throw UnsupportedEncodingException,
		// which is an IOException.
		return json2Xml(new InputStreamReader(in, charset), rootName);
	}

	public void setExpandNamedArrays(boolean expand) {
		this.expandNamedArrays = expand;
	}
	
	public void setElementName(String name) {
		elementName = name;
	}
	
	public void setUseParentPrefix(boolean useParentPrefix) {
		this.useParentPrefix = useParentPrefix;
	}
	
	//xml2json
	public void setRemoveNamespacePrefixes(boolean remove) {
		this.removeNamespacePrefixes = remove;
	}
	
	public void setIgnoreNamespaces(boolean ignore) {
		this.ignoreNamespaces = ignore;
	}
	
	public void setForceTopLevelObject(boolean force) {
		this.forceTopLevelObject = force;
	}

	public Source xml2JSON(Source src, String charset) throws GException,
			IOException {
		String json = null;
		
		Xml2JSONSerializer serializer = new Xml2JSONSerializer();
		serializer.setForceTopLevelObject(forceTopLevelObject);
		serializer.setIgnoreNamespaces(ignoreNamespaces);
		serializer.setRemoveNamespacePrefixes(removeNamespacePrefixes);
		
		if (src instanceof StreamSource) {
			// A Reader on the source takes priority, and the byte stream is decoded with the given
			// charset only when no Reader is set.
			Reader reader = ((StreamSource)src).getReader();
			if (reader == null) {
				InputStream stream = ((StreamSource)src).getInputStream();
				reader = new InputStreamReader(stream, charset);
			}
			if (reader != null) {
				json = readJSONFromStream(serializer, reader);
			}
			
		} else {
			Transformer xformer = null;
			try {
				// The borrowed Transformer goes back to the pool in the finally block on success
				// and on failure. A failure to return it is only logged, so it cannot hide the
				// result or the first error.
				xformer = transformers.borrowObject();
				
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				StreamResult sr = new StreamResult(bos);
				xformer.transform(src, sr);
				
				// The bytes are decoded with the encoding the Transformer itself declared for its
				// output.
				String text = new String(bos.toByteArray(),
						xformer.getOutputProperty(OutputKeys.ENCODING));
				json = serializer.serialize(text);
				
				
			} catch(Exception e) {
				// Any failure in borrowing, transforming or serializing is rethrown as a
				// marshalling GException.
				throw new GException(ErrorCode.ERR_MARSHALLING, e);
			} finally {
				if (xformer != null) {
					try {
						transformers.returnObject(xformer);
					} catch(GException e) {
						log.error(e);
					}
				}
			}
		}
		
		// A null result from the serializer makes this method return null instead of an empty
		// Source.
		if (json != null) {
			return new StringSource(json);
		} else {
			return null;
		}
	}
	
	/**
	 * Lines are joined with "\n", whatever line terminator the input used. An IOException is
	 * rethrown as an unchecked JSONException.
	 */
	protected String readJSONFromStream(Xml2JSONSerializer ser, Reader reader) {
		try {
			//read the input XML from stream
			StringBuffer xml = new StringBuffer();
			BufferedReader in = new BufferedReader(reader);
			String line = null;
			// All of the input is buffered in memory before any parsing starts.
			while ((line = in.readLine()) != null) {
				xml.append(line).append('\n');
			}

			return ser.serialize(xml.toString());
		} catch (IOException ioe) {
			throw new JSONException(ioe);
		}
	}
	
	
}
