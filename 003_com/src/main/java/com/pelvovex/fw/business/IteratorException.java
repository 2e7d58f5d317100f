/*
 * Checked exception with an optional message, thrown by ValueListHandler for paging errors.
 */
package com.pelvovex.fw.business;

public class IteratorException extends Exception {

  public IteratorException(String message) {
    super(message);
  }

  public IteratorException() {

    super();
  }
}
