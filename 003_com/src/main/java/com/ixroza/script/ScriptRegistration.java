/*
 * Describes a bundle's script directory, the namespace it installs into, and the owning
 * BundleContext.
 */
package com.ixroza.script;

import java.io.IOException;

import org.osgi.framework.BundleContext;

public interface ScriptRegistration
{
   public String getSource();
   public String getNamespace();
   public BundleContext getBundleContext() throws IOException ;
}
