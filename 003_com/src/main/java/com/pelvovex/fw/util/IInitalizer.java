/*
 * Single-step initialization contract whose failure surfaces as GException.
 */
package com.pelvovex.fw.util;

import com.pelvovex.fw.exception.GException;

public interface IInitalizer {
  public void initialize() throws GException;

}
