/*
 * Wraps one Ehcache Cache that is created and registered through GenericCacheAdmin, and exposes
 * get, put, remove and key listing on it. The constructor builds a configuration with a random
 * UUID name, a 10000-element memory limit and the given expiration. The admin class creates the
 * real cache from that configuration and adds this wrapper to its periodic expiry sweep. Entries
 * can carry their own lifetime through the three-argument put, and an optional CacheRemoveNotify
 * is bridged to Ehcache's event listener so that element expiry and removal are reported back.
 */
package com.pelvovex.fw.cache.generic;

import com.pelvovex.fw.log.Log;

import java.util.Collections;
import java.util.Enumeration;
import java.util.UUID;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheException;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.config.CacheConfiguration;
import net.sf.ehcache.event.CacheEventListener;

public class GenericCache<K, V> {
   private static final Log log = Log.getLog(GenericCache.class);

   /**
    * One hour.
    */
   private static final long DEFAULT_EXPIRATION_IN_SEC = 3600;

   private long expirationSeconds = DEFAULT_EXPIRATION_IN_SEC;

   private Cache cache;

   private CacheConfiguration config;

   public GenericCache() {
      this(DEFAULT_EXPIRATION_IN_SEC);
   }

   public GenericCache(long expirationSeconds) {
      this(expirationSeconds, 0);
   }

   public GenericCache(long expirationSeconds, int cleanUpSeconds) {
      this(expirationSeconds, cleanUpSeconds, 0);
   }

   public GenericCache(long expirationSeconds,
                       int cleanUpSeconds,
                       int cleanUpSize) {
      this.expirationSeconds = expirationSeconds;

      config = new CacheConfiguration();
      // The random name keeps each instance's Ehcache name distinct within the shared manager.
      config.setName(UUID.randomUUID().toString());
      config.setMaxElementsInMemory(10000);
      config.setTimeToLiveSeconds(expirationSeconds);
      // The configuration sets both live and idle time to expirationSeconds, though
      // GenericCacheAdmin passes only the live time, with an idle time of 0, to the Cache it
      // builds.
      config.setTimeToIdleSeconds(expirationSeconds);
      config.setEternal(false);
      config.setDiskPersistent(false);

      cache = GenericCacheAdmin.addCache(config, this);
   }

   Cache getCache() {
      return cache;
   }

   public void shutdown() {
      GenericCacheAdmin.removeCache(this);
   }

   /**
    * removeGetNotify is called on explicit removal and removeCleanupNotify on expiry, each with
    * the element's hit count and last access time.
    */
   public interface CacheRemoveNotify<K, V> {
      public void removeGetNotify(K key, V ele, int hitCount, long lastAccess);

      public void removeCleanupNotify(K key, V ele, int hitCount, long lastAccess);
   }

   /**
    * Each non-null call registers another adapter, so repeated calls produce repeated
    * notifications; a null listener does nothing.
    */
   public void setRemoveNotify(CacheRemoveNotify<K, V> listener) {
      if (listener != null) {
         cache.getCacheEventNotificationService().registerListener(
            new CacheEventAdapter(listener));
      }
   }

   public void setCleanupSeconds(int seconds) {

   }

   /**
    * Changes only the default lifetime used by later two-argument puts; the Ehcache configuration
    * stays as built.
    */
   public void setExpirationSeconds(int seconds) {
      expirationSeconds = seconds;
   }

   public int getExpirationSeconds() {
      return (int) expirationSeconds;
   }

   public void setLockMgrProps(int sleep_tm, int loop_cnt) {

   }

   public boolean exists(Object aKey) {
      // A key counts as present only when get returns non-null, so a stored null value counts as
      // absent.
      return get((K) aKey) != null;
   }

   public V get(K aKey) {
      Element element = cache.get(aKey);
      if (element != null) {
         return (V) element.getObjectValue();
      }
      return null;
   }

   /**
    * The element is read first so the removed value can be returned; the result is null when the
    * key was absent.
    */
   public Object remove(Object key) {
      Element element = cache.get(key);
      if (element != null) {
         cache.remove(key);
         return element.getObjectValue();
      }
      return null;
   }

   public void put(K key, V value) {
      // Seconds are turned into milliseconds here, and the three-argument put divides them back.
      put(key, value, expirationSeconds * 1000);
   }

   public void put(K key, V value, long expirationTimeMillis) {
      // The entry is eternal only when the lifetime is 0, its idle time is 0, and its live time is
      // in whole seconds, truncated, so 90,500 ms becomes 90 seconds.
      Element element =
         new Element(key,
                     value,
                     Boolean.valueOf(expirationTimeMillis == 0),
                     Integer.valueOf(0),
                     Integer.valueOf((int) (expirationTimeMillis / 1000)));
      cache.put(element);
   }

   public void clearCache() {
      cache.removeAll();
   }

   public Enumeration<K> cacheKeys() {
      // Only keys that pass the expiry check are listed, so expired entries are left out.
      return Collections.enumeration(cache.getKeysWithExpiryCheck());
   }

   public int cacheSize() {
      return cache.getSize();
   }

   public void cleanupCache() {
      cache.evictExpiredElements();
   }

   public void cleanUpCache(int scanItems) {
      // scanItems is ignored; all expired elements are evicted
      cleanupCache();
   }

   public void suspendCleanUp() {

   }

   public void resumeCleanUp() {

   }

   public void stopCleanUp() {

   }

   public void setLRUMode(boolean mode) {

   }

   public void showDebug() {

   }

   public void destroy() {
      // Disposes the Ehcache cache directly, whereas shutdown goes through GenericCacheAdmin to
      // drop it from both the sweep list and the manager.
      cache.dispose();
   }

   private class CacheEventAdapter implements CacheEventListener,
                                              Cloneable {
      private CacheRemoveNotify listener;

      public CacheEventAdapter(CacheRemoveNotify listener) {
         this.listener = listener;
      }

      /**
       * The clone shares the same listener object.
       */
      public Object clone() {
         return new CacheEventAdapter(listener);
      }

      public void dispose() {
      }

      public void notifyElementEvicted(Ehcache cache,
                                       Element element) {

      }

      public void notifyElementPut(Ehcache cache,
                                   Element element)
         throws CacheException {

      }

      public void notifyElementExpired(Ehcache cache,
                                       Element element) {
         log.trace("Element [" + element.getObjectKey() + "] expired from [" +
            cache.getName() + "]");
         // The hit count is narrowed to int; the last access time is passed on as Ehcache reports
         // it.
         listener.removeCleanupNotify(element.getObjectKey(),
                                      element.getObjectValue(),
                                      (int) element.getHitCount(),
                                      element.getLastAccessTime());
      }

      public void notifyElementRemoved(Ehcache cache,
                                       Element element)
         throws CacheException {
         log.trace("Element [" + element.getObjectKey() + "] removed from [" +
            cache.getName() + "]");
         listener.removeGetNotify(element.getObjectKey(),
                                  element.getObjectValue(),
                                  (int) element.getHitCount(),
                                  element.getLastAccessTime());
      }

      public void notifyElementUpdated(Ehcache cache,
                                       Element element)
         throws CacheException {

      }

      public void notifyRemoveAll(Ehcache cache) {

      }

   }
}
