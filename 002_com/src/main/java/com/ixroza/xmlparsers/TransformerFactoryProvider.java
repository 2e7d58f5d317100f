package com.ixroza.xmlparsers;

import javax.xml.transform.TransformerFactory;

/**
 * Hands out a fresh TransformerFactory on every call.
 */
public interface TransformerFactoryProvider
{
    TransformerFactory newTransformerFactory ();
}
