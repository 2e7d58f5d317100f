package com.ixroza.xmlparsers;

import javax.xml.parsers.SAXParserFactory;

/**
 * Hands out a fresh SAXParserFactory on every call.
 */
public interface SAXParserFactoryProvider
{
    SAXParserFactory newSAXParserFactory ();
}
