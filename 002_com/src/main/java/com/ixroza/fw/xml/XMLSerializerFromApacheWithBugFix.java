package com.ixroza.fw.xml;

import java.io.OutputStream;
import java.io.Writer;

import org.apache.xml.serialize.OutputFormat;

/**
 * The Xerces XML serializer, writing to a Writer or an OutputStream in the given format.
 */
@SuppressWarnings("deprecation")
public class XMLSerializerFromApacheWithBugFix extends org.apache.xml.serialize.XMLSerializer
{
    public XMLSerializerFromApacheWithBugFix (Writer out, OutputFormat format)
    {
        super (out, format);
    }

    public XMLSerializerFromApacheWithBugFix (OutputStream out, OutputFormat format)
    {
        super (out, format);
    }
}
