package com.ixroza.fw.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import org.apache.xml.serialize.OutputFormat;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *  XMLSerializer is used to serialize XML Document/Element to
 *  a stream.
 *
 *  @see  Document
 *  @see  Element
 */

public class XMLSerializer
{

    /**
     *  Serialize XML Document to a Writer
     *
     *  @param  doc    The Document to serialize
     *  @param  out    The Writer to which serialized Document will be written
     */
    public void serializeDocument (Document doc, Writer out)
                     throws IOException
    {
        // A new serializer and format are built on every call, so setter changes apply from the
        // next call on.
        XMLSerializerFromApacheWithBugFix ser = new XMLSerializerFromApacheWithBugFix (out, getFormat ());
        
        // Namespace handling is on, so each prefix in use is declared where it is needed.
        ser.setNamespaces(true);
        ser.serialize (doc);
    }

    /**
     *  Serialize XML Document to an OutputStream
     * 
     *  @param  doc    The Document to serialize
     *  @param  out    The OutputStream to which serialized Document will be written
     */
    public void serializeDocument (Document doc, OutputStream out)
                     throws IOException
    {
        XMLSerializerFromApacheWithBugFix ser = new XMLSerializerFromApacheWithBugFix (out, getFormat ());
        
        ser.setNamespaces(true);
        ser.serialize (doc);
    }
    

    /**
     *  Serialize an XML Element
     *
     *  @param   out    The Writer to which serialized Element will be written
     */
    public void serializeElement (Element node, Writer out)
              throws IOException
    {
        XMLSerializerFromApacheWithBugFix ser = new XMLSerializerFromApacheWithBugFix (out, getFormat ());
        
        // Elements, like documents, are written with namespace handling on.
        ser.setNamespaces(true);
        ser.serialize (node);
    }

    /**
     *  Serialize an XML Element to an OutputStream
     *
     *  @param   out    The OutputSTream to which serialized Element will be written
     */
    public void serializeElement (Element node, OutputStream out)
                     throws IOException
    {
        XMLSerializerFromApacheWithBugFix ser = new XMLSerializerFromApacheWithBugFix (out, getFormat ());
        
        ser.setNamespaces (true);
        ser.serialize (node);
    }


    /**
     * Builds the format from the field values current at the time of the call.
     */
    private OutputFormat getFormat ()
    {
        OutputFormat fmt = new OutputFormat ();
        
        fmt.setPreserveSpace (preserveSpace);
        fmt.setIndenting (indenting);
        fmt.setLineSeparator (lineSeparator);
        
        return fmt;
    }

    /**
     *  Sets line separator characters to use in serialized output
     *
     *  @param   lineSeparator   Line separator
     */
    public void setLineSeparator (String lineSeparator)
    {
        this.lineSeparator = lineSeparator;
    }

    /**
     *  Turns indenting of serialized output on or off
     *
     *  @param  indenting    True iff outputs must be indented, false otherwise
     */
    public void setIndenting (boolean indenting)
    {
        this.indenting = indenting;
    }

    /**
     *  Turns white space preservation of serialized output on or off
     *
     *  @param  preserveSpace    True iff white space must be preserved, false otherwise
     */
    public void setPreserveSpace (boolean preserveSpace)
    {
        this.preserveSpace = preserveSpace;
    }
            

    /**
     * Defaults are whitespace preserved and no indenting. lineSeparator is handed to the format
     * unchanged.
     */
    boolean preserveSpace = true;
    boolean indenting = false;
    String lineSeparator = "";
}
