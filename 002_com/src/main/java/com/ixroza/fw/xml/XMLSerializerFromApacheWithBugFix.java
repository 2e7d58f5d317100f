package com.ixroza.fw.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import org.apache.xml.serialize.OutputFormat;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * The Xerces XML serializer, writing to a Writer or an OutputStream in the given format. With
 * namespace handling on, a prefix declared by a plain <code>xmlns</code> attribute (set with
 * <code>setAttribute</code>, not <code>setAttributeNS</code>) counts as bound on its element and
 * below, so the serializer does not declare it a second time.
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

    protected void serializeElement (Element elem) throws IOException
    {
        if (!fNamespaces) {
            super.serializeElement (elem);
            return;
        }
        fNSBinder.pushContext ();
        NamedNodeMap attrs = elem.getAttributes ();
        for (int i = 0; i < attrs.getLength (); i++) {
            Attr attr = (Attr) attrs.item (i);
            String name = attr.getName ();
            if (attr.getNamespaceURI () == null && (name.equals ("xmlns") || name.startsWith ("xmlns:"))) {
                String prefix = name.length () > 5 ? name.substring (6) : "";
                fNSBinder.declarePrefix (fSymbolTable.addSymbol (prefix), fSymbolTable.addSymbol (attr.getValue ()));
            }
        }
        super.serializeElement (elem);
        fNSBinder.popContext ();
    }
}
