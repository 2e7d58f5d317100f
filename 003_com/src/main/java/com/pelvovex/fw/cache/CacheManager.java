/*
 * Keeps a single process-wide registry that maps each CacheContext to its own GenericCache and
 * stores, reads and removes objects in it by string token. createContext fills in defaults, builds
 * the backing cache and registers it. put, get and remove then find that cache by context
 * identity, and a null context means a default context created lazily on first use. put returns a
 * CacheToken holding the id, generating a random UUID when none is given, and that token or its id
 * is what later get and remove calls need.
 */
package com.pelvovex.fw.cache;

import com.pelvovex.fw.cache.generic.GenericCache;

import java.util.Hashtable;
import java.util.UUID;

/******************************************************************************
 * File CacheManager.java
 * Manages cache contexts, each backed by its own GenericCache.
 *****************************************************************************/
public class CacheManager {
    public static final String CACHE_CLEANUP_POLICY_LRU_OUT  = "LRUCleanup";
    
    private static final String CACHE_CLEANUP_POLICY_DEFAULT = CACHE_CLEANUP_POLICY_LRU_OUT;
    
    private static final long MAX_SIZE_DEFAULT_FOR_CONTEXT = 1000;

    /**
     * 86400 seconds, one day.
     */
    private static final int TIME_TO_LIVE_SECONDS_DEFAULT_FOR_CONTEXT = 60*60*24;
    
    private static final long CLEANUP_INTERVAL_DEFAULT_FOR_CONTEXT = 60*60;
    
    private static CacheManager singleton = null;
    
    /**
     * Keys are CacheContext instances compared by identity; values are their GenericCache.
     */
    private Hashtable cacheObjs = new Hashtable();
    
    private CacheContext defaultContext = null;
    
    /**
     * Synchronized so that concurrent first calls still create only one manager.
     */
    public static synchronized CacheManager getInstance() {
        if (singleton == null)
            singleton = new CacheManager();
        return singleton;
    }
    
    protected CacheManager() {
    	
    }
    
    public CacheToken put(CacheContext ctx, String tokenId, Object obj)
                   throws CacheException {
    	
    	// An unregistered context falls back to the default one, so the object lands in the
    	// default cache. get does not fall back this way, so such an entry must be read back with
    	// a null context.
    	if (ctx == null || getCtxCacheObj(ctx) == null){
    		ctx = getDefaultContext(); 
    	}
    	
    	GenericCache ctxCacheObj = getCtxCacheObj(ctx);
        	
        try {
        	CacheToken token = new CacheToken();
        	
        	// A null or blank id gets a random UUID; an id already in the cache has its entry
        	// replaced by this put.
        	if (tokenId == null || tokenId.trim().equals("")) {
        		tokenId = UUID.randomUUID().toString();
        	}
        	
        	token.setTokenId(tokenId);
        	
        	// The cast to long before multiplying keeps large second counts from overflowing int;
        	// the default day gives 86,400,000 ms, which GenericCache divides back to 86,400
        	// seconds for the entry.
        	ctxCacheObj.put(tokenId,obj,(long)ctx.getTimeToLiveSeconds()*1000);

            return token;
        } catch (Exception ex) {
            // Any failure, checked or runtime, is rethrown through packageException, whose result
            // is cast to CacheException, with this message.
            throw (CacheException) CacheException.packageException(
            		CacheException.class, ex, "Error in inserting the object in Cache Manager");
        }
    }
    
    public CacheToken put(CacheContext ctx, Object obj)
    throws CacheException {
    	return put(ctx,null, obj);
    }
    
    public CacheToken put(Object obj)
    throws CacheException {
    	return put(null,null, obj);
    }
    
    public Object get(CacheContext ctx, String tokenId)
                   throws CacheException {
    
	    if (ctx == null ) {
	    	ctx = getDefaultContext(); 
	    }
	
	    GenericCache ctxCacheObj = getCtxCacheObj(ctx);
	    
	    // Unlike put, an unregistered context is not replaced by the default, so the lookup
	    // returns null instead of throwing.
	    if (ctxCacheObj == null) {
	    	return null;
	    }

        return ctxCacheObj.get(tokenId);

    }
    
    public Object get(CacheContext ctx, CacheToken token)
    throws CacheException {
	    // The token must be non-null, since its id is read directly.
	    return get(ctx,token.getTokenId());
	}
    
    public Object get(CacheToken token)
    throws CacheException {
	    return get(null,token.getTokenId());
	}
    
    public Object get(String tokenId)
    throws CacheException {
	    return get(null,tokenId);
	}
    
