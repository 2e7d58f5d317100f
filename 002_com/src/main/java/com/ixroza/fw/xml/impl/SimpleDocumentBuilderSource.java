/*
 * Hands out one lazily created DocumentBuilder per instance. The builder comes from the platform
 * DocumentBuilderFactory, with the validating and namespace flags as set at the time of the first
 * call, and with external general and parameter entities switched off.
 */
package com.ixroza.fw.xml.impl;

import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.GException;
import com.ixroza.fw.xml.DocumentBuilderSource;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class SimpleDocumentBuilderSource implements DocumentBuilderSource
{
    public void setValidating (boolean validating)
    {
        this.validating = validating;
    }
    
    public void setNamespaceAware (boolean namespaces)
    {
        this.namespaces = namespaces;
    }
    
    @Override
    public DocumentBuilder getDocumentBuilder () throws GException
    {
        // Only the first call builds; later calls return the cached builder, so changing
        // validating or namespace awareness after that has no effect.
        if (builder == null)
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance ();
            factory.setValidating (validating);
            factory.setNamespaceAware (namespaces);
            
	        try
	        {
	            // do not resolve external entities
	            factory.setFeature ("http://xml.org/sax/features/external-general-entities", false);
	            factory.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
	            builder = factory.newDocumentBuilder ();
	        }
	        catch (ParserConfigurationException e)
	        {
	            // Raised when the factory rejects either entity feature or cannot create a builder
	            // for the requested settings.
	            throw new GException (ErrorCode.ERR_CLASS_INIT, e);
	        }
        }
        
        return builder;
    }
    
    private DocumentBuilder builder;
    private boolean validating = false;
    private boolean namespaces = true;
}
