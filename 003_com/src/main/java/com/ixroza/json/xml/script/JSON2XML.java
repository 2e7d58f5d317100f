/*
 * Script-facing wrapper around one JSON2XmlSerializer. Scripts get an instance only through
 * converter(), since the constructor is package-private. Each setter forwards to the wrapped
 * serializer and stays in force, so configuration must come before convert.
 */
package com.ixroza.json.xml.script;

import com.ixroza.json.xml.JSON2XmlSerializer;

public class JSON2XML {
	
	private JSON2XmlSerializer serializer = new JSON2XmlSerializer();
	
	/**
	 * Being package-private, the constructor makes converter() the only way to create an instance
	 * from outside the package.
	 */
	JSON2XML() {}
	
	public static JSON2XML converter() {
		return new JSON2XML();
	}
	
	/**
	 * A String that does not start with '{' or '[' is wrapped as a single payload value before it
	 * is converted.
	 */
	public String convert(Object json) {
		return serializer.serialize(json);
	}
	
	/**
	 * The charset is handed on to the json-lib writer together with the parsed JSON.
	 */
	public String convert(Object json, String charset) {
		return serializer.serialize(json, charset);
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
		serializer.changeObjectName(oldName, newName);
	}
	
	public void setRootName(String name) {
		serializer.setRootName(name);
	}
	
	/**
	 * Example: ("Order", uri, "ns") gives the root element ns:Order with ns bound to uri.
	 */
	public void setRootName(String name, String namespace, String prefix) {
		serializer.setRootName(name, namespace, prefix);
	}
	
	public void setUseParentPrefix(boolean useParentPrefix) {
		serializer.setUseParentPrefix(useParentPrefix);
	}
	
	public void addNamespaceDecl(String prefix, String namespace) {
		serializer.addNamespaceDecl(prefix, namespace);
	}
	
	public void addNamespaceDecl(String prefix, String namespace, String xmlElement) {
		serializer.addNamespaceDecl(prefix, namespace, xmlElement);
	}
	
	public void setExpandableArrays(String[] arrayNames) {
		serializer.setExpandableArrays(arrayNames);
	}

}
