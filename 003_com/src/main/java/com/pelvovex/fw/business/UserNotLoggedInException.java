/*
 * Checked exception with no message or cause; its type alone signals the condition.
 */
package com.pelvovex.fw.business;

public class UserNotLoggedInException extends Exception {

  public UserNotLoggedInException() {
    super();
  }
}
