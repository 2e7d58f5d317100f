/*
 * Script-facing wrapper around one Xml2JSONSerializer, created through converter(). Its settings
 * stay in force across convert calls.
 */
package com.ixroza.json.xml.script;

import com.ixroza.json.xml.Xml2JSONSerializer;

import javax.xml.namespace.QName;

public class XML2JSON {

	private Xml2JSONSerializer serializer = new Xml2JSONSerializer();
	
	XML2JSON() {}
	
	public static XML2JSON converter() {
		return new XML2JSON();
	}
	
	public String convert(String xml) {
		return serializer.serialize(xml);
	}
	
	public void setRemoveNamespacePrefixes(boolean remove) {
		serializer.setRemoveNamespacePrefixes(remove);
	}
	
	public void setIgnoreNamespaces(boolean ignore) {
		serializer.setIgnoreNamespaces(ignore);
	}
	
	public void setForceTopLevelObject(boolean force) {
		serializer.setForceTopLevelObject(force);
	}
	
	/**
	 * Each name is parsed by QName.valueOf, so "{uri}item" gives a namespaced name and "item"
	 * gives a name with no namespace.
	 */
	public void setArrayElements(String[] elements) {
		QName[] qnames = new QName[elements.length];
		for (int i = 0; i < elements.length; i++) {
			qnames[i] = QName.valueOf(elements[i]);
		}
		
		serializer.setArrayElements(qnames);
	}
	
}
