/*
 * Checked exception storing the wrapped exception's message text only, prefixed by a supplied
 * message and a hyphen when given.
 */
package com.pelvovex.fw.business;

public class LiveCapitalException extends Exception {
  public LiveCapitalException(String message, java.lang.Exception e) {
    super(message + "-" + e.getMessage());
  }

  public LiveCapitalException(java.lang.Exception e) {
    super(e.getMessage());
  }

  public LiveCapitalException(String message) {
    super(message);
  }
}
