/*
 * Contract for turning JSON from a reader, or a stream decoded with a charset, into XML under a
 * given root name, and for turning an XML Source into a JSON Source.
 */
package com.ixroza.json.xml;

import com.pelvovex.fw.exception.GException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.xml.namespace.QName;
import javax.xml.transform.Source;

public interface JSONXmlMapper {
	
	//json 2 xml
	public String json2Xml(Reader in, QName rootName) throws IOException;
	
	public String json2Xml(InputStream in, QName rootName, String charset)
			throws IOException;
	
	//xml 2 json
	public Source xml2JSON(Source src, String charset) throws GException, IOException;

}
