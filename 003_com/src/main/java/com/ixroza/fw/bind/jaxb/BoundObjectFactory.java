/*
 * Wraps a JAXB object and its Binder into one object.
 */
package com.ixroza.fw.bind.jaxb;

import javax.xml.bind.Binder;

public interface BoundObjectFactory
{
    public Object bind( Binder binder, Object jaxbObject );
}
