/*
 * Resolves a service object back to its OSGi ServiceReference.
 */
package com.ixroza.osgi.util;

import org.osgi.framework.ServiceReference;

public interface ServiceReferenceLookup {
    ServiceReference getServiceReference(Object service);
}
