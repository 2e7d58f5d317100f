package com.pelvovex.fw.dems.util;

import com.pelvovex.fw.exception.GException;

/**
 * Thrown by CommandLineProcessor.process when arguments are too few or a mandatory option or its
 * value is missing. Every constructor passes straight to GException.
 */
public class CommandLineProcessorException extends GException {
  
  /**
   * Constructor.
   * @param nErrorID (long)
   */
  public CommandLineProcessorException(long nErrorID)
  {
    super(nErrorID);
  }
  /**
   * Constructor.
   * @param _sMessage (String)
   */
  public CommandLineProcessorException(String _sMessage)
  {
    super(_sMessage);
  }
  /**
   * Constructor.
   * @param _sMessage (String)
   * @param nErrorID (long)
   */
  public CommandLineProcessorException(String _sMessage,long nErrorID)
  {
    super(_sMessage,nErrorID);
  }
  /**
   * Constructor.
   * @param e (Throwable)
   * @param _sMessage (String)
   * @param _nErrorID (Long)
   */
  public CommandLineProcessorException(Throwable e,String _sMessage,Long _nErrorID) {
    super(e,_sMessage,_nErrorID);
  }
}
