package com.pelvovex.fw.xml.util;

import com.pelvovex.fw.exception.GException;

import javax.xml.transform.Transformer;

/**
 * The <code>Transformer</code> pooling interface.
 */
public interface TransformerPool {

    /**
     * Obtain the unique transformer instance from the pool
     * @return a Transformer instance from the pool
     * @throws com.pelvovex.fw.exception.GException If failed to get instance from pool
     */
    Transformer borrowObject() throws GException;

    /**
     * Return Transformer instance to the pool
     * @param transformer Transformer instance to be returned to the pool
     * @throws com.pelvovex.fw.exception.GException If failed to return transformer to the pool
     */
    void returnObject(Transformer transformer) throws GException;

    /**
     * Get number of transformers currently in use
     * @return number of active transformers
     */
    int getActive();

    /**
     * Get number of transformers currently idle in the pool
     * @return number of transformers currently idle in the pool
     */
    int getIdle();
}
