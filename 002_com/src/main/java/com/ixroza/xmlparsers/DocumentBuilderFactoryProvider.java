package com.ixroza.xmlparsers;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Hands out a fresh DocumentBuilderFactory on every call.
 */
public interface DocumentBuilderFactoryProvider
{
    DocumentBuilderFactory newDocumentBuilderFactory ();
}
