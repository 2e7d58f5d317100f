/*
 * Decorates another Log. Text is cut by limitMessage before it is forwarded, and message keys are
 * first resolved through the MessageSource. A GError that has no locale yet is localized with that
 * same source before the wrapped log receives it.
 */
package com.pelvovex.fw.log;

import com.pelvovex.fw.exception.GError;
import com.pelvovex.fw.message.MessageSource;

/**
 * @see com.pelvovex.fw.log.MessageLogFactory
 */
public class MessageLog extends FilterLog
{
    private MessageSource source;
    public MessageLog(Log log, MessageSource source)
    {
        super(log);
        this.source = source;
    }
    public MessageSource getMessageSource()
    {
        return source;
    }
    public void logText(String text, LogLevel level)
    {
        log.logText( limitMessage(text), level);
    }
    public void logMessage(String key, Object[] context, LogLevel level)
    {
        // The key and context are formatted with a null first argument; warn arrives here with
        // WARNING.
        String msg = source.getFormattedMessage(null, key, context);
        log.logText( limitMessage(msg), level );
    }
    public void logThrowable(Throwable t, LogLevel level)
    {
        if ( t instanceof GError )
        {
            GError e = (GError) t;
            // Only errors not yet localized are changed, so an existing locale is kept.
            if ( e.getLocale() == null )
                e.localize(source);
        }
        log.logThrowable(t, level);
    }
    public final void warn(String key, Object[] context)
    {
        logMessage(key, context, LogLevel.WARNING);
    }
    public void startTraceBlock(String category, String blockName)
    {
        // Category and block name are joined with no separator.
        log.startTraceBlock(category + blockName);
    }
}
