/*
 * Contract for writing an object out as XML to a DOM node, a byte stream, a character writer, a
 * SAX content handler or a transform Result, with failures reported as GException.
 */
package com.ixroza.fw.bind;

import com.pelvovex.fw.exception.GException;

import java.io.OutputStream;
import java.io.Writer;

import javax.xml.transform.Result;

import org.w3c.dom.Node;
import org.xml.sax.ContentHandler;

public interface IMarshaller
{
    public void marshal(Object object, Node node) throws GException;
    public void marshal(Object object, OutputStream result) throws GException;
    public void marshal(Object object, Writer writer) throws GException;
    public void marshal(Object object, ContentHandler result) throws GException;
    public void marshal(Object object, Result result) throws GException;
}
