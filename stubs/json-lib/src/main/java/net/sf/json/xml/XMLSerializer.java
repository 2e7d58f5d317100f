/*
 * Stand-in for json-lib's net.sf.json.xml.XMLSerializer. No served json-lib release has the five
 * members setExpandNamedArrays, setElementName(String, String), setName, setUseParentPrefix and
 * setArrayElements, so this class replaces json-lib's own one. It holds only the members this
 * product calls, works on json-lib's JSONObject and JSONArray, and does the XML side with the
 * JDK's DOM parser and transformer.
 */
package net.sf.json.xml;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Converts JSON to XML and back.
 * <p>
 * Writing: an object becomes an element with one child element per key; "@name" keys become
 * attributes, "@xmlns" keys namespace declarations (unless namespaces are skipped) and "#text"
 * the element's text. An array becomes an element holding one item element per value, or, when
 * it is expanded, one element named after its key per value.
 * <p>
 * Reading: an element whose child elements all share one name becomes an array when there are
 * two or more of them or they carry the array item name; otherwise it becomes an object keyed by
 * child name, with repeated names and the names given to setArrayElements collected into
 * arrays. Leaf text that reads as a JSON number or boolean becomes one.
 */
public class XMLSerializer {

    private static final Pattern NUMBER = Pattern.compile("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?");

    private String rootName;
    private String objectName = "o";
    private String arrayName = "a";
    private String elementName = "e";
    private final Map<String, String> elementNames = new HashMap<String, String>();
    private final Map<String, String> renames = new HashMap<String, String>();
    private String[] rootNamespace;
    private final Map<String, String> rootNamespaces = new LinkedHashMap<String, String>();
    private final Map<String, Map<String, String>> elementNamespaces = new HashMap<String, Map<String, String>>();
    private final Set<String> expandableProperties = new HashSet<String>();
    private final Set<QName> arrayElements = new HashSet<QName>();
    private boolean expandNamedArrays;
    private boolean useParentPrefix;
    private boolean skipNamespaces;
    private boolean removeNamespacePrefixFromElements;
    private boolean trimSpaces;
    private boolean forceTopLevelObject;

    /** Every caller turns type hints off; none are written or read. */
    public void setTypeHintsEnabled(boolean typeHintsEnabled) {
    }

    /** Every caller turns type hints off; none are written or read. */
    public void setTypeHintsCompatibility(boolean typeHintsCompatibility) {
    }

    /** Writing: leaves out "@xmlns" keys. Reading: leaves out namespace declarations. */
    public void setSkipNamespaces(boolean skipNamespaces) {
        this.skipNamespaces = skipNamespaces;
    }

    public void setRemoveNamespacePrefixFromElements(boolean remove) {
        this.removeNamespacePrefixFromElements = remove;
    }

    public void setTrimSpaces(boolean trimSpaces) {
        this.trimSpaces = trimSpaces;
    }

    /** Reading: the result is an object holding the root element's value under its name. */
    public void setForceTopLevelObject(boolean forceTopLevelObject) {
        this.forceTopLevelObject = forceTopLevelObject;
    }

