/*
 * Plain holder for a ScriptRegistration. Source and namespace come from setters, and Gemini
 * Blueprint injects the BundleContext through BundleContextAware. ScriptProvision reads all three
 * when it copies the scripts out of the bundle.
 */
package com.ixroza.script.impl;

import com.ixroza.script.ScriptRegistration;

import org.eclipse.gemini.blueprint.context.BundleContextAware;
import org.osgi.framework.BundleContext;

public class ScriptRegistrationImpl implements ScriptRegistration, BundleContextAware
{
   String source;
   String namespace;
   BundleContext bundleContext;
   
   public String getSource()
   {
      return source;
   }
   /**
    * The path is a bundle entry path; ScriptProvision lists its direct entries with
    * Bundle.getEntryPaths.
    */
   public void setSource(String path)
   {
      this.source = path;
   }
   public String getNamespace()
   {
      return namespace;
   }
   public void setNamespace(String namespace)
   {
      this.namespace = namespace;
   }
   
   @Override
   public void setBundleContext(BundleContext bundleContext)
   {
      this.bundleContext = bundleContext;
   }
   
   @Override
   public BundleContext getBundleContext()
   {
      return bundleContext;
   }
}
