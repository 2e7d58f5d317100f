/*
 * Hands out JAXP factories by calling each type's newInstance lookup, which picks the
 * implementation from the standard system property, service configuration or platform default, so
 * every call returns a new factory and settings made on one do not affect the next.
 */
package com.ixroza.xmlparsers;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerFactory;

/**
 * Hands out the factories found by the JAXP lookup (X.newInstance()).
 */
public class JAXPFactoryProvider implements DocumentBuilderFactoryProvider, SAXParserFactoryProvider,
        TransformerFactoryProvider
{
    public DocumentBuilderFactory newDocumentBuilderFactory ()
    {
        return DocumentBuilderFactory.newInstance ();
    }

    public SAXParserFactory newSAXParserFactory ()
    {
        return SAXParserFactory.newInstance ();
    }

    public TransformerFactory newTransformerFactory ()
    {
        return TransformerFactory.newInstance ();
    }
}
