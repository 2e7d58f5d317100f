/*
 * Unmarshals a DOM node through a fresh JAXB Binder and returns the result wrapped by a
 * BoundObjectFactory, so callers receive the object together with the binder that links it to the
 * node. setContext must be called before unmarshal.
 */
package com.ixroza.fw.bind.jaxb;

import javax.xml.bind.Binder;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.w3c.dom.Node;

public class JAXBBinderUnmarshaller
{
    public void setContext( JAXBContext context )
    {
        this.context = context;
    }
    
    public void setBoundObjectFactory( BoundObjectFactory factory )
    {
        this.factory = factory;
    }
    
    public Object unmarshal( Node node ) throws JAXBException
    {
        Binder binder = context.createBinder();
        Object jaxbObject = binder.unmarshal( node );
        // A null result is returned as is, without wrapping.
        if( jaxbObject != null )
            return getFactory().bind( binder, jaxbObject );
        return null;
    }
    
    private BoundObjectFactory getFactory()
    {
        // With no injected factory, a CGLIB-based one is created once and then reused.
        if( factory == null )
        {
            EnhancerBoundObjectFactory fact = new EnhancerBoundObjectFactory();
            fact.setClassLoader( classLoader );
            factory = fact;
        }
        return factory;
    }
    
    private JAXBContext context;
    
    private BoundObjectFactory factory;
    
    private ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
}
