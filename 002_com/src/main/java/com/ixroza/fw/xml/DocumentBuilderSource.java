package com.ixroza.fw.xml;

import com.pelvovex.fw.exception.GException;

import javax.xml.parsers.DocumentBuilder;

/**
 *  Interface DocumentBuilderSource is intend to provide flexible 
 *  implementation of DocumentBuilder access.
 *  <p>
 *  Depending on implementation, the method getDocumentBuilder () may
 *  return same or different instances per request. However, implementation
 *  of this interface guarantees that multiple (sequential) invocations
 *  of getDocumentBuilder () will return either equal DocumentBuilder instance,
 *  or distinct objects that are guaranteed to be never used concurrently.
 *
 *  @see     DocumentBuilder
 */

public interface DocumentBuilderSource
{
    /**
     *  Obtain an instance of the DocumentBuilder XML parser
     *
     *  @return   the DocumentBuilder instance
     */
   public DocumentBuilder getDocumentBuilder ()
                  throws GException;
}
