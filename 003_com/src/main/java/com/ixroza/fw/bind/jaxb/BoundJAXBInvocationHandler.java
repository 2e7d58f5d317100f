/*
 * Proxy callback that pairs a JAXB object with the Binder that produced it.
 */
package com.ixroza.fw.bind.jaxb;

import java.lang.reflect.Method;

import javax.xml.bind.Binder;

import net.sf.cglib.proxy.InvocationHandler;

public class BoundJAXBInvocationHandler implements InvocationHandler, BoundJAXBObject
{

    public Object invoke( Object proxy, Method method, Object[] args )
    throws Throwable
    {
        // Calls to methods declared by BoundJAXBObject, such as getBinder, are answered by this
        // handler; every other call is forwarded to the wrapped JAXB object, so the proxy behaves
        // like that object.
        if( BoundJAXBObject.class.isAssignableFrom( method.getDeclaringClass() ) )
        {
            return method.invoke( this, args );
        }
        else {
            return method.invoke( jaxbObject, args );
        }
    }

    private Object jaxbObject;
    
    private Binder binder;
    
    
    public void setJAXBObject( Object o )
    {
        this.jaxbObject = o;
    }
    
    public void setBinder( Binder binder )
    {
        this.binder = binder;
    }
    
    public Binder getBinder()
    {
        return binder;
    }
}
