package com.ixroza.fw.xml;

import com.pelvovex.fw.exception.GException;

import javax.xml.transform.Transformer;

/**
 *  Interface TransformerSource is used to provide flexible implenentation
 *  to obtain Transformers (XSLT processors). 
 *  <p>
 *  Depending on implementation, the method getTransformer () may
 *  return same or different instances per request. However, implementation
 *  of this interface guarantees that multiple (sequential) invocations
 *  of getTransformer () will return either equal Transformer instance,
 *  or distinct objects that are guaranteed to be never used concurrently.
 *
 *  @see     Transformer
 */

public interface TransformerSource
{
    /**
     *  Obtain an instance of XSLT Processor
     */
    public Transformer getTransformer ()
                 throws GException;
}
