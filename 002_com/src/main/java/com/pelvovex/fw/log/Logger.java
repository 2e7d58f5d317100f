package com.pelvovex.fw.log;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.log.imp.LogLogger;

import java.util.Map;

/**
 * Facade to all logging activities.  This class allows log entries to be
 * written quickly and easily to a variety of destinations. The underlying
 * logging engine is a {@link com.pelvovex.fw.log.imp.LogLogger LogLogger}.
 * <P>
 * The <code>Logger</code> uses the Facade pattern to provide a simple,
 * unified interface to logging.  However,
 * most developers should use the
 * {@link com.pelvovex.fw.log.Log Log} facade which allows more flexible use
 * of logging and diagnostic services. The <code>Log</code> class does not
 * contain static methods for log entries.  Instead, a <code>Log</code> object
 * is instantiated for each major component of your application.  For example,
 * your application can have one <code>Log</code> object for each screen,
 * and a second <code>Log</code> object for each data access coordinator that
 * you use.
 * <P>
 * Each <code>Log</code> object can be given a descriptive name, such as
 * &quot;foo.bar.oof.rab&quot;, which is reflected in the log output.
 * In addition, each <code>Log</code> object can have its own level of
 * logging, so that you can write detailed diagnostic information for one
 * component but not for another.
 * <P>
 * In contrast, the <code>Logger</code> class is only useful for quick and
 * dirty access to logging services, such as needing to write a log entry
 * in a static method that does not have a <code>Log</code> instance
 * defined.  The <code>Logger</code> class makes the assumption
 * that there is only one component in a system with logging requirements.
 */
public class Logger implements ILogConstants, ILogCategory {
    /**
     * Key looked up by setLimit, either in the properties handed to it or, when those are null, in
     * Config.
     */
    private static final String LIMIT_PROPERTY =
        "LOG.STATEMENT.LIMIT";


    /**
     * The single engine behind every static method. It is set once in the static block and never
     * replaced in this class, so all callers share it.
     */
    private static ILogger sm_ilogger;
    /**
     * Read once at class load, defaulting to true. When true, endAll keeps calling end until end
     * reports done; when false, endAll closes only one frame.
     */
    private static boolean enableEndAll=Config.getBoolean("LOG.ENDALL.ENABLED",true);

    /**
     * Maximum message length in characters before limitMessage truncates. A limit of 0 turns
     * truncation off.
     */
    private static final int DEFAULT_LIMIT=2048;
    private static int limit;


    // default to the logger that will be used
    static {
        // Built during class initialization, so the engine exists before the first static call
        // reaches it.
        sm_ilogger = new LogLogger();

        // start with the default statement limit
        limit=DEFAULT_LIMIT;
    }

