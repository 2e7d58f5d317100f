/*
 * Lets a bound proxy expose the Binder it was created with.
 */
package com.ixroza.fw.bind.jaxb;

import javax.xml.bind.Binder;

public interface BoundJAXBObject
{
    public Binder getBinder();
}
