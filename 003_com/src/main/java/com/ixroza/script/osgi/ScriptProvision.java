/*
 * Copies script files out of OSGi bundles into installPath/scripts/Lib/<namespace>/ and deletes
 * them when the owning bundle is uninstalled. scriptAdded() resolves the ScriptRegistration
 * service and queues a RegistrationWriter on one background thread. The writer copies the entries
 * under the registration's source path and records the written paths under the bundle id.
 * bundleChanged() removes that record on UNINSTALLED and deletes the files. setBundleContext()
 * must run before scriptAdded(), since it supplies the context used to fetch services.
 */
package com.ixroza.script.osgi;

import com.pelvovex.fw.log.Log;
import com.ixroza.script.ScriptRegistration;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.activation.DataHandler;

import org.eclipse.gemini.blueprint.context.BundleContextAware;
import org.eclipse.gemini.blueprint.service.importer.ServiceReferenceProxy;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;
import org.osgi.framework.ServiceReference;

public class ScriptProvision implements BundleContextAware, BundleListener
{
   Log log = Log.getLog(ScriptProvision.class);

   private String installPath;
   /**
    * The writer thread adds to this map and bundle events remove from it, so every access
    * synchronizes on the map itself.
    */
   private Map<Long, Set<String>> resourcesByBundle;
   private BundleContext context;
   private ExecutorService executor;

   public ScriptProvision()
   {
      resourcesByBundle = new HashMap<Long, Set<String>>();

      // A single named worker runs the copies one at a time in submission order.
      executor = Executors.newSingleThreadExecutor(new ThreadFactory()
      {
         @Override
         public Thread newThread(Runnable r)
         {
            return new Thread(r, "Script Registration Writer");
         }
      });
   };

   protected boolean readyForRegistration(ScriptRegistration registration)
   {
      return true;
   }

   /**
    * getEntryPaths returns null when the source path has no entries, and the loop then yields an
    * empty list. Results come back in enumeration order, one per entry, including null for
    * directory entries.
    */
   protected List<String> addScripts(ScriptRegistration registration) throws Exception
   {
      try
      {
         log.startTraceBlock("Adding Scripts from [" + registration.getSource() + "] to namespace [" + registration.getNamespace() + "]");
         List<String> fileNames = new ArrayList<String>();
         Enumeration<String> paths = registration.getBundleContext().getBundle().getEntryPaths(registration.getSource());
         while (paths != null && paths.hasMoreElements())
         {
            String path = paths.nextElement();
            String fileName = addScript(registration, path);
            fileNames.add(fileName);
         }
         return fileNames;
      }
      finally
      {
         log.endTraceBlock();
      }
   }

   /**
    * Copies one bundle entry and returns the written file's absolute path, or null for a directory
    * entry ending in '/'.
    */
   protected String addScript(ScriptRegistration registration, String sourceUri) throws Exception
   {
      try
      {
         log.startTraceBlock("Adding Script [" + sourceUri + "] to namespace [" + registration.getNamespace() + "]");
         if (sourceUri.endsWith("/"))
         {
            return null;
         }

         // The file name is the text after the last slash, e.g. scripts/util/helper.txt gives
         // helper.txt; with no slash, lastIndexOf is -1 and the whole path is kept.
         String fileName = sourceUri.substring(sourceUri.lastIndexOf("/") + 1, sourceUri.length());
         URL url = registration.getBundleContext().getBundle().getEntry(sourceUri);
         DataHandler dataHandler = new DataHandler(url);

         // E.g. installPath /opt/app and namespace common give
         // /opt/app/scripts/Lib/common/helper.txt. A same-named file in that namespace is
         // overwritten.
         String targetPath = installPath + "/scripts/Lib/" + registration.getNamespace() + "/" + fileName;

         File file = new File(targetPath);
         file.getParentFile().mkdirs();
         file.createNewFile();

         FileOutputStream fos = new FileOutputStream(file);
         try
         {
            dataHandler.writeTo(fos);
            fos.flush();
         }
         finally
         {
            fos.close();
         }

         return file.getAbsolutePath();
      }
      finally
      {
         log.endTraceBlock();
      }
   }

   /**
    * Synchronized, so arriving references are handed to the executor one at a time. Any failure is
    * logged instead of being thrown back to the caller.
    */
   public synchronized void scriptAdded(ServiceReference reference)
   {
      try
      {
         // If there's a service reference proxy, peel away the
         // proxy and grab the real service reference for
         // tracking.
         if (reference instanceof ServiceReferenceProxy)
         {
            reference = ((ServiceReferenceProxy) reference).getTargetServiceReference();
         }

         // The service object and providing bundle id are captured here, and the file copy happens
         // later on the writer thread.
         ScriptRegistration registration = (ScriptRegistration) context.getService(reference);
         executor.execute(new RegistrationWriter(registration, reference.getBundle().getBundleId()));
      }
      catch (Throwable e)
      {
         log.error(e);
      }
   }

   public void scriptRemoved(ScriptRegistration registration, Map props)
   {
   }

   public void stop()
   {
      executor.shutdownNow();
   }

   /**
    * Task for one registration: it copies the scripts, then merges the returned paths into the
    * bundle's set, creating the set on first use. If the copy throws, nothing is recorded for it.
    */
   private class RegistrationWriter implements Runnable
   {
      private ScriptRegistration registration;
      private Long bundle;

      public RegistrationWriter(ScriptRegistration registration, Long bundle)
      {
         this.registration = registration;
         this.bundle = bundle;
      }

      @Override
      public void run()
      {
         try
         {
            List<String> fileNames = addScripts(registration);

            synchronized (resourcesByBundle)
            {
               Set<String> resources = resourcesByBundle.get(bundle);
               if (resources == null)
               {
                  resources = new HashSet<String>();
                  resourcesByBundle.put(bundle, resources);
               }
               resources.addAll(fileNames);
            }
         }
         catch (Exception e)
         {
            log.error(e);
         }
      }
   }

   /**
    * Acts only on UNINSTALLED and ignores other event types. A failed delete is logged and the
    * remaining files are still tried. Namespace directories are left in place.
    */
   @Override
   public void bundleChanged(BundleEvent event)
   {
      if (event.getType() == BundleEvent.UNINSTALLED)
      {
         synchronized (resourcesByBundle)
         {
            Set<String> registrations = resourcesByBundle.remove(event.getBundle().getBundleId());
            if (registrations != null)
            {
               for (String registration : registrations)
               {
                  try
                  {
                     File file = new File(registration);
                     file.delete();
                  }
                  catch (Exception e)
                  {
                     log.error(e);
                  }
               }
            }
         }
      }
   }

   @Override
   public void setBundleContext(BundleContext context)
   {
      // Registering for bundle events here lets uninstall cleanup cover every copy made
      // afterwards.
      context.addBundleListener(this);
      this.context = context;

   }

   public void setInstallPath(String installPath)
   {
      this.installPath = installPath;
   }
}
