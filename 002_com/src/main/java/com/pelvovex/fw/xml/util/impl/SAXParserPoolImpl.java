/*
 * Lends pooled SAXParsers from an Apache Commons Pool GenericObjectPool. Constructors record
 * namespace and validation flags and sizes; init builds one SAXParserFactory with those flags and
 * the DTD and external-entity features off, then a pool whose PoolableParserFactory makes every
 * parser from that factory. get and borrowObject run init before lending, and put and returnObject
 * give parsers back. The provider is static and shared by all instances, and getInstance keeps one
 * shared non-validating and one shared validating pool.
 */
package com.pelvovex.fw.xml.util.impl;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;
import com.pelvovex.fw.xml.util.SAXParserPool;
import com.ixroza.xmlparsers.SAXParserFactoryProvider;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;
import org.apache.commons.pool2.impl.GenericObjectPool;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class SAXParserPoolImpl implements SAXParserPool {
	private static final Log log = Log.getLog(SAXParserPoolImpl.class);
	public static final int NOT_BLOCK = 0x0;
	public static final int BLOCK = 0x1;
	public static final int SAXPARSER_POOL_SIZE_MIN = 50;
	public static final int SAXPARSER_POOL_SIZE_MAX = 100;
	/**
	 * Read only when init builds a factory; setProvider does not reset a factory already built.
	 */
	private static SAXParserFactoryProvider provider = null;

	/**
	 * Built once by init; the pool's parser factory keeps this same instance.
	 */
	private SAXParserFactory factory = null;
	private boolean namespaceaware = true;
	private boolean validating = false;
	private int minSize = SAXPARSER_POOL_SIZE_MIN;
	private int maxSize = SAXPARSER_POOL_SIZE_MAX;
	
	private static SAXParserPoolImpl nonValidatingPool;
	private static SAXParserPoolImpl validatingPool;

	
	private static class PoolableParserFactory extends BasePooledObjectFactory {
		
	private SAXParserFactory factory;
	
	public PoolableParserFactory(SAXParserFactory factory) {
		this.factory = factory;
	}
	
	
	/**
	 * The error handler goes on the parser's XMLReader. It logs, and throws validation errors
	 * when the factory validates.
	 */
	public Object create() throws Exception {
		// Called by the pool when it has no idle parser to lend.
		SAXParser parser = factory.newSAXParser();
		parser.getXMLReader().setErrorHandler(new ErrorHandler() {
			public void warning(SAXParseException exception) throws SAXException {
				if (log.isWarnEnabled()==true) {
					log.error((Throwable)exception);
				}
			}
			
			public void fatalError(SAXParseException exception) throws SAXException {
				log.error((Throwable)exception);
			}
			
			public void error(SAXParseException exception) throws SAXException {
				log.error((Throwable)exception);
				// Throwing ends the parse with this exception; otherwise the parse continues after
				// logging.
				if (factory.isValidating()) throw exception;
			}
		});
		
		return parser;
	}

	@Override
	public PooledObject wrap(Object obj) {
		return new DefaultPooledObject(obj);
	}
	
	}
	
	/**
	 * Only init assigns it, under the instance lock.
	 */
	private GenericObjectPool pool;	
	/**
	 * Read when init builds the pool: above 0 waits up to 30 seconds, 0 or below fails at once.
	 */
	private byte whenExhaustedAction = BLOCK;
	
	public SAXParserPoolImpl() throws GException {
		this(SAXPARSER_POOL_SIZE_MIN,SAXPARSER_POOL_SIZE_MAX);
		}
	
	public SAXParserPoolImpl(boolean nsAware, boolean validating) throws GException {
		this(SAXPARSER_POOL_SIZE_MIN,SAXPARSER_POOL_SIZE_MAX,nsAware, validating);
	}
	
	public SAXParserPoolImpl(int minSize, int maxSize) throws GException {
		this (minSize, maxSize, true, false); 
	}
	
	public SAXParserPoolImpl(int minSize, int maxSize, boolean nsAware, boolean validating) throws GException {
		this.namespaceaware = nsAware;
		this.validating = validating;
		// Sizes are kept only when 0 <= min < max; for example (10, 5) or (0, 0) leaves the
		// defaults 50 and 100, while (0, 1) is accepted.
		if ((minSize >= 0) && (maxSize > 0) && (minSize < maxSize)){
			this.minSize = minSize;
			this.maxSize = maxSize;
		}
	}

	protected SAXParserFactory getFactory(){
		if (provider != null){
			return provider.newSAXParserFactory();
		}
		else{
			return SAXParserFactory.newInstance();
		}
	}

	/**
	 * Idempotent: the factory and pool are each built only while null, so the repeated calls from
	 * get and borrowObject cost only the lock.
	 */
	public synchronized void init() {
		if (factory == null){
			factory = getFactory();	
			factory.setValidating(this.validating);
			factory.setNamespaceAware(this.namespaceaware);
			
			// Saved so the finally block restores the caller's class loader after the features are
			// set.
			final ClassLoader ctx = Thread.currentThread().getContextClassLoader();

			try {			
				// Use the factory's own class loader while setting the parser features
				Thread.currentThread().setContextClassLoader(factory.getClass().getClassLoader());	
				// Each of the five features is set in its own try block, so one the factory rejects
				// does not skip the rest. Errors are logged and the pool is still built.
				final String[] features = {
					"http://xml.org/sax/features/resolve-dtd-uris",
					"http://apache.org/xml/features/nonvalidating/load-dtd-grammar",
					"http://apache.org/xml/features/nonvalidating/load-external-dtd",
					"http://xml.org/sax/features/external-general-entities",
					"http://xml.org/sax/features/external-parameter-entities"
				};
				// Unlike the DOM pool, these features are turned off for a validating factory too.
				for (String feature : features) {
					try {
						factory.setFeature(feature,false);
					} catch (IllegalArgumentException e){
						log.error((Throwable)e);
					} catch (SAXException e){
						log.error((Throwable)e);
					} catch (ParserConfigurationException e){
						log.error((Throwable)e);
					}
				}
			} finally {
				Thread.currentThread().setContextClassLoader(ctx);
			}
		}
		// maxTotal and maxIdle share maxSize and minIdle uses minSize; this runs even when the
		// factory already existed.
		if (pool == null) {
			pool = new GenericObjectPool(new PoolableParserFactory(factory));
			pool.setMaxTotal(this.maxSize);
			pool.setMinIdle(this.minSize);
			pool.setMaxIdle(this.maxSize);
			pool.setBlockWhenExhausted(whenExhaustedAction > 0);
			pool.setMaxWaitMillis(30000);
			// The logged values are read back from the pool, not from the fields.
			log.trace("SAXParserPoolImpl created with parameters. maxSize [" + pool.getMaxTotal() + "], minIdle [" + pool.getMinIdle() + "], maxIdle [" + pool.getMaxIdle() + "], whenExhaustedAction [" + (whenExhaustedAction > 0 ? "BLOCK" : "NOT BLOCK") + "], maxWait [" + pool.getMaxWaitMillis() + "]");
		}
	}
	
	/**
	 * Namespace-aware, non-validating, with default sizes; made and initialised on the first call
	 * only.
	 */
	public static synchronized SAXParserPoolImpl getInstance() throws GException {
		if (nonValidatingPool == null) {
			nonValidatingPool = new SAXParserPoolImpl(true, false);
			nonValidatingPool.init();
		}
			
		return nonValidatingPool;
	}
	
	/**
	 * false delegates to getInstance(); true builds a second shared pool whose parsers throw on
	 * validation errors.
	 */
	public static synchronized SAXParserPoolImpl getInstance(boolean validating) throws GException {
		if (validating == false) { return getInstance(); }
		
		if (validatingPool == null){
			validatingPool = new SAXParserPoolImpl(true, true);
			validatingPool.init();
		}
		
		return validatingPool;
	}
		
	
	/**
	 * Not synchronized itself, but init is, so a concurrent first caller waits until the pool
	 * exists; any exception, including a timed-out borrow, becomes GException.
	 */
	public SAXParser borrowObject() throws GException {
		try {
			init();
			
			// Read once so both trace lines agree within one call.
			boolean isTraceEnabled = log.isTraceEnabled();
			
			if (isTraceEnabled){
				log.trace("Before borrowing the SAXParser from pool: SAXParserPoolImpl [" + pool + "] size: NumActive [" + pool.getNumActive() + "], NumIdle [" + pool.getNumIdle() + "]");
			}
			SAXParser parser = (SAXParser)pool.borrowObject();
			if (isTraceEnabled){
				log.trace("After borrowing the parser [" + parser + "] from pool: SAXParserPoolImpl [" + pool + "] size: NumActive [" + pool.getNumActive() + "], NumIdle [" + pool.getNumIdle() + "]");
			}

			return parser;
		} catch (Exception e){
			throw new GException(e);
		}
	}

	/**
	 * Uses the pool without calling init, so it needs a pool built by an earlier borrow; the pool
	 * throws for a parser it did not lend.
	 */
	public void returnObject(SAXParser parser) throws GException {
			try {
				pool.returnObject(parser);
				if (log.isTraceEnabled()){
					log.trace("After returning the SAXParser to pool: SAXParserPoolImpl [" + pool + "] size: NumActive [" + pool.getNumActive() + "], NumIdle [" + pool.getNumIdle() + "]");
				}
			} catch (Exception e){
				throw new GException(e);
			}
	}
	
	public synchronized SAXParser get() throws GException {
		init();
		return borrowObject();
	}
	
	/**
	 * Logs instead of throwing, so it can sit in a finally block.
	 */
	public synchronized void put(SAXParser parser) {
		try {
			returnObject(parser);
		} catch (Exception e){
			log.error((Throwable)e);
		}
	}
	
	/**
	 * Destroys only idle parsers; lent ones can still be returned.
	 */
	public synchronized void clear() {
		try {
			pool.clear();
		} catch (Exception e){
			log.error((Throwable)e);
		}
	}
	
	/**
	 * Reaches only a factory built afterwards, so it changes nothing once init has run on this
	 * instance.
	 */
	public void setValidating(boolean validating) {
		this.validating = validating;
	}
	
	public void setExhaustedAction(int action) {
		this.whenExhaustedAction = (byte)action;
	}
	
	/**
	 * Updated on the live pool if it exists; maxIdle is left unchanged.
	 */
	public void setMaxActive(int max) {
		maxSize = max;
		if (pool != null){
			pool.setMaxTotal(max);
		}
	}

	public int getMaxActive() {
		return pool == null ? maxSize :pool.getMaxTotal();
	}

	public void setMinIdle(int min) {
		minSize = min;
		if (pool != null){
			pool.setMinIdle(min);
		}
	}
	
	public int getMinIdle() {
		return pool == null ? minSize : pool.getMinIdle();
	}
	
	public int getActive() {
		return pool != null ? pool.getNumActive() : 0;
	}

	public int getIdle() {
		return pool != null ? pool.getNumIdle() : 0;
	}

	/**
	 * Changes the static provider for every instance, but only factories not yet built use it.
	 */
	public void setProvider(SAXParserFactoryProvider provider) {
		SAXParserPoolImpl.provider = provider;
	}
	
}
