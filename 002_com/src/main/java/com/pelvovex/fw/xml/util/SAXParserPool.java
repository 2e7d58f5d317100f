package com.pelvovex.fw.xml.util;

import com.pelvovex.fw.exception.GException;

import javax.xml.parsers.SAXParser;

/**
 * The <code>SAXParser</code> pooling interface.
 */
public interface SAXParserPool {

    /**
     * Obtain the unique SAXParser instance from the pool
     * @return a SAXParser instance from the pool
     * @throws com.pelvovex.fw.exception.GException If failed to get instance from pool
     */
    SAXParser borrowObject() throws GException;

    /**
     * Return SAXParser instance to the pool
     * @param parser SAXParser instance to be returned to the pool
     * @throws com.pelvovex.fw.exception.GException If failed to return parser to the pool
     */
    void returnObject(SAXParser parser) throws GException;

    /**
     * Get number of saxparsers currently in use
     * @return number of active parsers
     */
    int getActive();

    /**
     * Get number of saxparsers currently idle in the pool
     * @return number of parsers currently idle in the pool
     */
    int getIdle();
}
