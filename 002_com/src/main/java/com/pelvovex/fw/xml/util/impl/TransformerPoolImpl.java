/*
 * Lends pooled Transformers, each wrapped in SOATransformer, from one TransformerFactory through
 * an Apache Commons Pool GenericObjectPool. getPool builds the factory, applying any URIResolver
 * and ErrorListener set beforehand, then the pool, the first time anything needs it; later calls
 * reuse both. Setters for sizes, resolver, listener and exhaustion behaviour therefore only count
 * before that first use. The provider is static and shared by every instance.
 */
package com.pelvovex.fw.xml.util.impl;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;
import com.pelvovex.fw.xml.util.TransformerPool;
import com.ixroza.fw.transform.SOATransformer;
import com.ixroza.xmlparsers.TransformerFactoryProvider;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;

import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.ObjectPool;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;
import org.apache.commons.pool2.impl.GenericObjectPool;

public class TransformerPoolImpl implements TransformerPool {
	/**
	 * Defaults: up to 200 lent, 100 kept idle, minIdle 1; only maxSize and minSize have setters.
	 */
	private int maxSize = 200;
	private int minSize = 1;
	private int maxIdle = 100;
	public static final int NOT_BLOCK = 0x0;
	public static final int BLOCK = 0x1;
	private byte whenExhaustedAction = BLOCK;
	private URIResolver resolver = null;
	private ErrorListener listener = null;
	
	private static TransformerFactoryProvider provider = null;
	/**
	 * Static, so it also changes the factory source for other instances that have not yet called
	 * getPool.
	 */
	public void setProvider(TransformerFactoryProvider provider){
		TransformerPoolImpl.provider = provider;
	}
	private static Log log = Log.getLog(TransformerPoolImpl.class);

	private GenericObjectPool pool;
	private TransformerFactory factory;
	
	private static class PoolableTransformerFactory extends BasePooledObjectFactory {

		private TransformerFactory factory;
		
		public PoolableTransformerFactory(TransformerFactory factory) {
			this.factory = factory;
		}

		/**
		 * newTransformer without a stylesheet gives the identity transform, so each copies its
		 * source to its result, here without an XML declaration.
		 */
		public Object create() throws Exception {
			javax.xml.transform.Transformer transformer = factory.newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			
			transformer.setErrorListener(new ErrorListener() {

				@Override
				public void warning(TransformerException exception)
						throws TransformerException {
					// Warnings are logged at error level when warn logging is on.
					if ((log.isWarnEnabled()==true) && (log.isWarnEnabled()==true)) {
						log.error((Throwable)exception);
					}
				}

				@Override
				public void fatalError(TransformerException exception)
						throws TransformerException {
					log.error((Throwable)exception);
				}

				@Override
				public void error(TransformerException exception)
						throws TransformerException {
					// Recoverable errors are only logged, never rethrown, so a transform continues
					// past them.
					log.error((Throwable)exception);
				}
			});
			
			// The cast in borrowObject needs SOATransformer to be a Transformer.
			return new SOATransformer(transformer);
		}

	   @Override
	public PooledObject wrap(Object obj) {
		return new DefaultPooledObject(obj);
	}
	
	}
	
	protected TransformerFactory getFactory() {
		if (provider != null){
			return provider.newTransformerFactory();
		}
		else{
			return TransformerFactory.newInstance();
		}
	}
	
   /**
    * Synchronized so concurrent first callers share one factory and one pool; the resolver and
    * listener are applied only here, when the factory is first built.
    */
   private synchronized ObjectPool getPool() {
	   if (factory == null) {
		   factory = getFactory();
		   if (this.resolver != null) {
			   factory.setURIResolver(this.resolver);
		   }
		   if (this.listener != null) {
			   factory.setErrorListener(this.listener);
		   }
	   }
		
		if (pool == null) {
			pool = new GenericObjectPool(new PoolableTransformerFactory(factory));
			pool.setMaxTotal(this.maxSize);
			pool.setMinIdle(this.minSize);
			pool.setMaxIdle(this.maxIdle);
			pool.setBlockWhenExhausted(whenExhaustedAction > 0);
			pool.setMaxWaitMillis(30000);
		}
		
		
		return pool;
	}	
		
	/**
	 * Any exception, including the 30-second timeout of a blocked borrow, comes out as GException.
	 */
	public javax.xml.transform.Transformer borrowObject() throws GException {
		javax.xml.transform.Transformer result = null;
		try {
			ObjectPool pool = this.getPool();
			if (log.isDebugEnabled()){
				log.debug("Before borrowing a Transformer from pool: NumActive [" + pool.getNumActive() + "], NumIdle [" + pool.getNumIdle() + "]");
			}
			result = (javax.xml.transform.Transformer)pool.borrowObject();
		return result;
		} catch (Exception e){
			throw new GException(e);
		}
	}

	public void returnObject(Transformer transformer) throws GException {
		try {
			// null is ignored; otherwise the pool throws for a transformer it did not lend.
			if (transformer != null) {
				ObjectPool pool = this.getPool();
				pool.returnObject(transformer);
				if (log.isDebugEnabled()){
					log.debug("After returning the Transformer to pool: NumActive [" + pool.getNumActive() + "], NumIdle [" + pool.getNumIdle() + "]");
				}
			}
		}catch (Exception e){
			throw new GException(e);
		}
	}
	
	/**
	 * Calling this builds the factory and pool if they do not exist yet.
	 */
	public int getActive() {
		return getPool().getNumActive();
	}
	
	public int getIdle() {
		return getPool().getNumIdle();
	}
	
	/**
	 * Read only when getPool first builds the pool; later calls do not change it.
	 */
	public void setMaxActive(int max) {
		maxSize = max;
	}
	
	public void setMinIdle(int min) {
		minSize = min;
	}
	
	/**
	 * Cast to byte and read only when the pool is built; above 0 waits, otherwise an exhausted
	 * pool fails at once.
	 */
	public void setExhaustedAction(int action) {
		this.whenExhaustedAction = (byte)action;
	}
	
	/**
	 * Used only if set before the factory is first built.
	 */
	public void setURIResolver(URIResolver resolver) {
		this.resolver = resolver;
	}
	
	public void setErrorListener(ErrorListener listener) {
		this.listener = listener;
	}
}
