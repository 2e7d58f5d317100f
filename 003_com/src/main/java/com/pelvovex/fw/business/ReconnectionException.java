package com.pelvovex.fw.business;

/**
 *  This exception is to be thrown as the result
 *  of the EJB being undeployed.
 *
 */

public class ReconnectionException extends Exception
{

    /**
     * Only the cause's message is kept, and the cause is not chained.
     */
    public ReconnectionException(java.lang.Exception e)
    {
	    	super(e.getMessage());
    }
}
