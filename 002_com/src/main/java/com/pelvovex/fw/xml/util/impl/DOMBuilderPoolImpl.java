/*
 * Lends pooled, preconfigured DOM DocumentBuilders from an Apache Commons Pool GenericObjectPool.
 * Constructors and setters only record settings. init lazily builds one DocumentBuilderFactory
 * from those flags, then a pool whose PoolableBuilderFactory makes every builder from that same
 * factory. borrowObject runs init, takes a builder and tells each registered listener;
 * returnObject hands it back and tells them again. The factory provider is static, so all
 * instances share it, and the getInstance methods keep one shared non-validating and one shared
 * validating pool.
 */
package com.pelvovex.fw.xml.util.impl;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;
import com.pelvovex.fw.xml.util.DOMBuilderPool;
import com.pelvovex.fw.xml.util.IPoolListener;
import com.ixroza.xmlparsers.DocumentBuilderFactoryProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;
import org.apache.commons.pool2.impl.GenericObjectPool;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class DOMBuilderPoolImpl implements DOMBuilderPool {
	private static final Log log = Log.getLog(DOMBuilderPoolImpl.class);
	/**
	 * Default minimum idle count of 50 builders; the default maximum below is 100 and caps both
	 * the total lent and the idle count.
	 */
	public static final int DOMBUILDER_POOL_SIZE_MIN = 0x32;
	
	public static final int DOMBUILDER_POOL_SIZE_MAX = 0x64;
	/**
	 * Built once by init from the m_ flags; volatile so the unlocked fast path in init sees what
	 * another thread assigned under the lock.
	 */
	private volatile DocumentBuilderFactory m_factory;
	/**
	 * Static, so setProvider on any instance changes where every instance gets its next factory;
	 * when null, the standard JAXP lookup is used.
	 */
	private static DocumentBuilderFactoryProvider provider = null;
	public static final int NOT_BLOCK = 0x0;
	public static final int BLOCK = 0x1;
	
	private boolean m_namespaceaware = true;
	private boolean m_validating = false;
	private boolean m_coalescing = true;
	private boolean m_expandentityreferences = true;
	private boolean m_ignoringcomments = true;
	private boolean m_ignoringelementcontentwhitespace = true;

	private int m_minSize = DOMBUILDER_POOL_SIZE_MIN;
	private int m_maxSize = DOMBUILDER_POOL_SIZE_MAX;
	/**
	 * IPoolListener entries are called in insertion order on each borrow and return; a listener
	 * added twice is called twice.
	 */
	private List listeners = new ArrayList();
	/**
	 * Lazily created shared pools for getInstance() and getInstance(true); both use the default
	 * sizes.
	 */
	private static DOMBuilderPoolImpl nonValidatingPool;
	private static DOMBuilderPoolImpl validatingPool;

	
	/**
	 * Every pooled builder comes from the one shared, already configured factory. The error
	 * handler logs, and throws validation errors when the factory validates.
	 */
	private static class PoolableBuilderFactory extends BasePooledObjectFactory {
	
	private DocumentBuilderFactory factory;
	
	public PoolableBuilderFactory(DocumentBuilderFactory factory) {
	
	this.factory = factory;
		}
	
	
	/**
	 * Called by the pool when it has no idle builder to lend; each builder gets its own handler
	 * instance.
	 */
	public Object create() throws Exception {
		DocumentBuilder builder = factory.newDocumentBuilder();
		
		builder.setErrorHandler(new ErrorHandler() {
			public void warning(SAXParseException exception)
					throws SAXException {
				// Warnings are logged, at error level, only when warn logging is on, and never
				// stop the parse.
				if (log.isWarnEnabled()==true) {
					log.error((Throwable)exception);
				}
			}
			
			public void fatalError(SAXParseException exception)
					throws SAXException {
				log.error((Throwable)exception);
			}
			
			public void error(SAXParseException exception)
					throws SAXException {
				log.error((Throwable)exception);
				// Rethrowing ends the parse with this exception; for a non-validating factory the
				// error is only logged and parsing goes on.
				if (factory.isValidating()) throw exception;
			}
		});
		
		return builder;
		}

	@Override
	public PooledObject wrap(Object obj) {
		return new DefaultPooledObject(obj);
	}
	
	}
	
	/**
	 * Created lazily by init and reset to null by setProvider; reads outside the lock rely on
	 * volatile.
	 */
	private volatile GenericObjectPool pool;
	/**
	 * Read only when init builds the pool: any value above 0 makes borrowers wait, 0 or below
	 * makes an exhausted pool fail at once.
	 */
	private byte whenExhaustedAction = BLOCK;
	
	public DOMBuilderPoolImpl() throws GException {
		this(DOMBUILDER_POOL_SIZE_MIN,DOMBUILDER_POOL_SIZE_MAX);
		}
	
	public DOMBuilderPoolImpl(boolean nsAware, boolean validating) throws GException {
		this(DOMBUILDER_POOL_SIZE_MIN,DOMBUILDER_POOL_SIZE_MAX,nsAware,validating);
	}
	
	public DOMBuilderPoolImpl(int minSize, int maxSize) throws GException {
		this (minSize, maxSize, true, false); 
	}
	
	/**
	 * Passes false for coalescing, element whitespace, entity expansion and comments, so every
	 * shorter constructor overrides the true field defaults with false.
	 */
	public DOMBuilderPoolImpl(int minSize, int maxSize, boolean nsAware, boolean validating) throws GException {
		this(minSize,maxSize,nsAware,validating, false, false, false, false);
		
	}
	
	/**
	 * Stores settings only; sizes are not checked and nothing is built until init.
	 */
	public DOMBuilderPoolImpl(final int minSize, final int maxSize,
			final boolean nsAware, final boolean validating,
			final boolean coalescing, boolean ignWhitespace,
			final boolean expandEntRef, final boolean ignComments)
			throws GException {
		m_minSize = minSize;
		m_maxSize = maxSize;
		m_namespaceaware = nsAware;
		m_validating = validating;
		m_coalescing = coalescing;
		m_ignoringelementcontentwhitespace = ignWhitespace;
		m_expandentityreferences = expandEntRef;
		m_ignoringcomments = ignComments;
	}
	
	/**
	 * Takes effect only for a pool built afterwards. The int is cast to byte, so 256 becomes 0 (no
	 * blocking) and 257 becomes 1.
	 */
	public void setExhaustedAction(final int action) {
		this.whenExhaustedAction = (byte)action;
		}
	
	/**
	 * Clearing both fields makes the next init build a new factory from the new provider and a new
	 * pool; builders still lent came from the old pool.
	 */
	public void setProvider(final DocumentBuilderFactoryProvider provider) {
		DOMBuilderPoolImpl.provider = provider;
		m_factory = null;
		pool = null;
	}
	

	/**
	 * @return DocumentBuilderFactory
	 */
	protected DocumentBuilderFactory getFactory() {
		// init calls this only while m_factory is null.
		if (provider != null) {
			return provider.newDocumentBuilderFactory();
		}
		
		return DocumentBuilderFactory.newInstance();
	}
	
	
	
	public void init() throws GException {
		// Double-checked: the unlocked test skips the lock once both exist, and the repeat under
		// the lock stops a thread that waited from building them again.
		if ((m_factory != null) && (pool != null)){
			return;
		}
		
		synchronized (this) {
			if ((m_factory != null) && (pool != null)){
				return;
			}
	
			// The factory and pool are built separately, so one that already exists is kept.
			if (m_factory == null) {
				
				try {
					m_factory = getFactory();
					m_factory.setNamespaceAware(m_namespaceaware);
					m_factory.setValidating(m_validating);	
					m_factory.setIgnoringComments(m_ignoringcomments);
					m_factory.setIgnoringElementContentWhitespace(m_ignoringelementcontentwhitespace);
					m_factory.setCoalescing(m_coalescing);
					m_factory.setExpandEntityReferences(m_expandentityreferences);
					
					// Only a non-validating factory gets the features that turn off DTD grammar
					// loading, external DTD loading and external entities; a validating factory
					// keeps its defaults.
					if (m_validating==false) {
						// Saved so the finally block restores the caller's context class loader
						// even if a setter throws.
						final ClassLoader ctx = Thread.currentThread().getContextClassLoader();
						
						try {
							// Use the factory's own class loader while setting the parser features
							Thread.currentThread().setContextClassLoader(m_factory.getClass().getClassLoader());
							
							// A failure is logged when warn is on and does not stop init, but the
							// first rejected feature skips the ones after it here; the attribute
							// block below still runs.
							try {
								// Skip DTD loading when not validating
								m_factory.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar",false);
								m_factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);
								m_factory.setFeature("http://xml.org/sax/features/external-general-entities",false);
								m_factory.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
							} catch (final IllegalArgumentException e) {
								if (log.isWarnEnabled() == true){
									log.error((Throwable)e);
								}
							} catch (final ParserConfigurationException e) {
								if (log.isWarnEnabled()==true){
									log.error((Throwable)e);
								}
							}
								
							try {
								// Same switches, passed as attributes
								m_factory.setAttribute("http://apache.org/xml/features/nonvalidating/load-dtd-grammar",false);
								m_factory.setAttribute("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);
							} catch (final IllegalArgumentException e) {
								if (log.isWarnEnabled() == true) {
									log.error((Throwable)e);
								}
							}
						} finally {
							Thread.currentThread().setContextClassLoader(ctx);
						}
					}
				} catch (final FactoryConfigurationError e) {
					// Raised when no factory implementation can be found or created.
					throw new GException(e);
				}
			}
			if (pool == null) {
				// maxTotal and maxIdle both use m_maxSize and minIdle uses m_minSize; with the
				// defaults, up to 100 builders can be lent.
				final GenericObjectPool newPool = new GenericObjectPool(new PoolableBuilderFactory(m_factory));
				newPool.setMaxTotal(m_maxSize);
				newPool.setMinIdle(m_minSize);
				newPool.setMaxIdle(m_maxSize);
				newPool.setBlockWhenExhausted(whenExhaustedAction > 0);
				// With blocking on, a borrower waits up to 30 seconds for a returned builder
				// before the pool throws, which borrowObject wraps in a GException.
				newPool.setMaxWaitMillis(30000);
				// Assigned only after configuration, so the unlocked check in init never sees a
				// half-configured pool.
				pool = newPool;
			}
		}
	}
	
	/**
	 * Calls init first, so a pool made with new and never initialised still works; any exception,
	 * including a timed-out borrow, comes out as GException.
	 */
	public DocumentBuilder borrowObject() throws GException {
		DocumentBuilder result = null;
		try {
			init();
			if (log.isDebugEnabled()){
				log.debug("Before borrowing a DocumentBuilder from pool: DOMBuilder pool [" + pool + "] size: NumActive [" + pool.getNumActive() + "], NumIdle [" + pool.getNumIdle() + "]");
			}
			result = (javax.xml.parsers.DocumentBuilder)pool.borrowObject();
			
			// Listeners are told after the builder is taken, on the caller's thread, with the
			// builder and the live pool.
			if (listeners.size() > 0) {
				Iterator it = listeners.iterator();
				
				while (it.hasNext()) {
					((IPoolListener)it.next()).borrowEvent(result, pool);
				}
			}
			return result;
			} catch (Exception e) {
				throw new GException(e);
			}
		}	
	
	public void returnObject(DocumentBuilder builder) throws GException {
		// Before init, or after setProvider dropped the pool, there is nothing to return to and
		// the builder is simply let go.
		if (pool == null) {
			return;
			}
		try {
			// The pool throws for a builder it did not lend or that was already returned; that
			// arrives as GException.
			pool.returnObject(builder);
			if (log.isDebugEnabled()){
				log.debug("After returning DocumentBuilder to pool: DOMBuilder pool [" + pool + "] size: NumActive [" + pool.getNumActive() + "], NumIdle [" + pool.getNumIdle() + "]");
			}
			if (listeners.size() > 0) {
				Iterator it = listeners.iterator();
				
				while (it.hasNext()) {
					((IPoolListener)it.next()).returnEvent(builder, pool);
				}
			}
			} catch (Exception e) {
				throw new GException(e);
			}
		}
	
	/**
	 * First call builds a namespace-aware, non-validating, non-coalescing pool that keeps comments
	 * and element whitespace and does not expand entity references; static synchronized, so only
	 * one is ever made.
	 */
	public static synchronized DOMBuilderPoolImpl getInstance()
			throws GException {
			if (nonValidatingPool == null){
				nonValidatingPool = new DOMBuilderPoolImpl();
				nonValidatingPool.setValidating(false);
				nonValidatingPool.init();
			}
			
			return nonValidatingPool;
	}
	/**
	 * false delegates to getInstance(); true builds a second shared pool whose builders throw on
	 * validation errors.
	 */
	public static synchronized DOMBuilderPoolImpl getInstance(final boolean validating)
			throws GException {
		if (validating == false) { return getInstance(); }
		
		if (validatingPool == null){
			validatingPool = new DOMBuilderPoolImpl();
			validatingPool.setValidating(true);
			validatingPool.init();
		}
						
		return validatingPool;
	}
		
	/**
	 * get and put lock this instance; borrowObject and returnObject called directly do not.
	 */
	public synchronized DocumentBuilder get() throws GException {
		return borrowObject();
	}
	/**
	 * Errors are logged, not thrown, so callers can put a builder back in a finally block without
	 * a catch.
	 */
	public synchronized void put(DocumentBuilder builder) {
		try {
			returnObject(builder);
		} catch (GException e) {
			log.error((Throwable)e);
		}
	}
		
	/**
	 * Destroys only the idle builders; lent ones can still come back through returnObject.
	 */
	public synchronized void clear() {
		try {
			pool.clear();
			
		} catch (Exception e) {
			log.error((Throwable)e);
		}
	}

	/**
	 * Applied to a live pool at once and kept for a pool built later; maxIdle keeps its earlier
	 * value.
	 */
	public void setMaxActive(int max) {
		m_maxSize = max;
		
		if (pool != null){
			pool.setMaxTotal(max);
		}
	}

	/**
	 * Reports the configured value until init has built the pool.
	 */
	public int getMaxActive() {
		return pool == null ? m_maxSize : pool.getMaxTotal();
	}

	public void setMinIdle(int min) {
		m_minSize = min;
		
		if (pool != null){
			pool.setMinIdle(min);
		}
	}
	
	public int getMinIdle() {
		return pool == null ? m_minSize : pool.getMinIdle();
	}
	
	public int getActive() {
		return pool != null?pool.getNumActive():0;
	}

	public int getIdle() {
		return pool != null?pool.getNumIdle():0;
	}
	
	/**
	 * @param validating
	 *            The validating to set.
	 */
	public void setValidating(boolean validating) {
		// Like the other flag setters, this reaches only a factory built after the call: before
		// the first init or after setProvider.
		this.m_validating = validating;
	}

	/**
	 * @param ignoring
	 *            The ignoringcomments to set.
	 */
	public void setIgnoringComments(boolean ignoring) {
		this.m_ignoringcomments = ignoring;
	}

	/**
	 * @param ignoring
	 *            The ignoringelementcontentwhitespace to set.
	 */
	public void setIgnoringElementContentWhitespace(boolean ignoring) {
		this.m_ignoringelementcontentwhitespace = ignoring;
	}

	/**
	 * @param coalescing
	 *            The coalescing to set.
	 */
	public void setCoalescing(boolean coalescing) {
		this.m_coalescing = coalescing;
	}

	public void addListener(final IPoolListener listener) {
        listeners.add(listener);
    }
	
	public void removeListener(final IPoolListener listener) {
        listeners.remove(listener);
    }
}
