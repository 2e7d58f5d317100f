/*
 * Reports the size and limits of a DOMBuilderPool and can time how long each builder stays
 * borrowed. Size getters and setters pass straight to the pool given to setPool, returning 0 or
 * doing nothing while none is set. Enabling averaging registers this object as the pool's
 * listener, so setPool must come first for it to take effect. borrowEvent then records a start
 * time per object, and returnEvent turns it into a maximum and a smoothed running figure.
 */
package com.pelvovex.fw.xml.util;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.pool2.ObjectPool;

/**
 * DOMPoolStatistics<br>
 */
public class DOMPoolStatistics implements IPoolListener
{

    /**
     * Smoothing window: each return takes 1/32 off the stored running figure and adds the new
     * duration.
     */
    private static final int s_iWINDOW = 32;
    
    private boolean m_bEnabled = false;
    
	/**
	 * Start time in milliseconds for each borrowed object, keyed by the object itself; entries are
	 * added only while averaging is enabled.
	 */
	private Map m_oBorrowedTime = new HashMap();
	private long m_lMaxBorrowedTime;
	/**
	 * Held at about s_iWINDOW times the mean borrow time, and getAvgBorrowedTime returns it as
	 * stored.
	 */
	private long m_lAvgBorrowedTime;
	
	private DOMBuilderPool m_oPool;
	
	
	/**
	 * Constructor.
	 * 
	 */
	public DOMPoolStatistics()
	{
		
	}
	
	
	/**
	 * @param p_oPool
	 */
	public void setPool(DOMBuilderPool p_oPool)
	{
	    m_oPool = p_oPool;
	}
	
	
    /**
     * @return number of active objects, 0 without a pool
     */
    public int getActive()
    {
        return (m_oPool != null) ? m_oPool.getActive() : 0;
    }
	
	
    /**
     * @return number of idle objects, 0 without a pool
     */
    public int getIdle()
    {
        return (m_oPool != null) ? m_oPool.getIdle() : 0;
    }
    
    
    /**
     * @return maximum number of active objects, 0 without a pool
     */
    public int getMaxActive()
    {
        return (m_oPool != null) ? m_oPool.getMaxActive() : 0;
    }
    
    
    /**
     * @param p_iActive
     */
    public void setMaxActive(int p_iActive)
    {
        if (m_oPool != null)
        {
            m_oPool.setMaxActive(p_iActive);
        }
    }
    
    
    /**
     * @return minimum number of idle objects, 0 without a pool
     */
    public int getMinIdle()
    {
        return (m_oPool != null) ? m_oPool.getMinIdle() : 0;
    }
    
    
    /**
     * @param p_iIdle
     */
    public void setMinIdle(int p_iIdle)
    {
        if (m_oPool != null)
        {
            m_oPool.setMinIdle(p_iIdle);
        }
    }
	
    
	/**
	 * @return long
	 */
	public long getAvgBorrowedTime()
	{
		return m_lAvgBorrowedTime;
	}
	
	
	/**
	 * @return long
	 */
	public long getMaxBorrowedTime() 
	{
	    return m_lMaxBorrowedTime;
	}
	
	
	/**
	 * @param p_bEnabled
	 */
	public void setAveragingEnabled(boolean p_bEnabled)
	{
	    // Registration changes only on a real switch and only while a pool is set; disabling also
	    // drops pending start times so they are not timed after a later enable.
	    if (!p_bEnabled && m_bEnabled && m_oPool != null)
	    {
	        m_oPool.removeListener(this);
	        m_oBorrowedTime.clear();
	    }
	    else if (p_bEnabled && !m_bEnabled && m_oPool != null)
	    {
	        m_oPool.addListener(this);
	    }
	    m_bEnabled = p_bEnabled;
	}
	
	
	/**
	 * @return whether averaging is enabled
	 */
	public boolean getAveragingEnabled()
	{
	    return m_bEnabled;
	}
	
    
    /**
     * @see IPoolListener#borrowEvent(java.lang.Object, org.apache.commons.pool2.ObjectPool)
     */
	public void borrowEvent(Object p_oObject, ObjectPool p_oPool)
	{
	    if (m_bEnabled)
	    {
	        m_oBorrowedTime.put(p_oObject, new Long(System.currentTimeMillis()));
	    }
	}
    
    
    /**
     * @see IPoolListener#returnEvent(java.lang.Object, org.apache.commons.pool2.ObjectPool)
     */
	public void returnEvent(Object p_oObject, ObjectPool p_oPool)
	{
	    // The entry is removed before the flag is checked; a return with no recorded borrow
	    // changes nothing.
	    Long lLong = (Long) m_oBorrowedTime.remove(p_oObject);
	    if (lLong != null && m_bEnabled)
	    {
	        long lBorrowed = System.currentTimeMillis() - lLong.longValue();        
	        if (lBorrowed > m_lMaxBorrowedTime)
	        {
	            m_lMaxBorrowedTime = lBorrowed;
	        }
	        
	        // The first sample seeds the figure at 32 times its value, so a 100 ms return sets
	        // 3200, and the next line keeps it at 3200 - 100 + 100 = 3200.
	        if (m_lAvgBorrowedTime == 0)
	        {
	            m_lAvgBorrowedTime = (lBorrowed * s_iWINDOW);
	        }

	        // A later 200 ms return gives 3200 - 100 + 200 = 3300, so the mean moves by 1/32 of
	        // the difference, from 100 to about 103.
	        m_lAvgBorrowedTime = (m_lAvgBorrowedTime - (m_lAvgBorrowedTime / s_iWINDOW)) + lBorrowed;	        
	    }
	}



}
