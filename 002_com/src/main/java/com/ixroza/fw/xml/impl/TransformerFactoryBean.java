/*
 * Spring FactoryBean that returns a new TransformerFactory from the injected provider on every
 * lookup; isSingleton is false, so Spring does not cache it.
 */
package com.ixroza.fw.xml.impl;

import com.ixroza.xmlparsers.TransformerFactoryProvider;

import javax.xml.transform.TransformerFactory;

import org.springframework.beans.factory.FactoryBean;

public class TransformerFactoryBean implements FactoryBean<TransformerFactory>
{
    public void setProvider (TransformerFactoryProvider provider)
    {
        this.provider = provider;
    }
    
    @Override
    public TransformerFactory getObject () throws Exception
    {
        // Throws NullPointerException if no provider was injected.
        return this.provider.newTransformerFactory ();
    }

    @Override
    public Class<?> getObjectType ()
    {
        return TransformerFactory.class;
    }

    @Override
    public boolean isSingleton ()
    {
        return false;
    }
    
    private TransformerFactoryProvider provider;
}
