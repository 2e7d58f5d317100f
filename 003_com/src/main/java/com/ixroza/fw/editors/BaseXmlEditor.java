/*
 * Holds one DOM document that subclasses load, search and extend, then serialize back to bytes.
 * load must run before any member that touches document, since that field stays null until then; a
 * null stream parses the emptyContent template instead. Parsing uses a builder with DTD and
 * external-entity loading switched off, and entity lookups go through LocalEntityResolver. Builder
 * helpers wrap new children in newline text nodes, and getBytes writes the result out indented.
 */
package com.ixroza.fw.editors;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class BaseXmlEditor {
	
	/**
	 * Resolved once, when the class loads: the Schemas.folder setting, or else a path built from
	 * soa_sw.home and release.dir ending in third_party_schemas. If a config lookup throws, the
	 * field stays null and entity resolution skips the folder step.
	 */
	private static String schemasFolder = null;
	static {
		try {
			schemasFolder = Config.getString("Schemas.folder");
			if (null==schemasFolder) {
				schemasFolder = Config.getString("soa_sw.home")+"/"+Config.getString("release.dir")+"/third_party_schemas";
			}
		} catch (Exception ee) {
			Logger.error(ee);
		}
	}
	
	protected Document document = null;
	protected String emptyContent = null;
	/**
	 * Maps a bare schema file name to its raw bytes; only LocalEntityResolver reads it, so it must
	 * be set before load to have any effect.
	 */
	protected HashMap schemaCollection = null;
	
	public BaseXmlEditor(String empty) {
		this.emptyContent = empty;
	}
	
	public void setSchemaCollection(HashMap schemaCollection) {
		this.schemaCollection = schemaCollection;
	}
	
	public void load(InputStream input) throws Exception {
		if (input==null) {
			// emptyContent must be non-null here; it is turned into bytes with the platform
			// default charset.
			input = new ByteArrayInputStream(emptyContent.getBytes());
		}
		DocumentBuilder builder = getDocumentBuilder();
		builder.setEntityResolver(new LocalEntityResolver(schemaCollection));
		try {
			document = builder.parse(input);
		} finally {
			// The stream is closed even when parsing fails, so callers must not reuse it after
			// load.
			input.close();
		}
	}
	
	public DocumentBuilder getDocumentBuilder() throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setIgnoringElementContentWhitespace(true);
		dbf.setNamespaceAware(true);
		dbf.setValidating(false);
		dbf.setExpandEntityReferences(false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar",false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);
		// external entities are never fetched
		dbf.setFeature("http://xml.org/sax/features/external-general-entities",false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
		dbf.setAttribute("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false);
		dbf.setAttribute("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return dbf.newDocumentBuilder();
	}
	
	public byte[] getBytes() throws Exception {
		byte[] ba = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		OutputFormat fmt = new OutputFormat(document);
		fmt.setPreserveSpace(false);
		fmt.setIndenting(true);
		XMLSerializer serializer = new XMLSerializer(baos,fmt);
        try {
			serializer.serialize(document);
			ba = baos.toByteArray();
		} finally {
			baos.close();
		}
        return ba;
	}
	
	public InputStream getInputStream() throws Exception {
		return new ByteArrayInputStream(getBytes());
	}

	protected Element createNode(String tag, String value) {
		Element elem = document.createElement(tag);
		if (value != null) {
			Text v = document.createTextNode(value);
			elem.appendChild(v);
		}
		return elem;
	}
	
	/**
	 * Returns the first element named parent, in document order, that has a direct child named tag
	 * whose trimmed text equals value; the parent is returned, not the child. For example, parent
	 * "servlet", tag "servlet-name" and value "A" match a servlet holding <servlet-name> A
	 * </servlet-name>. A null value never matches.
	 */
	protected Element getElement(String parent, String tag, String value) {
		NodeList list = document.getElementsByTagName(parent);
		if (list.getLength()>0) {
			for (int ix=0; ix<list.getLength(); ix++) {
				Node node = list.item(ix);
				NodeList children = node.getChildNodes();
				if (children.getLength()>0) {
					for (int ix1=0; ix1<children.getLength(); ix1++) {
						Node node1 = children.item(ix1);
						if (node1.getNodeName().equals(tag)) {
							String tmp = getTextValue(node1);
							if (tmp != null) {
								if (tmp.trim().equals(value)) {
									return (Element)node;
								}
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Children are scanned in document order, so child lands before the earliest existing child
	 * whose name is in prevElems, whatever the order of that array. With no match, child is
	 * appended at the end.
	 */
	protected void addChildBefore(Node parent, Node child, String[] prevElems) {
		Node sep = document.createTextNode("\n");
		NodeList list = parent.getChildNodes();
		for (int ix=0; ix<list.getLength(); ix++) {
			Node node = list.item(ix);
			for (int i=0; i<prevElems.length; i++) {
				if (node.getNodeName().equals(prevElems[i])) {
					parent.insertBefore(sep,node);
					parent.insertBefore(child,node);
					parent.insertBefore(sep,node);
					return;
				}
			}
		}
		parent.appendChild(sep);
		parent.appendChild(child);
		parent.appendChild(sep);
	}
	
	/**
	 * Only the element's own direct text counts; text inside nested elements is ignored.
	 */
	protected Element getElement(String tag, String value) {
		NodeList list = document.getElementsByTagName(tag);
		if (list.getLength()>0) {
			for (int ix=0; ix<list.getLength(); ix++) {
				Node node = list.item(ix);
				String tmp = getTextValue(node);
				if (tmp != null) {
					if (tmp.trim().equals(value)) {
						return (Element)node;
					}
				}
			}
		}
		return null;
	}

	
	/**
	 * DOM getAttribute returns an empty string for a missing attribute, so a value of "" also
	 * matches elements that lack attrib.
	 */
	protected Element getElementByAttribute(String tag, String attrib, String value) {
		NodeList list = document.getElementsByTagName(tag);
		if (list.getLength()>0) {
			for (int ix=0; ix<list.getLength(); ix++) {
				Node node = list.item(ix);
				if (node instanceof Element) {
					String tmp = ((Element)node).getAttribute(attrib);
					if (tmp != null) {
						if (tmp.trim().equals(value)) {
							return (Element)node;
						}
					}
				}
			}
		}
		return null;
	}

	protected Element getElementByAttribute(Element parent, String tag, String attrib, String value) {
		NodeList list = parent.getElementsByTagName(tag);
		if (list.getLength()>0) {
			for (int ix=0; ix<list.getLength(); ix++) {
				Node node = list.item(ix);
				if (node instanceof Element) {
					String tmp = ((Element)node).getAttribute(attrib);
					if (tmp != null) {
						if (tmp.trim().equals(value)) {
							return (Element)node;
						}
					}
				}
			}
		}
		return null;
	}
	
	protected boolean isPresentByAttribute(String tag, String attrib, String value) {
		if (getElementByAttribute(tag, attrib, value)==null) {
			return false;
		} else {
			return true;
		}
	}

	protected boolean isPresent(String parent, String tag, String value) {
		if (getElement(parent, tag, value)==null) {
			return false;
		} else {
			return true;
		}
	}

	protected boolean isPresent(String tag, String value) {
		if (getElement(tag, value)==null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Concatenates only direct TEXT_NODE children, so CDATA sections and text inside child
	 * elements are skipped. A node with no text yields an empty string, and only a null node
	 * yields null.
	 */
	public String getTextValue(Node elem) {
		if (elem!=null) {
			NodeList nodes = elem.getChildNodes();
			if (nodes!=null) {
				StringBuffer value = new StringBuffer();
				for (int i = 0; i < nodes.getLength(); i++) {
					if (nodes.item(i).getNodeType() == Node.TEXT_NODE) {
						value.append(nodes.item(i).getNodeValue());
					}
				}
				return value.toString();
			}
		}
		return null;
	}

	/**
	 * Compares the full node name, including any namespace prefix, and returns the first direct
	 * child that matches. Returns null when nothing matches or when an argument is null.
	 */
	public Node getChildNode(Node elem, String nodeName) {
		if (elem!=null && elem.getChildNodes()!=null && nodeName!=null) {
			NodeList nl = elem.getChildNodes();
			for (int i=0; i<nl.getLength(); i++) {
				Node n = nl.item(i);
				if (nodeName.equals(n.getNodeName())) {
					return n;
				}
			}
		}
		return null;
	}

	/**
	 * Null means the child is missing; an existing child without text gives an empty string.
	 */
	public String getNodeValue(Node elem, String nodeName) {
		Node n = getChildNode(elem,nodeName);
		if (n!=null) {
			return getTextValue(n);
		}
		return null;
	}
	
	protected void addComment(Element h, String comment) {
		if (comment!=null) {
			Node sep = document.createTextNode("\n");
			h.appendChild(sep);
			h.appendChild(document.createComment(comment));
			h.appendChild(sep);
		}
	}
	
	/**
	 * The new element is attached to h before it is filled, and each name takes the value at the
	 * same index. values must be at least as long as names, or an ArrayIndexOutOfBoundsException
	 * is thrown. A null value leaves that child empty, and a null array adds the element empty.
	 */
	protected Element addInitParams(Element h, String initTag, String[] names, String[] values) {
		Element elem = document.createElement(initTag);
		h.appendChild(elem);
		if (names!=null && values!=null) {
			for (int i=0; i<names.length; i++) {
				elem.appendChild(document.createTextNode("\n"));
				Element elem1 = createNode(names[i],values[i]);
				elem.appendChild(elem1);
				elem.appendChild(document.createTextNode("\n"));
			}
		}
		return elem;
	}
	
	/**
	 * A null tag skips its child entirely, while a null value only leaves that child empty; the
	 * comment always comes before the children.
	 */
	protected Element createNode(String tag, String comment, String tag1, String value1, String tag2, String value2) {
		Element elem = document.createElement(tag);
		addComment(elem,comment);
		if (tag1!=null) {
			elem.appendChild(document.createTextNode("\n"));
			Element elem1 = createNode(tag1,value1);
			elem.appendChild(elem1);
			elem.appendChild(document.createTextNode("\n"));
		}
		if (tag2!=null) {
			elem.appendChild(document.createTextNode("\n"));
			Element elem2 = createNode(tag2,value2);
			elem.appendChild(elem2);
			elem.appendChild(document.createTextNode("\n"));
		}
		return elem;
	}
	
	
	class LocalEntityResolver implements EntityResolver {
		
		private HashMap schemasMap = null;
		
		public LocalEntityResolver(HashMap s) {
			this.schemasMap = s;
		}
		
		/**
		 * Resolves by file name only: the last path segment of systemId is tried first as a key in
		 * schemasMap, then as a file in schemasFolder, then as a root classpath resource. For a
		 * path ending in /xsd/common.xsd, each step looks for common.xsd. Returning null leaves
		 * the parser to its default handling. That also happens when systemId is not an absolute
		 * URL, because the exception is caught and traced.
		 */
		public InputSource resolveEntity(String publicId, String systemId) throws SAXException
		{
			InputSource inp=null;

			if (systemId!=null) {
				try {
					URL url = new URL(systemId);
					String file = new File(url.getFile()).getName();
					// look first inside submitted schemas
					if (schemasMap!=null) {
						byte[] schemaBytes = (byte[])schemasMap.get(file);
						if (schemaBytes!=null) {
							inp = new InputSource(new ByteArrayInputStream(schemaBytes));
						}
					}
					// attempt to look inside schemas folder
					if (inp==null && schemasFolder!=null) {
						File f = new File(schemasFolder,file);
						if (f.exists()) {
							inp = new InputSource(new FileInputStream(f));
						}						
					}
					// let's approach it via classpath resource
					if (inp==null) {
						try {
							url = getClass().getResource("/"+file);
							if (url!=null) {
								inp = new InputSource(url.openStream());
							}
						}catch(Exception ee) {
							Logger.trace("SAX resolveEntity of "+file+", url:"+url.toString()+":"+ee.getMessage());
						}
					}
					
				}catch(Exception ee) {
					Logger.trace("SAX resolveEntity of "+systemId+":"+ee.getMessage());
				}
			}
			return inp;
		}
		
	}
}
