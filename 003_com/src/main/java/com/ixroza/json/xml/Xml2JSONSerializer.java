/*
 * Turns XML text into JSON text in three steps. The input is re-parsed and re-written by a SAX
 * parser with external entities and DTD loading turned off. It is then read by json-lib's
 * XMLSerializer, and the result is turned into a string, which unwraps the reserved payload key.
 * The setters change that same XMLSerializer, so their settings stay in force for later calls.
 */
package com.ixroza.json.xml;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import net.sf.json.JSONException;

import net.sf.json.JSON;
import net.sf.json.JSONObject;
import net.sf.json.xml.XMLSerializer;

public class Xml2JSONSerializer {
	
	/**
	 * This must match the key in JSON2XmlSerializer, or wrapped bare values will no longer come
	 * back as plain strings.
	 */
	private static final String KEY_NAME_RESERVED = "__PAYLOAD__";
	
	private XMLSerializer serializer = new XMLSerializer();

	public Xml2JSONSerializer() {
		// By default element prefixes are removed, whitespace is trimmed, no type hints are used
		// and no top-level object is forced, until a setter changes this.
		serializer.setRemoveNamespacePrefixFromElements(true);
		serializer.setTrimSpaces(true);
		serializer.setTypeHintsEnabled(false);
		serializer.setTypeHintsCompatibility(false);
		serializer.setForceTopLevelObject(false);
	}

	public String serialize(String xml) {
		JSON json = serializer.read(normalize(xml));
		return stringify(json);
	}

	/**
	 * Parsing is namespace-aware, and any parse or transform failure is rethrown as an unchecked
	 * JSONException.
	 */
	private static String normalize(String xml) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			spf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			// Turning off external general entities, external parameter entities and external DTD
			// loading means the parser fetches nothing from outside the given text.
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			XMLReader reader = spf.newSAXParser().getXMLReader();

			Transformer t = TransformerFactory.newInstance().newTransformer();
			// The XML declaration is left out of the re-written text that XMLSerializer reads.
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter out = new StringWriter();
			t.transform(new SAXSource(reader, new InputSource(new StringReader(xml))),
					new StreamResult(out));
			return out.toString();
		} catch (Exception e) {
			throw new JSONException(e);
		}
	}
	
	public void setRemoveNamespacePrefixes(boolean remove) {
		serializer.setRemoveNamespacePrefixFromElements(remove);
	}
	
	public void setIgnoreNamespaces(boolean ignore) {
		serializer.setSkipNamespaces(ignore);
	}
	
	public void setForceTopLevelObject(boolean force) {
		serializer.setForceTopLevelObject(force);
	}
	
	public void setArrayElements(QName[] elements) {
		serializer.setArrayElements(elements);
	}

	/**
	 * Example: a result read as {"__PAYLOAD__":"hello"} gives hello, while any other object or
	 * array gives its JSON text and null gives null.
	 */
	private String stringify(JSON json) {
		if (json != null) {
			String jsonString = "";
			if (json instanceof JSONObject) {
				JSONObject obj = (JSONObject) json;
				if (((JSONObject) json).containsKey(KEY_NAME_RESERVED)) {
					jsonString = obj.getString(KEY_NAME_RESERVED);
				} else {
					jsonString = json.toString();
				}
			} else {
				jsonString = json.toString();
			}

			return jsonString;
		} else {
			return null;
		}
	}

}
