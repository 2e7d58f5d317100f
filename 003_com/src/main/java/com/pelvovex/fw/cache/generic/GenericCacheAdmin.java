/*
 * Holds process-wide static state that every GenericCache shares: one Ehcache CacheManager loaded
 * from a classpath configuration and a list of registered wrappers. addCache lazily initializes
 * the manager and a single scheduler thread, which after 30 seconds, and every 30 seconds after
 * that, evicts expired elements from wrappers whose caches have event listeners. removeCache
 * undoes a registration. shutdown stops the thread and the manager and nulls both, so the next
 * addCache initializes them again.
 */
package com.pelvovex.fw.cache.generic;

import com.pelvovex.fw.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.config.CacheConfiguration;

public class GenericCacheAdmin {
   private static final Log log = Log.getLog(GenericCacheAdmin.class);

   private static final String DEFAULT_CONFIG =
      "/META-INF/ehcache/generic-cache.xml";

   private static final int START_DELAY = 30;

   private static final int PERIOD = 30;

   private static CacheManager manager;

   /**
    * Copy-on-write lets the sweep iterate while other threads add or remove caches, without a
    * ConcurrentModificationException.
    */
   private static List<GenericCache> caches =
      new CopyOnWriteArrayList<GenericCache>();

   private static ScheduledExecutorService executor;

   /**
    * Synchronized so the null checks in init create the manager and executor only once when
    * constructors run concurrently.
    */
   public static final synchronized Cache addCache(CacheConfiguration config,
                                                   GenericCache cache) {
      init();
      log.trace("Adding cache [" + config.getName() + "]");
      Cache result = new Cache(
         config.getName(),
         config.getMaxElementsInMemory(),
         config.isOverflowToDisk(),
         config.isEternal(),
         config.getTimeToLiveSeconds(),
         0);
      manager.addCache(result);
      caches.add(cache);
      return result;
   }

   protected static void init() {
      if (manager == null) {
         InputStream configStream =
            GenericCacheAdmin.class.getResourceAsStream(DEFAULT_CONFIG);
         // The stream is closed in finally whether or not building the manager succeeds; a failure
         // to close is only logged.
         try {
            manager = new CacheManager(configStream);
         }
         finally {
            if (configStream != null) {
               try {
                  configStream.close();
               }
               catch (IOException e) {
                  log.trace("Could not close cache configuration stream: " + e);
               }
            }
         }
      }

      if (executor == null) {
         executor = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
               public Thread newThread(Runnable r) {
                  return new Thread(r, "Generic Cache Eviction Thread");
               }
            });
         executor.scheduleAtFixedRate(new Runnable() {
            public void run() {
               for (GenericCache cache : caches) {
                  try {
                     Cache ehcache = cache.getCache();
                     // Only caches with listeners are swept, so that their expired elements raise
                     // expiry notifications.
                     if (ehcache.getCacheEventNotificationService().
                        hasCacheEventListeners()) {
                        log.trace("Evicting expired elements from [" +
                           ehcache.getName() + "]");
                        ehcache.evictExpiredElements();
                     }
                  }
                  catch (RuntimeException e) {
                     // Catching per cache keeps one failing cache from ending the sweep; an
                     // exception escaping run would cancel all later runs of this fixed-rate task.
                     log.trace("Eviction sweep skipped a cache: " + e);
                  }
               }
            }
         }, START_DELAY, PERIOD, TimeUnit.SECONDS);
      }
   }

   public static final void removeCache(GenericCache cache) {
      // Without a manager only the sweep list is updated.
      caches.remove(cache);
      if (manager != null) {
         String name = cache.getCache().getName();
         log.trace("Removing cache [" + name + "]");
         manager.removeCache(name);
      }
   }

   public void start() {
      init();
   }

   public void shutdown() {
      try {
         // The executor is stopped first and the manager in finally, so the manager shuts down
         // even if stopping the executor throws. Nulling both lets init rebuild them.
         if (executor != null) {
            executor.shutdownNow();
            executor = null;
         }
      }
      finally {
         if (manager != null) {
            manager.shutdown();
            manager = null;
         }
      }
   }

   public void clearAll() {
      if (manager != null) {
         manager.clearAll();
      }
      // The manager's clearAll empties each cache's contents but leaves the caches registered;
      // clearing the list stops the sweep from visiting them.
      caches.clear();
   }

   public void setCacheManager(net.sf.ehcache.CacheManager manager) {
      // This is an instance method but replaces the shared static manager; later addCache calls
      // use it, because init builds one only when the field is null.
      GenericCacheAdmin.manager = manager;
   }

   public long getTotalCacheSize() {
      if (manager == null) {
         return 0;
      }

      long result = 0;
      // The sum covers every cache the manager knows, including any defined in the configuration
      // file, not only those added through GenericCache.
      for (String name : manager.getCacheNames()) {
         Cache cache = manager.getCache(name);
         result += cache.getSize();
      }

      return result;
   }

}
