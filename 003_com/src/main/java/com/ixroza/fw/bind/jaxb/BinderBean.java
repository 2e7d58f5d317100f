/*
 * Spring factory bean that hands out a JAXB Binder built from the injected context. The binder is
 * created on the first getObject call and the same instance is returned afterwards, so setContext
 * must run before that call.
 */
package com.ixroza.fw.bind.jaxb;

import javax.xml.bind.Binder;
import javax.xml.bind.JAXBContext;

import org.springframework.beans.factory.FactoryBean;

public class BinderBean implements FactoryBean
{
    public Object getObject()throws Exception
    {
        if( binder == null )
        {
            binder = context.createBinder();
        }
        return binder;
    }

    public Class getObjectType()
    {
        return Binder.class;
    }

    public boolean isSingleton()
    {
        return true;
    }
    
    private Binder binder;
    
    private JAXBContext context;
    
    
    public void setContext( JAXBContext context )
    {
        this.context = context;
    }
}
