package com.pelvovex.fw.util.refresh;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

/**
 * Manages the seperate threads for several objects that need
 * to be refreshed.
 */
public class RefreshManager
{
    /** Contains a set of running threads */
    private static Vector sm_vThreads;

    /**
     * Created once at class load, before any add, remove or shutdown can run.
     */
    static
    {
        // Initialize the vector vThreads
        sm_vThreads = new Vector();
    }

    /**
     * Hide the constructor.  This class only has static members.
     */
    private RefreshManager()
    {
    }

    /**
     * Add helper that creates a svRefresh thread for each svRefresh
     * @param _iRefresh The refresh that will be used to look for a change in data.
     * @param _bOnCycle Flag indicating whether or not to start the thread just yet or wait until a waekup.
     * @param _bMaster Flag indicating if this thread is the master.
     */
    private static void add(IRefresh _iRefresh, boolean _bOnCycle, boolean _bMaster)
    {
        // Get the cache name from the svRefresh.
        String sName = _iRefresh.getRefreshName();

        // Go through and check to see if a thread with that name already exists
        int nIndex = 0;
        Object[] aThreads = sm_vThreads.toArray();
        for (int i = 0; i < aThreads.length; i++)
        {
            // Get the current thread and it's name
            RefreshThread rtCur = (RefreshThread)aThreads[i];
            String sNameCur = rtCur.getName();

            // If it starts with then there is already a thread with that name.
            // Get the current index (the index is 0 on the end) and add 1 to it.
            if (sNameCur.startsWith("Refresh:" + sName))
            {
                try {
                    // try to parse the thread name
                    int nCurr = Integer.parseInt(sNameCur.substring(("Refresh:" + sName).length()));

                    // add 1 to the current version number if its to equal to the current.
                    nIndex = Math.max(nIndex, nCurr + 1);
                }
                catch (Exception e)
                {
                    // An unparsable suffix is ignored.
                }
            }
        }

        // Be sure to place this name next to the thread.
        sName += nIndex;

        // RefreshThread prefixes the name, so a refresh named "Cache" with index 0 runs as thread
        // "Refresh:Cache0".
        RefreshThread rt = new RefreshThread(sName, _iRefresh, _bMaster);

        // Determine if we have start the thread or add it in suspended state for timer to
        //  wake-up.
        if (_bOnCycle) rt.start();
        // The thread is kept in the list even when it is not started, so removeGroup,
        // masterChanged and shutdownThreads still reach it.
        sm_vThreads.add(rt);
    }

    /**
     *  Request each of the child threads to shutdown and stop.
     */
    public static void shutdownThreads()
    {
        // Threads stay in the list after shutdown; only removeGroup removes entries.
        if (sm_vThreads != null)
        {
            Iterator iter = Arrays.asList(sm_vThreads.toArray()).iterator();
            while (iter.hasNext())
            {
                Object tmp = iter.next();

                if (tmp instanceof RefreshThread)
                {
                    ((RefreshThread)tmp).shutDownThread();
                }
            }
        }
    }

    /**
     * Add a regular refresh object to the manager.
     * @param _iRefresh The refresh that will be used to look for a change in data.
     * @param _bOnCycle Flag indicating whether or not to start the thread just yet or wait until a waekup.
     */
    public static void addRefreshe(IRefresh _iRefresh, boolean _bOnCycle)
    {
        // Non-master threads are the ones that masterChanged refreshes when a master detects a
        // change.
        add(_iRefresh, _bOnCycle, false);
    }

    /**
     * Add a master refresh object to the manager.
     * @param _iRefresh The refresh that will be used to look for a change in data.
     * @param _bOnCycle Flag indicating whether or not to start the thread just yet or wait until a waekup.
     */
    public static void addRefresheMaster(IRefresh _iRefresh, boolean _bOnCycle)
    {
        // A master thread waits 5 seconds before its first cycle. When its refresh runs, it calls
        // masterChanged for every non-master thread in the list.
        add(_iRefresh, _bOnCycle, true);
    }

    /**
     * Remove a whole group of refreshes from the manager.
     * @param _sGroup The name of the group.
     */
    public static synchronized void removeGroup(String _sGroup)
    {
        // Nothing to remove without a group name.
        if (null == _sGroup) return;

        // The index is backwards because the removing of the thread decreases the number or threads
        // and therefore throws off the index.
        for (int i = sm_vThreads.size() - 1; i >= 0; i--)
        {
            // Get the svRefresh and see if the group matches.
            RefreshThread rt = (RefreshThread)sm_vThreads.get(i);
            // The thread fields are read and set directly, which works because both classes share
            // a package. The removed thread is not interrupted, so it exits only after its current
            // sleep ends and it rechecks m_bRun.
            IRefresh iRefresh = rt.m_iRefresh;

            // If this thread matches the group then stop the thread and remove it from the list.
            if (_sGroup.equals(iRefresh.getRefreshGroup()))
            {
                // Remove this thread from the list.
                sm_vThreads.remove(i);

                // Tell this svRefresh to stop running.
                rt.m_bRun = false;
            }
        }
    }

    /** 
     * Because a Master cache can be updated and that causes slave cache's to need to refresh
     * If a Master Cache calls this method then all slave caches get the refresh method called.
     * Called by the refresh Master thread.
     */
    public static void masterChanged()
    {
        // Go through each thread
        Object[] aThreads = sm_vThreads.toArray();
        for (int i = 0; i < aThreads.length; i++)
        {
            // Get the current thread
            RefreshThread rt = (RefreshThread)aThreads[i];

            // Call the refresh() method if it is not the Master thread
            if (!rt.getIsMaster()) 
                rt.refresh(true);
        }
    }
}
