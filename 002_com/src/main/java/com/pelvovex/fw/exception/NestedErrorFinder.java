package com.pelvovex.fw.exception;

/**
 * Callers must handle a null result when nothing is nested.
 */
public interface NestedErrorFinder
{
  /**
   * Returns the error nested in the given exception.
   * @param _e The exception to examine.
   * @return The nested error, or null if there is none.
   */
  public Throwable getNestedError( Throwable _e );
}
