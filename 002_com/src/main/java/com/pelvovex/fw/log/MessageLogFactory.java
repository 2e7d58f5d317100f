package com.pelvovex.fw.log;

import com.pelvovex.fw.exception.FrameworkException;
import com.pelvovex.fw.message.MessageSource;
import com.pelvovex.fw.message.MessageSourceFactory;

import java.lang.reflect.Constructor;
import java.util.Properties;

/**
 * Factory for supporting localization of messages within log statements.  Message keys
 * logged through {@link MessageLog#logMessage} are looked up in the MessageSource, and
 * thrown GErrors are localized with it.
 * <P>
 * This factory decorates another LogFactory, and creates MessageLog objects.
 * </P>
 * <P>
 * Configuration properties:
 * <pre>
 * # setup the decorated log factory to be used
 * LOG.com.pelvovex.fw.log.MessageLogFactory.factory=&lt;LogFactory class name&gt;
 * </pre>
 * </P>
 * @see com.pelvovex.fw.log.MessageLog
 */
public class MessageLogFactory implements LogFactory
{
    /**
     * Required by the Properties constructor; without it that constructor throws
     * FrameworkException with CONFIG_MSG.
     */
    private static final String FACTORY_PROPERTY = "LOG.com.pelvovex.fw.log.MessageLogFactory.factory";
    private static final String CONFIG_MSG = "Message Log Factory not configured properly";

    private LogFactory factory;
    private MessageSource source;
    /**
     * Constructor to create from properties which defines which LogFactory to decorate.
     */
    public MessageLogFactory( Properties properties ) throws FrameworkException
    {
        // Null properties fail here with NullPointerException rather than FrameworkException.
        String factoryName = (String) properties.get(FACTORY_PROPERTY);
        if ( factoryName==null )
            throw new FrameworkException(CONFIG_MSG);
        // Any failure loading or instantiating the named class is rethrown wrapped in
        // FrameworkException.
        try
        {
             factory = createFactory(factoryName, properties);
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
        // The source comes from the default MessageSourceFactory; use the two-argument constructor
        // or setSource for another.
        source = MessageSourceFactory.getDefault();
    }
    /**
     * Constructor taking both a decorated LogFactory object and a MessageSource, which are
     * required to create MessageLog objects.
     * @param factory the LogFactory to decorate
     * @param source the MessageSource to use
     */
    public MessageLogFactory( LogFactory factory, MessageSource source )
    {
        this.factory = factory;
        this.source = source;
    }
    /**
     * Default constructor.  The decorated factory and message source need to be configured separately
     * by using the setters.
     */
    public MessageLogFactory()
    {
    }
    /**
     * Sets this factory as the default by calling {@link com.pelvovex.fw.log.Log#setLogFactory}.
     */
    public void setDefault()
    {
        // Installs this instance, so its decorated factory and source at the time of each later
        // create are the ones used.
        Log.setLogFactory( this );
    }
    /**
     * Setter for log factory used to decorate which logs are created.
     * @param factory
     */
    public void setDecoratedLogFactory(LogFactory factory)
    {
        this.factory = factory;
    }
    /**
     * Setter for message source used to lookup messages based on keys.
     * @param source the MessageSource
     */
    public void setSource(MessageSource source)
    {
        this.source = source;
    }
    
    /**
     * Set the character limit for MessageLog statements.
     */
    public void setStatementLimit(int limit) {
        // Writes the static Log.limit, so the limit is shared by every Log rather than kept per
        // factory.
        Log.limit = limit;
    }
    
    /**
     * Create and return a Log object with the given name, and this factory's
     * MessageSource().
     */
    public Log create(String name)
    {
        // Fails with NullPointerException if no decorated factory was set, as after the default
        // constructor.
        Log log = factory.create(name);
        // The MessageLog keeps the source held now; a later setSource does not change logs already
        // created.
        return new MessageLog( log, source );
    }
    /**
     * Create and return a Log object with the given class name, and this factory's MessageSource().
     */
    public Log create(@SuppressWarnings("rawtypes") Class cl)
    {
        Log log = factory.create( cl.getName() );
        return new MessageLog( log, source );
    }
    /**
     * Creates the appropriate factory for the decorated LogFactory, based on the property from the
     * configuration.
     */
    @SuppressWarnings("rawtypes")
    private static LogFactory createFactory(String className, Properties properties)
                throws Exception
    {
        LogFactory factory = null;
        // Class.forName resolves the name through this class's loader.
        Class clazz = Class.forName(className);
        Constructor ctor = null;
        // A constructor taking Properties is preferred and receives the full property set. Without
        // one, the public no-argument constructor is used.
        if (properties != null)
        {
            try {
                // A missing Properties constructor is expected and just falls through to the
                // no-argument path.
                ctor = clazz.getConstructor(new Class[]{Properties.class});
            } catch (NoSuchMethodException e) {
                // no constructor with properties
            }
        }
        if (ctor != null)
            factory = (LogFactory) ctor.newInstance(new Object[]{properties});
        else
            factory = (LogFactory) clazz.newInstance();
        return factory;
    }
}
