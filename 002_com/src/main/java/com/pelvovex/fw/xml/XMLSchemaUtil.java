/*
 * Stateless static helpers for schema work: reading a schema's target namespace with Castor's
 * SchemaReader from bytes or a URL, writing a Castor Schema back to UTF-8 bytes, copying namespace
 * declarations from a DOM document root onto an embedded schema element, and byte, file and stream
 * conversions.
 */
package com.pelvovex.fw.xml;

import com.pelvovex.fw.exception.GException;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringWriter;

import org.exolab.castor.xml.schema.Schema;
import org.exolab.castor.xml.schema.reader.SchemaReader;
import org.exolab.castor.xml.schema.writer.SchemaWriter;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XMLSchemaUtil {

	/**
	 * Any parse failure is wrapped in a GException carrying a fixed message.
	 */
	public static String getTargetNamespace(byte[] schemaBytes) throws GException
	{
		try
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(schemaBytes);
			InputSource is = new InputSource(bais);
	        SchemaReader schemaReader = new SchemaReader(is);
	        Schema schema = schemaReader.read();
	        return schema.getTargetNamespace();
		}
		catch(Exception e)
		{
			throw GException.packageException(e, "Error retrieving target namespace uri from schema bytes.");
		}
	}
	
	public static String getTargetNamespace(String schemaURL) throws GException
	{
		try
		{
	        SchemaReader schemaReader = new SchemaReader(schemaURL);
	        Schema schema = schemaReader.read();
	        return schema.getTargetNamespace();
		}
		catch(Exception e)
		{
			throw GException.packageException(e, "Error retrieving target namespace uri from schema url.");
		}		
	}
	
	/**
	 * Serializes through SchemaWriter into a string and encodes that string as UTF-8.
	 */
	public static byte[] convertSchemaToBytes(Schema schema) throws Exception
	{
	    StringWriter strWriter = new StringWriter();
	    SchemaWriter schemaWriter = new SchemaWriter(strWriter);
	    schemaWriter.write(schema);
	    String schemaStr = strWriter.toString();
	    return schemaStr.getBytes("UTF-8");
	}	
	
	
	/**
	 * Adjust the schema to resemble exactly the original schema. For
	 * now we only handle adding missing namespace definitions.
	 * 
	 * TODO We should handle adding imports here also.
	 */
	public static void adjustSchemaNamespace(javax.wsdl.extensions.schema.Schema schema)
	{
		adjustSchemaNamespace(schema.getElement());
	}

	
	/**
	 * Copies each xmlns or xmlns:* attribute of the document root that the schema element lacks,
	 * keeping existing ones; e.g. a root xmlns:tns="urn:a" is added to the schema element when
	 * absent.
	 */
	public static void adjustSchemaNamespace(Element schemaElem)
	{
		Element root = schemaElem.getOwnerDocument().getDocumentElement();
		NamedNodeMap atts = root.getAttributes();
		int attsCnt = atts.getLength();
		for(int i=0; i<attsCnt; i++)
		{
			Node att = atts.item(i);
			String name = att.getNodeName();
			// The prefix test matches both the default "xmlns" declaration and prefixed ones like
			// "xmlns:tns".
			if(name.startsWith("xmlns"))
			{
				String uri = att.getNodeValue();
				Attr attr = schemaElem.getAttributeNode(name);
				if(attr==null)
				{
					schemaElem.setAttribute(name, uri);
				}
			}
		}
		
		//Now check namespaces.
		String nmUri = schemaElem.getNamespaceURI();
		if(nmUri!=null)
		{
			String name = schemaElem.getNodeName();
			int ix = name.indexOf(":");
			// For a prefixed name such as "xsd:schema", "xmlns:xsd" is declared with the element's
			// namespace URI if missing; unprefixed names are left unchanged.
			if(ix>=0)
			{
				String prefix = name.substring(0, ix);
				Attr attr = schemaElem.getAttributeNode("xmlns:"+prefix);
				if(attr==null)
				{
					schemaElem.setAttribute("xmlns:"+prefix, nmUri);
				}				
			}
		}
	}	

	/**
	 * Creates or overwrites the named file, and the finally block closes it even when the write
	 * fails.
	 */
	public static void saveByteArray(byte[] buffer, String name) throws Exception {

		FileOutputStream fos = new FileOutputStream(name);
		try {
			fos.write(buffer);
		} finally {
			fos.close();
		}
    }	
	
	/**
	 * Each byte read is appended by copying into an array one longer, so the length equals the
	 * bytes read; a stream already at end yields null, not an empty array. The stream is left
	 * open, and any failure is rethrown wrapped with a fixed message.
	 */
	public static byte[] getBytesFromInputStream(InputStream is) throws Exception
	{
		try
		{
			byte[] allBytes = null;
			
			int nextByte = -1;
			while ((nextByte = is.read()) != -1) {
				if(allBytes==null) {
					allBytes = new byte[0];
				}
				byte[] newBytes = new byte[allBytes.length + 1]; 
				System.arraycopy(allBytes, 0, newBytes, 0, allBytes.length);
				newBytes[newBytes.length-1] = (byte)nextByte;
				allBytes = newBytes;
			}
			
			return allBytes;
		}
		catch(Exception e)
		{
			throw new Exception("Error in retrieving bytes from inputstream.", e);
		}
	}

	/**
	 * Returns an array of InputStreams, mapping one to one with the schemaByteArrays array.
	 * @param schemaByteArrays the schema contents to wrap
	 */
	public static InputStream[] getInputStreamsFromByteArrays(byte[][] schemaByteArrays) {
		// Output index i wraps input array i, so the result has the same length and order.
		InputStream[] schemaInputStreams = new InputStream[schemaByteArrays.length];
		for(int i=0; i<schemaByteArrays.length; i++)
		{
			byte[] schemaBytes = schemaByteArrays[i];
			schemaInputStreams[i] = new ByteArrayInputStream(schemaBytes);
		}
		return schemaInputStreams; 
	}
				
}