	/** Default Constructor for class */
	protected Logger() {
	}
    /**
     * Trace statements are used for "blocks" of code where there is no
     * defined start or end.  For example,
     * <pre>
     * fooCall(String x) {
     *    Logger.start(TRACE_CATEGORY,"doing foo with "+x);
     *    ...
     *    Logger.end(TRACE_CATEGORY);
     * }
     * </pre>
     * Trace messages with associated with the TRACE_CATEGORY, and are also
     * put into the "root" stack trace of a log.  They will NOT be
     * associated with objects.
     *
     * <P> Since trace messages are tied to code blocks, they can only
     * enforce a minimum level of debugging.  Basically, if any level
     * of debugging is on (&gt;0), you can run trace.
     */
    public static void trace( final String _sMsg ) {
        // Severities used by these shortcuts are trace 100, info 150, warning 200, error 300 and
        // fatal 400; LoggerLog maps its LogLevels to the same numbers. A null token sends the
        // entry to the default log.
        Logger.log( null, 100, _sMsg );
    }
    /** Logs a throwable <code>e</code> and a message <code>_sMsg</code> to the
     * default log with loglevel=TRACE
     * @param e the Throwable to log
     * @param _sMsg a message to log
     */
    public static void trace( Throwable e, final String _sMsg ) {
        Logger.log( 100, e, _sMsg );
    }
    /** Logs a message <code>_sMsg</code> to the default log with loglevel=WARNING
     * @param _sMsg a message to log
     */
    public static void warning( final String _sMsg ) {
        Logger.log( null, 200, _sMsg );
    }
    /** Logs a throwable <code>e</code> and a message <code>_sMsg</code> to the
     * default log with loglevel=WARNING
     * @param e the Throwable to log
     * @param _sMsg a message to log
     */
    public static void warning(Throwable e,  final String _sMsg ) {
        Logger.log( 200, e, _sMsg );
    }
    /** Logs a message <code>_sMsg</code> to the default log with loglevel=INFO.
     * @param _sMsg a message to log
     */
    public static void info( final String _sMsg ) {
        Logger.log( null, 150, _sMsg );
    }
    /** Logs a throwable <code>e</code> and a message <code>_sMsg</code> to the
     * default log with loglevel=INFO
     * @param e the Throwable to log
     * @param _sMsg a message to log
     */
    public static void info(Throwable e,  final String _sMsg ) {
        Logger.log( 150, e, _sMsg );
    }
    /** Logs a throwable <code>e</code> to the
     * default log with loglevel=FATAL
     * @param e the Throwable to log
     */
    public static void fatal(Throwable e) {
        Logger.log( 400, e);
    }
    /** Logs a throwable <code>e</code> and a message <code>_sMsg</code> to the
     * default log with loglevel=FATAL
     * @param e the Throwable to log
     * @param _sMsg a message to log
     */
    public static void fatal(Throwable e, final String _sMsg ) {
        Logger.log( 400, e, _sMsg );
    }
    /** Logs a throwable <code>e</code>  to the
     * default log with loglevel=ERROR
     * @param e the Throwable to log
     */
    public static void error( final Throwable e) {
        Logger.log( 300, e);
    }
    /** Logs a throwable <code>e</code> and a message <code>msg</code> to the
     * default log with loglevel=ERROR
     * @param e the Throwable to log
     * @param msg a message to log
     */
    public static void error( final Throwable e,  final String   msg ) {
        Logger.log( 300, e, msg );
    }
    /** Logs a message <code>_sMsg</code> to the default log
     * with <code>_nSeverity</code> log level.
     * @param _nSeverity the severity level
     * @param _sMsg a message to log
     */
    public static void log( int _nSeverity, String _sMsg ) {
        Logger.log( null, _nSeverity, _sMsg );
    }
    /**
     * add msg to performance statistic log (only if enabled by the LOG.PERF_STAT property)
     * @param _sMsg
     */    
    public static void performanceStat( String _sMsg ) {        
        // Config is read on every call, so the flag can change while running. Any exception, from
        // Config or from logging, is swallowed, so this method never throws.
        try {
            String perfStatStr = Config.getString( "LOG.PERF_STAT" );
            // Boolean.valueOf is true only for "true" in any letter case; "yes" or "1" leave
            // statistics off. Severity 50 sits below trace.
            if (perfStatStr!=null && Boolean.valueOf(perfStatStr)) {
                Logger.log( null, 50 , _sMsg );                
            }
        } catch (Exception ex) {
            // ignore
        }
    }
    /** Logs a message <code>_sMsg</code> to the <code>token</code>
     * log with <code>_nSeverity</code> log level (trace)
     * @param _nSeverity the severity level
     * @param _sMsg a message to log
     */
    public static void log( Object _oToken, int _nSeverity, String _sMsg ) {
        // -1 is the minimum debug level that every overload without one passes on.
        Logger.log( _oToken, _nSeverity, _sMsg, -1 );
    }
    /** Logs a message <code>_sMsg</code> to the <code>token</code>
     * log with <code>_nSeverity</code> log level (trace) and
     * debug level <code>_nMinDebugLevel</code>
     * @param _nSeverity the severity level
     * @param _sMsg a message to log
     * @param _nMinDebugLevel the minimal debug level for this log entry to be processed
     */
    public static void log( Object _oToken, int _nSeverity, String _sMsg, int _nMinDebugLevel ) {
        // A plain message carries no source object and no throwable.
        Logger.log( _oToken, _nSeverity, null, null, _sMsg, _nMinDebugLevel );
    }
    /** Logs a message <code>_sMsg</code> to the default log
     * with <code>_nSeverity</code> log level and debug level <code>_nMinDebugLevel</code>
     * @param _nSeverity the severity level
     * @param _sMsg a message to log
     * @param _nMinDebugLevel the minimal debug level for this log entry to be processed
     */
    public static void log( int _nSeverity, String _sMsg, int _nMinDebugLevel ) {
        Logger.log( null, _nSeverity, null, null, _sMsg, _nMinDebugLevel );
    }
    /** Logs a Throwable <code>_e</code> to the default log
     * with <code>_nSeverity</code> log level (trace)
     * @param _nSeverity the severity level
     * @param _e the Throwable to log.
     */
    public static void log( int _nSeverity, Throwable _e ) {
        // This routes to the overload with a source object, so the first null is the source and
        // the second is the message.
        Logger.log( _nSeverity, null, _e, null, -1 );
    }
    /** Logs a Throwable <code>_e</code> and a message <code>_sMsg</code>
     * to the default log with <code>_nSeverity</code> log level (trace)
     * @param _nSeverity the severity level
     * @param _e the Throwable to log
     * @param _sMsg a message to log
     */
    public static void log( int _nSeverity, Throwable _e, String _sMsg ) {
        Logger.log( _nSeverity, null, _e, _sMsg, -1 );
    }
    /** Logs a Throwable <code>_e</code> and a message <code>_sMsg</code>
     * to the default log with <code>_nSeverity</code> log level (trace)
     * and debug level <code>_nMinDebugLevel</code>
     * @param _nSeverity the severity level
     * @param _e the Throwable to log
     * @param _sMsg a message to log
     * @param _nMinDebugLevel the minimal debug level for this log entry to be processed
     */
    public static void log( int _nSeverity, Throwable _e, String _sMsg, int _nMinDebugLevel ) {
        Logger.log( _nSeverity, null, _e, _sMsg, _nMinDebugLevel );
    }
    /** Logs a Throwable <code>_e</code> and a message <code>_sMsg</code>
     * and a class <code>_this</code> to the default log with <code>_nSeverity</code>
     * log level (trace) and debug level <code>_nMinDebugLevel</code>
     * @param _nSeverity the severity level
     * @param _this the class that catches the exception
     * @param _e the Throwable to log
     * @param _sMsg a message to log
     * @param _nMinDebugLevel the minimal debug level for this log entry to be processed
     */
    public static void log( int _nSeverity, Object _this, Throwable _e, String _sMsg, int _nMinDebugLevel ) {
        Logger.log( null, _nSeverity, _this, _e, _sMsg, _nMinDebugLevel );
    }
    /** Logs a Throwable <code>_e</code> and a message <code>_sMsg</code>
     * and a class <code>_this</code> to the <code>token</code> log with <code>_nSeverity</code>
     * log level (trace) and debug level <code>_nMinDebugLevel</code>
     * @param _nSeverity the severity level
     * @param _oToken the destination log match
     * @param _this the class that catches the exception
     * @param _e the Throwable to log
     * @param _sMsg a message to log
     * @param _nMinDebugLevel  the minimal debug level for this log entry to be processed
     */
    public static void log( Object _oToken, int _nSeverity, Object _this, Throwable _e, String _sMsg, int _nMinDebugLevel ) {
        // 2000L is the default category; end(Object) and endAll(Object) close frames with the same
        // value.
        Logger.log( _oToken, _nSeverity, 2000L, _this, _e, _sMsg, _nMinDebugLevel );
    }
    /** Logs a Throwable <code>_e</code> and a message <code>_sMsg</code>
     * and a class category <code>_nCatagory</code> and a class <code>_this</code>
     * to the default log with <code>_nSeverity</code>
     * log level (trace) and debug level <code>_nMinDebugLevel</code>
     * @param _nSeverity the severity level
     * @param _this the class that catches the exception
     * @param _nCatagory the category
     * @param _e the Throwable to log
     * @param _sMsg a message to log
     * @param _nMinDebugLevel the minimal debug level for this log entry to be processed
     */
    public static void log( int _nSeverity, long _nCatagory, Object _this, Throwable _e, String _sMsg, int _nMinDebugLevel ) {
        Logger.log( null, _nSeverity, _nCatagory, _this, _e, _sMsg, _nMinDebugLevel );
    }
    /**
     * truncates message according to the configured LOG.STATEMENT.LIMIT.
     * @param message
     * @return
     */
    protected static String limitMessage(String message) {
       // Null passes through untouched, so entries carrying only a throwable still log.
       if (message==null) return null; // a valid case
       // Example with limit 2048 and a 2100-character message: the first 2048 characters are kept
       // and "...\n...(52 more)" is appended. The result is therefore longer than the limit by the
       // suffix.
       if ( limit!=0 && message.length()>limit) {
           return message.substring(0,limit)+"...\n...("+(message.length()-limit)+" more)";
       }
       return message;
    }
    /**
     * Logs a Throwable <code>_e</code> and a message <code>_sMsg</code>
     * and a class category <code>_nCatagory</code> and a class <code>_this</code>
     * to the <code>token</code> log with <code>_nSeverity</code>
     * log level (trace) and debug level <code>_nMinDebugLevel</code>
     * @param _nSeverity the severity level
     * @param _oToken the destination log match
     * @param _this the class that catches the exception
     * @param _nCatagory the category
     * @param _e the Throwable to log
     * @param _sMsg a message to log
     * @param _nMinDebugLevel the minimal debug level for this log entry to be processed
     */
    @SuppressWarnings("boxing")
    public static void log(Object _oToken, int _nSeverity, long _nCatagory, Object _this, Throwable _e, String _sMsg, int _nMinDebugLevel) {
        // Truncation happens here, before delegation, so every overload that ends up here has its
        // message bounded. The throwable is passed whole.
        _sMsg=limitMessage(_sMsg);
        sm_ilogger.log( _oToken, _nSeverity,_nCatagory, _this, _e, _sMsg, _nMinDebugLevel );
    }
    /** Logs a Throwable <code>_e</code> and a message <code>_sMsg</code>
     * and a class category <code>_nCategory</code>
     * to the default log with <code>_nSeverity</code>
     * log level (trace)
     * @param _nSeverity the severity level
     * @param _nCategory the category
     * @param _e the Throwable to log
     * @param _sMsg a message to log
     * @param _bOutermost indicates whether the call is meant to mark the closing of an outer stack frame
     */
    @SuppressWarnings("boxing")
    public static void log( int _nSeverity, Throwable _e, long _nCategory, String _sMsg, boolean _bOutermost ) {
        // This path bypasses the seven-argument log, so it truncates on its own.
        _sMsg=limitMessage(_sMsg);
        sm_ilogger.log( _nSeverity, _e, _nCategory, _sMsg, _bOutermost );
    }
    /** Checks to see if the log level <code>level</code> is enabled.
     * @param level the log level
     * @return whether the log level is enabled
     */
    public static boolean isLogLevelEnabled( int level ) {
        // Delegates directly; unlike isLogged, no token or debug level is considered.
        return sm_ilogger.isLogLevelEnabled( level );
    }
    /** Checks to see if a log entry with &quot;_nSeverity&quot; would be
     * logged or discarded to the default log.
     * @param _nSeverity the severity level
     * @param _nMinDebugLevel the debug level to be checked against the current or
     * default debug level
     * @return whether a message with _nSeverity would be logged or discarded
     */
    public static boolean isLogged( int _nSeverity, int _nMinDebugLevel ) {
        return Logger.isLogged( null, _nSeverity, _nMinDebugLevel );
    }
    /** Checks to see if a log entry with &quot;_nSeverity&quot; would be
     * logged or discarded to <code>token</code> log and the debug level
     * <code>_nMinDebugLevel</code> would be processed or discarded based on the debug level
     * set in <code>token</code> log entry.
     * @param _oToken the destination log match
     * @param _nSeverity the severity level
     * @param _nMinDebugLevel the debug level to be checked against the current or
     * default debug level
     * @return whether a message with _nSeverity would be logged or discarded
     */
    public static boolean isLogged( Object _oToken, int _nSeverity, int _nMinDebugLevel ) {
        return sm_ilogger.isLogged( _oToken, _nSeverity, _nMinDebugLevel );
    }
    /** Starts a new log block in the default log.
     * @param _nCatagory the category
     * @param _sMsg a message to log
     * @return an object token that associates a log entry with an object.
     */
    public static Object start( long _nCatagory, String _sMsg ) {
        // A null token starts the block in the default log.
        return Logger.start( null, _nCatagory, _sMsg );
    }
    /** Starts a new log block in the default log with
     * a debug level <code>_nMinDebugLevel</code>.
     * @param _nCatagory the category
     * @param _sMsg a message to log
     * @param _nMinDebugLevel  the minimal debug level for this log entry to be processed
     * @return an object token that associates a log entry with an object.
     */
    public static Object start( long _nCatagory, String _sMsg, int _nMinDebugLevel ) {
        return Logger.start( null, _nCatagory, _sMsg, _nMinDebugLevel );
    }
    /** Starts a new log block in <code>token</code> log with
     * associates with an object <code>token</code> and uses log message <code>_sMsg</code>.
     * @param _oToken a token that associates a log entry with an object.
     * @param _nCatagory the category
     * @param _sMsg a message to log
     * @return an object token that associates a log entry with an object.
     */
    public static Object start( Object _oToken, long _nCatagory, String _sMsg ) {
        return Logger.start( _oToken, _nCatagory, _sMsg, -1 );
    }
    /** Starts a new log block in <code>token</code> log with
     * associates with an object <code>token</code>
     * uses log message <code>_sMsg</code> and a debug level
     * <code>_nMinDebugLevel</code>.
     * @param _oToken a token that associates a log entry with an object.
     * @param _nCatagory the category
     * @param _sMsg a message to log
     * @param _nMinDebugLevel  the minimal debug level for this log entry to be processed
     * @return an object token that associates a log entry with an object.
     */
    public static Object start( Object _oToken, long _nCatagory, String _sMsg, int _nMinDebugLevel ) {
        // The returned token is what end and endAll expect back to close this block.
        return sm_ilogger.start( _oToken, _nCatagory, _sMsg, _nMinDebugLevel );
    }
    /**
     * Extension Point, experimental
     * 
     * Starts a new log block in <code>token</code> log with
     * associates with an object <code>token</code>
     * uses log message <code>_sMsg</code>. Creates a new branch for each
     * thread that calls this method.
     * @param _oToken a token that associates a log entry with an object.
     * @param _nCatagory the category
     * @param _sMsg a message to log
     * @return an object token that associates a log entry with an object.
     */
    public static Object startThread( Object _oToken, long _nCatagory, String _sMsg ) {
        return sm_ilogger.startThread( _oToken, _nCatagory, _sMsg, -1 );        
    }
    /**
     * Extension Point, experimental
     * 
     * @see #startThread(Object, long, String)
     */
    public static Object startThread( Object _oToken, long _nCatagory, String _sMsg, int _nMinDebugLevel ) {
        return sm_ilogger.startThread( _oToken, _nCatagory, _sMsg, _nMinDebugLevel );        
    }
    /**
     * Ends the last logged frame for category <code>_nCatagory</code>.
     * @param _nCatagory the category
     */
    public static void end( long _nCatagory ) {
        sm_ilogger.end( null, _nCatagory, null );
    }
    /**
     * Ends the last logged frame for category <code>_nCatagory</code>
     * and uses a log message <code>_sMsg</code>
     * in <code>token</code> log.
     * @param _nCatagory the category
     * @param _sMsg a message to log
     */
    public static void end( long _nCatagory, String _sMsg ) {
        sm_ilogger.end( null, _nCatagory, _sMsg );
    }
    /**
     * Ends the last logged frame for object token <code>_oToken</code>,
     * for category <code>_nCatagory</code>
     * and uses a log message <code>_sMsg</code>
     * in <code>token</code> log.
     * @param _nCatagory the category
     * @param _oToken a token that associates a log entry with an object.
     * @param _sMsg a message to log
     */
    public static void end( Object _oToken, long _nCatagory, String _sMsg ) {
        sm_ilogger.end( _oToken, _nCatagory, _sMsg );
    }
    /**
     * Ends the log frame <code>_oToken</code>
     * for the default category.
     * @param _oToken a token that associates a log entry with an object.
     */
    public static void end( Object _oToken ) {
        // Closes with the default category 2000L, matching the overloads that log without a
        // category.
        sm_ilogger.end( _oToken, 2000L, null );
    }
    /**
     * Ends using log message <code>_sMsg</code>
     * and the log category <code>_nCatagory</code>
     * in <code>token</code> log until there are no other frames
     * that match object <code>token</code> and the category
     * <code>_nCatagory</code>.
     * @param _oToken a token that associates a log entry with an object.
     * @param _nCatagory the category
     * @param _sMsg a message to log
     */
    public static void endAll( Object _oToken, long _nCatagory, String _sMsg ) {
          // The loop relies on end eventually returning true and has no other exit. With the flag
          // off, only one matching frame is closed.
          if ( enableEndAll ) {
              while (! sm_ilogger.end( _oToken, _nCatagory, _sMsg ));
          } else {
              sm_ilogger.end( _oToken, _nCatagory, _sMsg );
          }
    }
    /**
     * Ends the default log category
     * in <code>token</code> log until there are no other frames
     * that match object <code>token</code> and the default category.
     * @param _oToken a token that associates a log entry with an object.
     */
    public static void endAll( Object _oToken ) {
          // Same looping rule as the other endAll, with the default category 2000L.
          if ( enableEndAll ) {
              while (! sm_ilogger.end( _oToken, 2000L, null ));
          } else {
              sm_ilogger.end( _oToken, 2000L, null );
          }
    }
    /**
     * Returns the ILogger's token via calling getToken on the
     * sm_ilogger.  This method must be used to return the
     * token and not duplicated in calling code.
     * @return a token associated with the ILogger.
     */
    public static Object getToken() {
        return sm_ilogger.getToken();
    }
    /**
     * Sets a logging token via the ILogger.
     * @param _oLogToken a token that associates a log entry with an object.
     */
    public static void setToken( Object _oLogToken ) {
        sm_ilogger.setToken( _oLogToken );
    }
    /**
     * Destroys the underlying logger.
     */
    public static void destroy() {
        // The engine reference is kept afterwards and nothing here builds a new one, so later
        // calls still reach this engine.
        sm_ilogger.destroyLog();
    }
    /**
     * sets limit on length of logger statement
     * @param properties properties read from Log Stream
     */
    protected static void setLimit(@SuppressWarnings("rawtypes") Map properties) {
         String limitString=null;
         // Null properties mean the limit comes from Config. Otherwise only the map is consulted,
         // even if Config also sets the key.
         if (properties == null) {
             limitString=Config.getString(LIMIT_PROPERTY,null);
         } else {
             limitString = (String)properties.get(LIMIT_PROPERTY);
         }
         // A missing or blank value resets the limit to 2048. The value is trimmed before it is
         // parsed, so " 500 " is read as 500.
         if (limitString!=null && limitString.trim().length()>0) {
             try {
                 // "0" disables truncation. A value that does not parse is ignored, and the
                 // previous limit stays in force.
                 limit=Integer.parseInt(limitString.trim());
             } catch (Exception e) {
                 System.err.println("Ignoring invalid "+LIMIT_PROPERTY+" value '"+limitString+"', keeping limit "+limit);
             }
         } else {
             limit=DEFAULT_LIMIT;
         }
    }    
}
