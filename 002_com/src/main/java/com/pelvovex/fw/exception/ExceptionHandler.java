package com.pelvovex.fw.exception;

/**
 * <p>Description: Interface für Handler, die Exceptions behandeln können
 * und entscheiden, wie weiter verfahren wird.</p>
 */
public interface ExceptionHandler
{
  /**
   * Returns how the caller should proceed: terminate, throw, continue or retry.
   */
  public ExceptionAction handleException(Exception _e);
}