    public void setRootName(String rootName) {
        this.rootName = rootName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setArrayName(String arrayName) {
        this.arrayName = arrayName;
    }

    /** Name of the item elements of an array. */
    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    /** Name of the item elements of the arrays written as parentElement. */
    public void setElementName(String name, String parentElement) {
        elementNames.put(parentElement, name);
    }

    /** Elements that would be named oldName are named newName. */
    public void setName(String oldName, String newName) {
        renames.put(oldName, newName);
    }

    /** Every array under a key is written as repeated elements named after the key. */
    public void setExpandNamedArrays(boolean expandNamedArrays) {
        this.expandNamedArrays = expandNamedArrays;
    }

    /** The arrays under these keys are written as repeated elements named after the key. */
    public void setExpandableProperties(String[] names) {
        expandableProperties.clear();
        if (names != null) {
            expandableProperties.addAll(Arrays.asList(names));
        }
    }

    /** Child elements without a prefix take the prefix and namespace of their parent. */
    public void setUseParentPrefix(boolean useParentPrefix) {
        this.useParentPrefix = useParentPrefix;
    }

    /** Reading: these elements always make an array under their name, even when one occurs. */
    public void setArrayElements(QName[] elements) {
        arrayElements.clear();
        if (elements != null) {
            arrayElements.addAll(Arrays.asList(elements));
        }
    }

    /** Declares the namespace of the root element; an empty prefix makes it the default one. */
    public void setNamespace(String prefix, String uri) {
        rootNamespace = uri == null || uri.length() == 0 ? null : new String[] {prefix == null ? "" : prefix, uri};
    }

    /** Declares a namespace on the root element. */
    public void addNamespace(String prefix, String uri) {
        if (uri != null && uri.length() > 0) {
            rootNamespaces.put(prefix == null ? "" : prefix, uri);
        }
    }

    /** Declares a namespace on the elements named elementName. */
    public void addNamespace(String prefix, String uri, String elementName) {
        if (elementName == null) {
            addNamespace(prefix, uri);
        } else if (uri != null && uri.length() > 0) {
            Map<String, String> declared = elementNamespaces.get(elementName);
            if (declared == null) {
                declared = new LinkedHashMap<String, String>();
                elementNamespaces.put(elementName, declared);
            }
            declared.put(prefix == null ? "" : prefix, uri);
        }
    }

    public String write(JSON json) {
        return write(json, "UTF-8");
    }

    /** Writes the XML text, declared in the given encoding. */
    public String write(JSON json, String encoding) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            Document doc = dbf.newDocumentBuilder().newDocument();
            String name = rootName != null ? rootName : (json instanceof JSONArray ? arrayName : objectName);
            Map<String, String> declared = new LinkedHashMap<String, String>(rootNamespaces);
            if (rootNamespace != null) {
                declared.put(rootNamespace[0], rootNamespace[1]);
            }
            Element root = createElement(doc, null, name, declared);
            doc.appendChild(root);
            fill(root, json);

            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, encoding);
            StringWriter out = new StringWriter();
            t.transform(new DOMSource(doc), new StreamResult(out));
            return out.toString();
        } catch (JSONException e) {
            throw e;
        } catch (Exception e) {
            throw new JSONException(e);
        }
    }

    private Element createElement(Document doc, Element parent, String name, Map<String, String> declared) {
        String renamed = renames.containsKey(name) ? renames.get(name) : name;
        int colon = renamed.indexOf(':');
        String prefix = colon > 0 ? renamed.substring(0, colon) : "";
        String local = renamed.substring(colon + 1);
        if (useParentPrefix && colon < 0 && parent != null && parent.getPrefix() != null) {
            prefix = parent.getPrefix();
            renamed = prefix + ":" + local;
        }
        Map<String, String> namespaces = new LinkedHashMap<String, String>(declared);
        if (elementNamespaces.containsKey(local)) {
            namespaces.putAll(elementNamespaces.get(local));
        }
        String uri = namespaces.get(prefix);
        if (uri == null && parent != null) {
            uri = parent.lookupNamespaceURI(prefix.length() == 0 ? null : prefix);
        }
        Element element = doc.createElementNS(uri, renamed);
        for (Map.Entry<String, String> ns : namespaces.entrySet()) {
            String attr = ns.getKey().length() == 0 ? "xmlns" : "xmlns:" + ns.getKey();
            element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, attr, ns.getValue());
        }
        return element;
    }

    private void fill(Element element, Object value) {
        Document doc = element.getOwnerDocument();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            if (object.isNullObject()) {
                return;
            }
            for (Iterator<?> keys = object.keys(); keys.hasNext();) {
                String key = (String) keys.next();
                Object child = object.get(key);
                if (key.startsWith("@xmlns")) {
                    if (!skipNamespaces) {
                        element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, key.substring(1), String.valueOf(child));
                    }
                } else if (key.startsWith("@")) {
                    element.setAttribute(key.substring(1), String.valueOf(child));
                } else if (key.equals("#text")) {
                    element.appendChild(doc.createTextNode(text(child)));
                } else if (child instanceof JSONArray && (expandNamedArrays || expandableProperties.contains(key))) {
                    for (Object item : (JSONArray) child) {
                        Element itemElement = createElement(doc, element, key, new HashMap<String, String>());
                        element.appendChild(itemElement);
                        fill(itemElement, item);
                    }
                } else {
                    Element childElement = createElement(doc, element, key, new HashMap<String, String>());
                    element.appendChild(childElement);
                    fill(childElement, child);
                }
            }
        } else if (value instanceof JSONArray) {
            String itemName = elementNames.get(element.getLocalName());
            for (Object item : (JSONArray) value) {
                Element itemElement = createElement(doc, element, itemName != null ? itemName : elementName,
                        new HashMap<String, String>());
                element.appendChild(itemElement);
                fill(itemElement, item);
            }
        } else if (!JSONNull.getInstance().equals(value)) {
            element.appendChild(doc.createTextNode(text(value)));
        }
    }

    private static String text(Object value) {
        return JSONNull.getInstance().equals(value) ? "" : String.valueOf(value);
    }

    /** Reads XML text; malformed XML gives a JSONException. */
    public JSON read(String xml) {
        Element root;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            root = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
        } catch (Exception e) {
            throw new JSONException(e);
        }
        Object value = readElement(root, true);
        if (!(value instanceof JSON)) {
            JSONObject object = new JSONObject();
            if (((String) value).length() > 0) {
                object.element("#text", value);
            }
            value = object;
        }
        if (forceTopLevelObject) {
            JSONObject top = new JSONObject();
            top.element(keyOf(root), value);
            return top;
        }
        return (JSON) value;
    }

    private String keyOf(Node node) {
        return removeNamespacePrefixFromElements && node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }

    private Object readElement(Element element, boolean root) {
        List<Element> children = new ArrayList<Element>();
        StringBuilder text = new StringBuilder();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                children.add((Element) n);
            } else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(n.getNodeValue());
            }
        }
        String content = trimSpaces ? text.toString().trim() : text.toString();
        JSONObject attributes = new JSONObject();
        NamedNodeMap attrs = element.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr attr = (Attr) attrs.item(i);
            boolean declaration = XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(attr.getNamespaceURI());
            if (!declaration || !skipNamespaces) {
                attributes.element("@" + attr.getName(), attr.getValue());
            }
        }
        if (children.isEmpty() && attributes.isEmpty()) {
            return root ? content : value(content);
        }
        if (attributes.isEmpty() && isArray(children)) {
            JSONArray array = new JSONArray();
            for (Element child : children) {
                array.element(readElement(child, false));
            }
            return array;
        }
        JSONObject object = attributes;
        Set<String> arrayKeys = new HashSet<String>();
        for (Element child : children) {
            String key = keyOf(child);
            Object value = readElement(child, false);
            if (arrayKeys.contains(key)) {
                object.getJSONArray(key).element(value);
            } else if (object.containsKey(key) || arrayElements.contains(qnameOf(child))) {
                JSONArray array = new JSONArray();
                if (object.containsKey(key)) {
                    array.element(object.get(key));
                }
                object.element(key, array.element(value));
                arrayKeys.add(key);
            } else {
                object.element(key, value);
            }
        }
        if (content.length() > 0) {
            object.element("#text", content);
        }
        return object;
    }

    private static QName qnameOf(Element element) {
        return new QName(element.getNamespaceURI() == null ? "" : element.getNamespaceURI(), element.getLocalName());
    }

    private boolean isArray(List<Element> children) {
        String name = children.get(0).getNodeName();
        for (Element child : children) {
            if (!child.getNodeName().equals(name)) {
                return false;
            }
        }
        Element first = children.get(0);
        if (arrayElements.contains(qnameOf(first))) {
            return false;
        }
        return children.size() > 1 || first.getLocalName().equals(elementName)
                || elementNames.containsValue(first.getLocalName());
    }

    private static Object value(String text) {
        if (NUMBER.matcher(text).matches()) {
            if (text.indexOf('.') >= 0 || text.indexOf('e') >= 0 || text.indexOf('E') >= 0) {
                return Double.valueOf(text);
            }
            BigInteger number = new BigInteger(text);
            return number.bitLength() < 32 ? Integer.valueOf(number.intValue())
                    : number.bitLength() < 64 ? (Object) Long.valueOf(number.longValue()) : number;
        }
        if (text.equals("true") || text.equals("false")) {
            return Boolean.valueOf(text);
        }
        return text;
    }
}
