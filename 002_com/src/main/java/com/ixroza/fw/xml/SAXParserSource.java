package com.ixroza.fw.xml;

import com.pelvovex.fw.exception.GException;

import javax.xml.parsers.SAXParser;

/**
 *  Interface SAXParserSource is intend to provide flexible
 *  implementation of SAX Parser access.
 *  <p>
 *  Depending on implementation, the method getParser () may
 *  return same or different instances per request. However, implementation
 *  of this interface guarantees that multiple (sequential) invocations
 *  of getParser () will return either equal Parser instance,
 *  or distinct objects that are guaranteed to be never used concurrently.
 *
 *  @see     SAXParser
 */

public interface SAXParserSource
{
    /**
     *  Obtain an instance of a SAX Parser
     */
   public SAXParser getParser ()
                 throws GException;
}
