/*
 * Forwards OSGi log entries into the framework's own logging. Once a LogFactory is set and
 * readerAdded has registered this listener with a LogReaderService, each entry goes to a Log named
 * after the symbolic name of the bundle that produced it. Those Logs are created on first use and
 * cached by name in a concurrent map.
 */
package com.pelvovex.fw.log.osgi;

import com.pelvovex.fw.log.Log;
import com.pelvovex.fw.log.LogFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.osgi.framework.Bundle;
import org.osgi.service.log.LogEntry;
import org.osgi.service.log.LogListener;
import org.osgi.service.log.LogReaderService;
import org.osgi.service.log.LogService;

public class LogAdapter implements LogListener {

    private Map logs;

    private LogFactory factory;

    public LogAdapter() {
        logs = new ConcurrentHashMap();
    }

    public void setLogFactory(LogFactory factory) {
        this.factory = factory;
    }

    public void logged(LogEntry entry) {
        // Entries that arrive before setLogFactory is called are dropped, not queued.
        if (factory == null) {
            return;
        }
        Bundle bundle = entry.getBundle();
        String name = bundle == null ? null : bundle.getSymbolicName();
        // Entries with no bundle, or whose bundle has no symbolic name, are ignored.
        if (name != null) {
            Log log = (Log) logs.get(name);
            if (log == null) {
                log = factory.create(name);
                logs.put(name, log);
            }
            // Levels other than the four OSGi constants match no case and are discarded. Only the
            // error branch also logs the entry's attached exception.
            switch (entry.getLevel()) {
            case LogService.LOG_ERROR:
                if (log.isErrorEnabled()) {
                    log.error(entry.getMessage());
                    if (entry.getException() != null) {
                        log.error(entry.getException());
                    }
                }
                break;
            case LogService.LOG_INFO:
                if (log.isInfoEnabled()) {
                    log.info(entry.getMessage());
                }
                break;
            case LogService.LOG_DEBUG:
                if (log.isDebugEnabled()) {
                    log.debug(entry.getMessage());
                }
                break;
            case LogService.LOG_WARNING:
                if (log.isWarnEnabled()) {
                    log.warn(entry.getMessage());
                }
                break;
            }
        }
    }

    public void readerAdded(LogReaderService reader, Map props) {
        reader.addLogListener(this);
    }

}
