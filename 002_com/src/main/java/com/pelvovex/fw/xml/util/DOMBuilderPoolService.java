package com.pelvovex.fw.xml.util;

/**
 * <b>Type: Interface. </b><br>
 * <br>
 *
 * <b>Method Summary: </b>
 * <ul>
 * <li><i>DOMBuilderPool</i>: getBuilderPool()</li>
 * </ul>
 * <br>
 * <b>Usage: </b>
 * <ul>
 * <li>
 * 	Public Service to retrieve a DocumentBuilderPool
 * </li>
 * </ul>
 */
public interface DOMBuilderPoolService
{
    
    /**
     * @return the DocumentBuilder pool
     */
    DOMBuilderPool getBuilderPool();
    
    
}