    public void remove(CacheContext ctx, String tokenId)
                   throws CacheException {
    	if (ctx == null ) {
	       ctx = getDefaultContext(); 
	    }
	
	    GenericCache ctxCacheObj = getCtxCacheObj(ctx);
	    
	    // Removing from an unregistered context is a silent no-op.
	    if (ctxCacheObj != null) {
	        ctxCacheObj.remove(tokenId);
	    }

    }
    
    public void remove(CacheContext ctx, CacheToken token)
    throws CacheException {
	    remove(ctx,token.getTokenId());
	}
    
    /**
     * Synchronized so concurrent first callers share one default context instead of each
     * registering its own.
     */
    private synchronized CacheContext getDefaultContext()
    throws CacheException {
    	if (defaultContext == null) {
    		defaultContext = createContext();
    	}
    	
    	return defaultContext;
    }
    
    private GenericCache getCtxCacheObj(CacheContext ctx)
    {

    	if (cacheObjs != null) 
    	{
    	    return (GenericCache) cacheObjs.get(ctx);
    	}
        return null;
    }
    
    public CacheContext createContext(String cleanupPolicy, 
    		  long   cleanupIntervalSeconds, 
    		  long    maxSize,
    		  long   timeToLiveSeconds)
              throws CacheException {
    	return createContext(cleanupPolicy,
    			             cleanupIntervalSeconds,
    			             maxSize,
    			             (int)timeToLiveSeconds);
    }

    
    public CacheContext createContext(String cleanupPolicy, 
                                      long   cleanupIntervalSeconds, 
                                      long    maxSize,
                                      int   timeToLiveSeconds)
                       throws CacheException {
    
		// Blank or non-positive arguments are replaced by defaults; for example
		// createContext(null, 0, -5, 0) yields LRUCleanup, a 3600-second interval, 1000 entries
		// and 86400 seconds.
		if (cleanupPolicy == null || cleanupPolicy.trim().equals("")) {
		    cleanupPolicy = CACHE_CLEANUP_POLICY_DEFAULT;
		}
		if (cleanupIntervalSeconds <= 0) {
		    cleanupIntervalSeconds = CLEANUP_INTERVAL_DEFAULT_FOR_CONTEXT;
		}
		if (maxSize <= 0) {
		    maxSize = MAX_SIZE_DEFAULT_FOR_CONTEXT;
		}
		if (timeToLiveSeconds <= 0) {
			timeToLiveSeconds = TIME_TO_LIVE_SECONDS_DEFAULT_FOR_CONTEXT;
		}
	
		CacheContext ctx = new CacheContext(cleanupPolicy,
				                            cleanupIntervalSeconds,
				                            maxSize,
				                            timeToLiveSeconds);
		
		GenericCache cacheObj = new GenericCache(timeToLiveSeconds,
				                                  (int)cleanupIntervalSeconds,
				                                  (int) maxSize);
		
		// Only the exact, case-sensitive string LRUCleanup passes true to setLRUMode; any other
		// name passes false.
		if (cleanupPolicy.equals(CACHE_CLEANUP_POLICY_LRU_OUT)) {
			cacheObj.setLRUMode(true);
		} else {
			cacheObj.setLRUMode(false);
		}
		// A null listener registers nothing, so no removal callbacks are attached here.
		cacheObj.setRemoveNotify(null);
	
		// The cache is registered under this new instance, so callers must keep the returned
		// context; a fresh CacheContext with equal values will not find it.
		cacheObjs.put(ctx, cacheObj);
		
		return ctx;
    }

    public CacheContext createContext(String cleanupPolicy, 
		 							  long   cleanupIntervalSeconds, 
		 							  long    maxSize) 
	   	  throws CacheException {
    
    	return createContext(cleanupPolicy,
    			             cleanupIntervalSeconds, 
    			             maxSize, 
    			             TIME_TO_LIVE_SECONDS_DEFAULT_FOR_CONTEXT);
    }
    
    public CacheContext createContext(String cleanupPolicy, 
										 long   cleanupIntervalSeconds) 
	   	   			       throws CacheException {
        
		return createContext(cleanupPolicy,
				             cleanupIntervalSeconds, 
				             MAX_SIZE_DEFAULT_FOR_CONTEXT);
    }
    

    public CacheContext createContext(String cleanupPolicy) 
	   	   		   throws CacheException {
        
		return createContext(cleanupPolicy,
				             CLEANUP_INTERVAL_DEFAULT_FOR_CONTEXT);
    }

    public CacheContext createContext() 
	   		   throws CacheException {
        
		// Each call registers a new, separate cache, even though every setting is the default.
		return createContext(CACHE_CLEANUP_POLICY_DEFAULT);
    }
}
