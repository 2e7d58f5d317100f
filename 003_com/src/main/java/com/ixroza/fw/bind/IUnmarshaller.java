/*
 * Contract for reading an object back from XML given as a DOM node, a byte stream, a transform
 * Source or a URL, with failures reported as GException.
 */
package com.ixroza.fw.bind;

import com.pelvovex.fw.exception.GException;

import java.io.InputStream;
import java.net.URL;

import javax.xml.transform.Source;

import org.w3c.dom.Node;

public interface IUnmarshaller
{
    public Object unmarshal(Node node) throws GException;
    public Object unmarshal(InputStream stream) throws GException;
    public Object unmarshal(Source source) throws GException;
    public Object unmarshal(URL source) throws GException;
}
