package com.pelvovex.fw.exception;

/**
 * <p>Description: Exceptions thrown from the framework-internal module spi in
 * the case of an error that will normally abort the whole process it is
 * operating in and is unrequested, i.e. not method invocation. This is the case
 * especially if the calling entity is e.g. a BL object (which by definition
 * should not handle exceptions anyways), a servlet or Process Task. Module-SPI
 * methods will usually return a failure code, which is then interpreted by the
 * framework as cause for output of an exception page (servlet), abortion of the
 * process or other specific actions.</p>
 * <p>This class may be sub-classed for module-specific behaviour and content</p>
 */
public class FrameworkException extends Exception
{
  /**
   * GException.getLocalizedMessage catches this type when the default message source cannot be
   * obtained.
   */
  public FrameworkException(String message)
  {
    super(message);
  }

  /**
   * Throwable(Throwable) sets the message to the cause's toString, or to null when there is no
   * cause.
   */
  public FrameworkException(Throwable t)
  {
    super(t);
  }
}
