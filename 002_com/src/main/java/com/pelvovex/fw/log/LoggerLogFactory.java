package com.pelvovex.fw.log;

/**
 * Factory for obtaining <code>Log</code> objects from the com.pelvovex.fw.log.Logger facade.
 * To install, just call {@link com.pelvovex.fw.log.Log#setLogFactory} using this class:
 * <pre>
 * com.pelvovex.fw.log.Log.setLogFactory ( new com.pelvovex.fw.log.LoggerLogFactory() );
 * </pre>
 * This will cause all <code>Log</code> objects to use the <code>Logger</code>
 * facade for logging.
 */
public class LoggerLogFactory implements LogFactory
{
    
    /**
     * Create and return a Log object with the given name.
     * @param name the name of the Log
     * @return a new Log object
     */
    public Log create(String name)
    {
        // A new LoggerLog on every call; nothing is cached, so equal names give distinct objects.
        return new LoggerLog(name);
    }
    /**
     * Create and return a Log object with the given class name.
     * @param cl the class of this Log
     * @return a new Log object
     */
     public Log create(Class cl)
    {
        // Uses the fully qualified class name as the log name.
        return new LoggerLog( cl.getName() );
    }
    /**
     * Setup this factory as the com.pelvovex.fw.log.Log default factory
     */
    public void setDefault()
    {
        // Installs a fresh factory rather than this instance.
        Log.setLogFactory( new LoggerLogFactory() );
    }
}
