package com.ixroza.fw.model;

import com.ixroza.fw.model.impl.runtime.DefaultJAXBContextImpl;
import com.ixroza.fw.model.impl.runtime.GrammarInfo;
import com.ixroza.fw.model.impl.runtime.GrammarInfoImpl;

import java.util.HashMap;

/**
 * <p>JAXBContextImpl class: framework model
 * <p>
 * The package binds no root elements of its own; its context marshals any JAXB 1.0 object built
 * on the shared runtime.
 */
public class ObjectFactory
    extends DefaultJAXBContextImpl
{

    private static HashMap defaultImplementations = new HashMap();
    private static HashMap rootTagMap = new HashMap();
    public final static GrammarInfo grammarInfo = new GrammarInfoImpl(rootTagMap, defaultImplementations, ObjectFactory.class);
    public final static Class version = com.ixroza.fw.model.impl.JAXBVersion.class;

    public ObjectFactory() {
        super(grammarInfo);
    }

}
