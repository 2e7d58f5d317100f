package com.pelvovex.fw.util.refresh;

/**
 * The interface for refresh objects
 */
public interface IRefresh
{
    /**
     * Returns the refresh name.  
     * The purpose of which is to determine if a separate thread needs to be created.
     * @return a String of Identify this Refresh.
     */
    public String getRefreshName();

    /**
     * Returns the refresh group. Used when a group of refreshes need to be removed.
     * @return The group name. Null indicates that it is not in a group.
     */
    public String getRefreshGroup();
    
    /**
     * Checks to see if this needs to be refreshed.  This will be called at each refresh interval.
     * @param _bCacheChanged True if a refresh was triggered by a change made to the master.
     * @return true if the data needs to be refreshed false otherwise
     */
    public boolean hasChanged(boolean _bCacheChanged);

    /**
     * This will be called if hasChanged returns true
     */
    public void refresh();

}
