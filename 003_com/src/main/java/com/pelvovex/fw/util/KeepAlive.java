/*
 * Keeps the JVM running while references are outstanding. addRef and delRef adjust a global count
 * and a per-name tally, and a non-daemon thread sleeps in five-second steps while the count is
 * positive. A positive increment starts that thread when none is recorded. Once the thread sees
 * the count at zero or below it exits, and died() starts a replacement if references were added in
 * the meantime. Every count change goes through class-level synchronized methods.
 */
package com.pelvovex.fw.util;

import com.pelvovex.fw.log.Logger;

import java.util.Hashtable;

/**
 * This class is used to prevent the JVM from exiting when other object call addRef() and 
 * do not call delRef();
 */
public class KeepAlive extends java.lang.Thread
{
	private static final String KEEP_ALIVE_NAME = "KeepAliveThread";
	private static final String DEFAULT_NAME = "DefaultName";
        
    private static volatile long     sm_nCount       = 0;
    private static KeepAlive  sm_keepAlive    = null;
    private static Hashtable    sm_hNames       = new Hashtable();

    public static void addRef(String _sName)
    {
        addRef(1, _sName);
    }
    public static synchronized void addRef(long _nCount, String _sName)
    {
        increment(_nCount);
        if(null == _sName)
            _sName = DEFAULT_NAME;

        Long nCounter = (Long) sm_hNames.get(_sName);
        if(null == nCounter)
        {
            nCounter = new Long(_nCount);
        }else
        {
            // Tallies accumulate per name: adding 2 and then 3 under one name stores 5.
            nCounter = new Long(_nCount + nCounter.longValue());
        }
        sm_hNames.put(_sName, nCounter);
    }
    public static void delRef(String _sName)
    {
        delRef(1, _sName);
    }
    public static synchronized void delRef(long _nCount, String _sName)
    {
        // The global count drops even when the name has no tally.
        decrament(_nCount);
        if(null == _sName)
            _sName = DEFAULT_NAME;

        Long nCounter = (Long) sm_hNames.get(_sName);
        if(null != nCounter)
        {
            long nNewCount = nCounter.longValue() - _nCount;
            // A tally that falls to zero or below is removed: a tally of 2 minus 3 drops the entry
            // rather than storing -1.
            if(nNewCount > 0)
                sm_hNames.put(_sName, new Long(nNewCount));
            else
                sm_hNames.remove(_sName);
        }
    }

    private static synchronized void increment(long _nCount)
    {
        sm_nCount += _nCount;
        if(_nCount > 0 && null == sm_keepAlive)
            sm_keepAlive = new KeepAlive();
    }

    private static synchronized void decrament(long _nCount)
    {
        sm_nCount -= _nCount;
    }

    /**
     * Synchronized with increment, so an addRef that arrives after run's last loop check leaves a
     * positive count here and gets a new thread.
     */
    private static synchronized void died()
    {
        sm_keepAlive = null;
        if(sm_nCount > 0)
            sm_keepAlive = new KeepAlive();
    }

    /*================= KeepAlive class part =================*/
    protected KeepAlive()
    {
        super(KEEP_ALIVE_NAME);
        // A non-daemon thread holds the JVM open until run returns.
        setDaemon(false);
        start();
    }

    public void run()
    {
        // The count is volatile, so this loop sees updates from other threads without taking the
        // lock.
        while(sm_nCount > 0)
        {
            try
            {
                sleep(5*1000);
            }catch(Exception e)
            {
                Logger.log(200,e,"Error is keepAlive",200);
            }
        }
        died();
    }
}
