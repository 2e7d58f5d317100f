/*
 * Turns JSON text or JSON-capable objects into XML text through one json-lib XMLSerializer that
 * writes no type hints and skips namespaces. Each setter forwards to that serializer, so its
 * settings stay in force for every later serialize call on the same instance. A string that does
 * not open with '{' or '[' is wrapped in a one-key object under a reserved key, so that a bare
 * value still becomes a well-formed element.
 */
package com.ixroza.json.xml;

import net.sf.json.JSON;
import net.sf.json.JSONSerializer;
import net.sf.json.xml.XMLSerializer;

public class JSON2XmlSerializer {
	
	/**
	 * The same key is unwrapped again by Xml2JSONSerializer, so a bare value sent through both
	 * classes comes back as itself.
	 */
	private static final String KEY_NAME_RESERVED = "__PAYLOAD__";
	
	private XMLSerializer serializer = new XMLSerializer();
	
	public JSON2XmlSerializer() {
		// With type hints off, no json-lib type attributes are added to the elements that are
		// written.
		serializer.setTypeHintsEnabled(false);
        serializer.setTypeHintsCompatibility(false);
        serializer.setSkipNamespaces(true);
	}
	
	public String serialize(Object json, String charset) {
		JSON jo = getJSON(json);
		return serializer.write(jo, charset);
	}
	
	public String serialize(Object json) {
		JSON jo = getJSON(json);
		return serializer.write(jo);		
	}
	
	private JSON getJSON(Object json) {
		// Only String input is checked for wrapping, and other objects go straight to
		// JSONSerializer.
		if (json instanceof String) {
        	String text = (String)json;
        	if (text.charAt(0) != '{' && text.charAt(0) != '[') {
        		// Example: the text hello becomes {"__PAYLOAD__":"hello"} before it is parsed,
        		// while text that starts with '{' or '[' is parsed as it is.
        		json = "{\"" + KEY_NAME_RESERVED + "\":\"" + json + "\"}";
        	}
        }
		return JSONSerializer.toJSON(json); 
	}
	
	public void setRootName(String name) {
		serializer.setRootName(name);
	}
	
	/**
	 * Example: name "Order" with prefix "ns" sets the root to "ns:Order". With a null or empty
	 * prefix the root is just "Order".
	 */
	public void setRootName(String name, String namespace, String prefix) {
		StringBuffer buffer = new StringBuffer();
		if (prefix != null && prefix.length() > 0) {
			buffer.append(prefix).append(":");
		}
		buffer.append(name);
		
		serializer.setRootName(buffer.toString());
		// The namespace is bound to the same prefix that was put in front of the root name.
		serializer.setNamespace(prefix, namespace);		
	}
	
	public void setExpandNamedArrays(boolean expand) {
		serializer.setExpandNamedArrays(expand);
	}
	
	public void setArrayName(String name) {
		serializer.setArrayName(name);
	}
	
	public void setElementName(String name) {
		serializer.setElementName(name);
	}
	
	public void setElementName(String name, String xmlElement) {
		serializer.setElementName(name, xmlElement);
	}

	public void setObjectName(String name) {
		serializer.setObjectName(name);
	}
	
	public void changeObjectName(String oldName, String newName) {
		serializer.setName(oldName, newName);
	}
	
	public void setUseParentPrefix(boolean useParentPrefix) {
		serializer.setUseParentPrefix(useParentPrefix);
	}
	
	public void addNamespaceDecl(String prefix, String namespace) {
		serializer.addNamespace(prefix, namespace);
	}
	
	public void addNamespaceDecl(String prefix, String namespace, String xmlElement) {
		serializer.addNamespace(prefix, namespace, xmlElement);
	}
	
	public void setExpandableArrays(String[] arrayNames) {
		serializer.setExpandableProperties(arrayNames);
	}

}
