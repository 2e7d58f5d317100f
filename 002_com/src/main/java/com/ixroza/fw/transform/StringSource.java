package com.ixroza.fw.transform;

import java.io.StringReader;

import javax.xml.transform.stream.StreamSource;

/**
 * A Source reading the given text.
 */
public class StringSource extends StreamSource
{
    public StringSource (String text)
    {
        super (new StringReader (text));
    }
}
