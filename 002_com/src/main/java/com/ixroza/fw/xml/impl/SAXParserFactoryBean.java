/*
 * Spring FactoryBean that builds a new SAXParserFactory from the injected provider on each
 * getObject call. It then applies this bean's namespace-aware and validating settings, which
 * default to namespace-aware and non-validating.
 */
package com.ixroza.fw.xml.impl;

import com.ixroza.xmlparsers.SAXParserFactoryProvider;

import javax.xml.parsers.SAXParserFactory;

import org.springframework.beans.factory.FactoryBean;

public class SAXParserFactoryBean implements FactoryBean<SAXParserFactory>
{
    public void setNamespaceAware (boolean namespaceAware)
    {
        this.namespaceAware = namespaceAware;
    }

    public void setValidating (boolean validating)
    {
        this.validating = validating;
    }

    public void setProvider (SAXParserFactoryProvider provider)
    {
        this.provider = provider;
    }

    @Override
    public SAXParserFactory getObject () throws Exception
    {
        // Throws NullPointerException if no provider was injected before the first lookup.
        SAXParserFactory result = this.provider.newSAXParserFactory ();
        result.setNamespaceAware (namespaceAware);
        result.setValidating (validating);
        return result;
    }

    @Override
    public Class<?> getObjectType ()
    {
        return SAXParserFactory.class;
    }

    @Override
    public boolean isSingleton ()
    {
        // False, so Spring calls getObject for every lookup instead of reusing one factory.
        return false;
    }
    
    private boolean namespaceAware = true;
    private boolean validating = false;
    private SAXParserFactoryProvider provider;
}
