package com.pelvovex.fw.business;

/**
 *
 * This exception is thrown to notify the web user, that a problem has occured
 * locating this application's services.
 */

public class ServiceLocatorException extends Exception
{

   public ServiceLocatorException(java.lang.Exception e)
   {
    // Only the cause's message is kept, and the cause is not chained.
    super(e.getMessage());
   }

   public ServiceLocatorException(String s)
   {
    super(s);
   }
}
