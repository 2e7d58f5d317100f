package com.pelvovex.fw.xml.util;

import com.pelvovex.fw.exception.GException;

import javax.xml.parsers.DocumentBuilder;

/**
 * <b>Type: Interface. </b><br>
 * <br>
 *
 * <b>Method Summary: </b>
 * <ul>
 * <li><i>DocumentBuilder</i>: borrowObject()</br>
 * 		Borrows a DocumentBuilder from the pool.
 * </li>
 * <li><i>void</i>: returnObject(<i>DocumentBuilder</i> p_oObject)</br>
 * 		Returns a DocumentBuilder to the pool.
 * </li> 
 * <li><i>void</i>: setMaxActive(<i>int</i> p_iMaxActive)</br>
 * 		Set the maximum number of active objects permitted by the pool at one time 	
 * </li>
 * <li><i>int</i>: getMaxActive()</br>
 * 		Return the maximum number of active objects permitted by the pool 
 * </li>
 * <li><i>void</i>: setMinIdle(<i>int</i> p_iMinIdle)</br>
 * 		Set the minimum number of inactive idle objects kept in the pool at one time
 * </li>
 * <li><i>int</i>: getMinIdle()</br>
 * 		Return the minimum number of inactive idle objects kept in the pool
 * </li>
 * <li><i>int</i>: getActive()</br>
 * 		Return the number of active objects currently in the pool
 * </li>
 * <li><i>int</i>: getIdle()</br>
 * 		Return the number of inactive idle objects currently in the pool
 * </li>
 * <li><i>void</i>: addListener(<i>IPoolListener</i> p_oListener)</br>
 * 		Add/Remove pool listeners
 * </li>
 * <li><i>void</i>: removeListener(<i>IPoolListener</i> p_oListener)</br>
 * 		Add/Remove pool listeners
 * </li>
 * </ul>
 */
public interface DOMBuilderPool
{

    /**
     * Borrows a DocumentBuilder from the pool.
     * 
     * @return DocumentBuilder
     * @throws GException (inherits)
     */
    DocumentBuilder borrowObject() throws GException;
    
    
    /**
     * Returns a DocumentBuilder to the pool.
     * 
     * @param p_oObject
     * @throws GException (inherits)
     */
    void returnObject(DocumentBuilder p_oObject) throws GException;
    
    
    /**
     * @param p_iMaxActive maximum number of active objects
     */
    void setMaxActive(int p_iMaxActive);
    
    
    /**
     * @return maximum number of active objects
     */
    int getMaxActive();
    
    
    /**
     * @param p_iMinIdle minimum number of idle objects
     */
    void setMinIdle(int p_iMinIdle);
    
    
    /**
     * @return minimum number of idle objects
     */
    int getMinIdle();
    
    
    /**
     * @return number of active objects
     */
    int getActive();
    
    
    /**
     * @return number of idle objects
     */
    int getIdle();
    
	
	//////////////////////
	// Pool Listeners
	
	
	/**
	 * @param p_oListener (IPoolListener)
	 */
	void addListener(IPoolListener p_oListener);
	
	
	/**
	 * @param p_oListener (IPoolListener)
	 */
	void removeListener(IPoolListener p_oListener);

}
