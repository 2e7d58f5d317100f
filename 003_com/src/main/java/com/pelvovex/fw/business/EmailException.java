/*
 * Checked exception keeping only the wrapped exception's message, prefixed by a given message and
 * hyphen.
 */
package com.pelvovex.fw.business;

public class EmailException extends Exception {
  public EmailException(String message, java.lang.Exception e) {
   super(message + "-" + e.getMessage());
  }

  public EmailException(java.lang.Exception e) {
   super(e.getMessage());
  }

  public EmailException(String message) {
   super(message);
  }
}
