/*
 * Gives each thread its own Transformer, created from the injected factory on that thread's first
 * call and cached in a ThreadLocal. The factory must be set before getTransformer is used.
 */
package com.ixroza.fw.xml.impl;

import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.GException;
import com.ixroza.fw.xml.TransformerSource;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;

public class ThreadLocalTransformerSource implements TransformerSource
{
    @Override
    public Transformer getTransformer () throws GException
    {
        if (factory == null)
            throw new GException (ErrorCode.CONFIG_NULL_REQUIRED_PARAMETER, new Object[] {"TransformerFactory"});
            
        Transformer result = transformer.get ();
        
        if (result == null)
        {
            try
            {
		        // newTransformer with no stylesheet yields an identity transformer that copies its
		        // source to the result unchanged.
		        result = factory.newTransformer ();
                transformer.set (result);
            }
            catch (TransformerConfigurationException e)
            {
                throw new GException (ErrorCode.ERR_INITIALIZATION, e);
            }
        }
        
        return result;
    }
    
    
    public void setFactory (TransformerFactory factory)
    {
        this.factory = factory;
    }


    private TransformerFactory factory;
    /**
     * Static, so every instance hands a given thread the same transformer, whichever factory made
     * it.
     */
    private static ThreadLocal<Transformer> transformer = new ThreadLocal<> ();
}
