/*
 * Gives each thread its own SAXParser, created on that thread's first call from the injected
 * factory and held in a ThreadLocal, so no parser is shared between threads. setFactory has to
 * come before getParser.
 */
package com.ixroza.fw.xml.impl;

import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.GException;
import com.ixroza.fw.xml.SAXParserSource;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class ThreadLocalSAXParserSource implements SAXParserSource
{
    @Override
    public SAXParser getParser () throws GException
    {
        // Checked before the ThreadLocal lookup, so a missing factory fails even when the thread
        // already has a parser.
        if (factory == null)
            throw new GException (ErrorCode.CONFIG_NULL_REQUIRED_PARAMETER, new Object[] {"SAXParserFactory"});
            
        SAXParser result = parser.get ();
        
        if (result == null)
        {
            try
            {
                result = factory.newSAXParser ();
                parser.set (result);
            }
            catch (ParserConfigurationException e)
            {
                // Both kinds of factory failure map to the same initialization error code.
                throw new GException (ErrorCode.ERR_INITIALIZATION, e);
            }
            catch (SAXException e)
            {
                throw new GException (ErrorCode.ERR_INITIALIZATION, e);
            }
        }
        
        return result;
    }
    
    
    public void setFactory (SAXParserFactory factory)
    {
        this.factory = factory;
    }


    private SAXParserFactory factory;
    /**
     * Static, so all instances share it: a thread receives the same parser from every instance,
     * whichever factory created it.
     */
    private static ThreadLocal<SAXParser> parser = new ThreadLocal<> ();
}
