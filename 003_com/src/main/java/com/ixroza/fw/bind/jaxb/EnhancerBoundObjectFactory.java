/*
 * Builds bound objects with CGLIB: each bind call makes a subclass of the JAXB object's class that
 * also implements BoundJAXBObject, routing every call through a fresh BoundJAXBInvocationHandler
 * holding that binder and object.
 */
package com.ixroza.fw.bind.jaxb;

import javax.xml.bind.Binder;

import net.sf.cglib.proxy.Enhancer;

public class EnhancerBoundObjectFactory implements BoundObjectFactory
{
    private ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
    
    public Object bind( Binder binder, Object o )
    {
        BoundJAXBInvocationHandler handler = new BoundJAXBInvocationHandler();
        handler.setBinder( binder );
        handler.setJAXBObject( o );
        Enhancer enhancer = new Enhancer();
        // Generated classes go into this loader, by default the creating thread's context loader.
        enhancer.setClassLoader( classLoader );
        enhancer.setCallback( handler );
        enhancer.setSuperclass( o.getClass() );
        enhancer.setInterfaces( new Class[] { BoundJAXBObject.class } );
        return enhancer.create();
    }
    
    public void setClassLoader( ClassLoader classLoader )
    {
        this.classLoader = classLoader;
    }
}
