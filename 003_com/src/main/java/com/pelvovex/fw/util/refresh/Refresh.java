package com.pelvovex.fw.util.refresh;

import com.pelvovex.fw.exception.GException;

/**
 * General interface for causing an object to refresh its contained data.
 */
public interface Refresh
{
    /** 
     * Instead of relying on the scheduled Cache refresh thread to refresh the cache, 
     * this method will explicitly order this object to refresh itself, but only if
     * it detects that there is a need to do so.
     * @throws GException Refresh fails
     */
    public void refresh() throws GException;

    /** 
     * This method will explicitly order this object to refresh itself regardless of 
     * whether the object thinks there is a need to do so.
     * @throws GException Force refresh fails
     */
    public void forceRefresh() throws GException;
}
