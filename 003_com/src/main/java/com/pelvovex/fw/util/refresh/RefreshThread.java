package com.pelvovex.fw.util.refresh;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Logger;

/**
 * This is a thread that periodically checks the associated refresh object
 * and has it refresh its cached data when needed.
 */
public class RefreshThread 
    extends Thread 
{
    /**
     * Constants
     */
    private static final String P_REFRESH_PREFIX    = "REFRESH.";          //Property name will be a key
    /**
     * For a refresh named "Cache", the key "REFRESH.Cache" is tried first and "REFRESH.DEFAULT"
     * second.
     */
    private static final String P_REFRESH_DEFAULT   = "DEFAULT";           //The default timer value within the property
    /**
     * In milliseconds, 300000 / 60000 = 5 minutes. It is used only when neither key is configured.
     */
    private static final int DEFAULT_REFRESH_INTERVAL = 300000;            //5 minutes
    /**
     * Sentinel for an absent per-name key; a configured value of -2 is treated the same as no
     * value.
     */
    private static final int NO_VALUE = -2;

    /** The object being refreshed by this thread */
    protected IRefresh m_iRefresh;

    /** Determine if this is the master thread for this group */
    protected boolean m_bIsMaster;

    /** Controls the closing of this thread. */
    protected boolean m_bRun;

    /**
     * Constructor that creates a runnable thread
     * @param _sName The name of the cache that will be refreshed by this thread, 
     * followed by a number.
     * @param _iRefresh The refresh object that needs this thread for a timer. This object must implement the
     * hasChanged and refresh methods.
     * @param _bIsMaster Determine if this object is the master svRefresh thread
     */
    public RefreshThread(String _sName, IRefresh _iRefresh, boolean _bIsMaster)
    {
        // getName() therefore returns "Refresh:" followed by the given name.
        super("Refresh:" + _sName);

        m_iRefresh = _iRefresh;
        m_bIsMaster = _bIsMaster;
        
        m_bRun = true;
        // Daemon threads do not keep the JVM alive at exit. This must be set before start(), which
        // the constructor guarantees.
        setDaemon(true);
    }

    /**
     * Stops this refresh thread.
     */
    public void shutDownThread()
    {
        // Tell the thread not to run again
        m_bRun = false;

        // Be sure it is not sleeping.
        this.interrupt();
    }

    /**
     * Returns a flag indicating if this is a Master thread.
     * @return True - This is the master thread.
     */
    public boolean getIsMaster()
    {
        return m_bIsMaster;
    }

    /**
     * This gets the default time property
     * @return the time interval to be used as the sleep
     */
    private int getRefreshInterval() throws GException
    {
        // First look for the refresh property for this object
        int nRefreshInterval = Config.getInt(P_REFRESH_PREFIX + m_iRefresh.getRefreshName(), NO_VALUE);

        // If no property was set for this object, default the refresh interval
        // to the property REFRESH.DEFAULT
        if (NO_VALUE == nRefreshInterval)
            nRefreshInterval = Config.getInt(P_REFRESH_PREFIX + P_REFRESH_DEFAULT, DEFAULT_REFRESH_INTERVAL);

        return nRefreshInterval;
    }

    /**
     * This method is the one that calls the hasChanged and refresh methods of the underlying implementation of svRefresh.
     * If svRefresh is the master then all non-master refresh objects are refreshed as well. 
     */
    public synchronized void refresh(boolean _bMasterChanged)
    {
        // Synchronized so that a timer cycle and a masterChanged call from the master's thread
        // never run hasChanged and refresh on the same object at once.
        if (m_iRefresh.hasChanged(_bMasterChanged))
        {
            // Logger.end must receive this token; the finally makes sure it runs even when refresh
            // throws.
            Object oToken = Logger.start(2200L,
                                         "Refreshing : " + m_iRefresh.getRefreshName());
            try
            {
                // Refresh this object
                m_iRefresh.refresh();

                // If the object deemed itself as the master, then all of the secondary
                // objects need to be refreshed also.
                if (m_bIsMaster) RefreshManager.masterChanged();
            }
            finally
            {
                Logger.end(oToken,2200L,null);
            }
        }
    }

    /**
     * Causes this method to start waiting.
     *
     */
    public void run()
    {
        // If this is the master wait a few seconds to allow for each svRefresh
        // to be created and the startup to be finished.
        if (m_bIsMaster)
        {
            // An interrupt during this wait ends the thread only if shutDownThread has cleared
            // m_bRun. Otherwise the thread enters the loop early.
            try
            {
                sleep(5000);
            }
            catch (ThreadDeath e)
            {
                // ThreadDeath is rethrown so that Thread.stop still terminates the thread.
                throw e;
            }
            catch (Throwable err)
            {
                // Determine if this is the thread death
                if (!m_bRun) return;
            }
        }

        // Loop is only broken by setting m_bRun to false.  
        // This svRefresh is only interupted to signal this part.
        while (m_bRun)
        {
            // Any error from the refresh is swallowed below, and the loop continues with the next
            // sleep. A failed or negative interval lookup falls back to the default interval.
            try
            {
                // The interval is read again each cycle, so a configuration change applies from
                // the next sleep.
                int nInterval;
                try
                {
                    nInterval = getRefreshInterval();
                }
                catch (Exception e)
                {
                    nInterval = DEFAULT_REFRESH_INTERVAL;
                }
                sleep(nInterval < 0 ? DEFAULT_REFRESH_INTERVAL : nInterval);

                // Checked after waking, so a thread removed or shut down during its sleep does not
                // refresh again.
                if (!m_bRun) break;

                // call the refresh method under lock        
                refresh(false);
            }
            catch (ThreadDeath e)
            {
                // ThreadDeath must not be swallowed, so rethrow it.
                throw e;
            }
            catch (Throwable err)
            {
                // Determine if this is bacause the cache was removed.
                // If so stop the loop, otherwise continue looping
                if (!m_bRun) break;
            }
        }
    }
}
