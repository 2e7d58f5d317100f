package com.pelvovex.fw.xml.util;

import org.apache.commons.pool2.ObjectPool;

/**
 * <b>Type: Interface.</b><br>
 * <br>
 *
 * <b>Method Summary: </b>
 * <ul>
 * <li><i>void</i>: borrowEvent(<i>Object</i> p_oObject, <i>ObjectPool</i> p_oPool) </li>
 * <li><i>void</i>: returnEvent(<i>Object</i> p_oObject, <i>ObjectPool</i> p_oPool) </li>
 * </ul>
 * <br>
 * <b>Usage: </b>
 * <ul>
 * <li>
 * 	This is a listener that can be subscribed to a pool 
 * 	in order to monitor the pool's use.
 * </li> 
 * </ul>
 */
public interface IPoolListener
{

    /**
     * Callback method called by a Pool.
     * 
     * @param p_oObject (Object), p_oPool(ObjectPool)
     */
	void borrowEvent(Object p_oObject, ObjectPool p_oPool);
    	
    
    /**
     * Callback method called by a Pool.
     * 
     * @param p_oObject (Object), p_oPool(ObjectPool)
     */
	void returnEvent(Object p_oObject, ObjectPool p_oPool);
	

	
}
