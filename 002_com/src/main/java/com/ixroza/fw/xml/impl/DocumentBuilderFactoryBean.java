/*
 * Spring FactoryBean that builds a new DocumentBuilderFactory from the injected provider on each
 * getObject call. It then applies this bean's validating and namespace-aware settings, which
 * default to non-validating and namespace-aware.
 */
package com.ixroza.fw.xml.impl;

import com.ixroza.xmlparsers.DocumentBuilderFactoryProvider;

import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.beans.factory.FactoryBean;

public class DocumentBuilderFactoryBean implements FactoryBean<DocumentBuilderFactory>
{
    public void setNamespaceAware (boolean namespaceAware)
    {
        this.namespaceAware = namespaceAware;
    }
    
    public void setValidating (boolean validating)
    {
        this.validating = validating;
    }

    public void setProvider (DocumentBuilderFactoryProvider provider)
    {
        this.provider = provider;
    }

    @Override
    public DocumentBuilderFactory getObject () throws Exception
    {
        // The provider must be injected first; when it is null, this dereference throws
        // NullPointerException.
        DocumentBuilderFactory factory = this.provider.newDocumentBuilderFactory ();
        factory.setValidating (validating);
        factory.setNamespaceAware (namespaceAware);
        return factory;
    }

    @Override
    public Class<?> getObjectType ()
    {
        return DocumentBuilderFactory.class;
    }

    @Override
    public boolean isSingleton ()
    {
        // False tells Spring not to cache the result, so each lookup yields a separately
        // configured factory.
        return false;
    }
    
    private boolean namespaceAware = true;
    private boolean validating = false;
    private DocumentBuilderFactoryProvider provider;
}
