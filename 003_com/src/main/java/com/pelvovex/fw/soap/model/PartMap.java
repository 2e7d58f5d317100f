/*
 * Declares the lookup from a namespace URI and name to a body part.
 */
package com.pelvovex.fw.soap.model;

import com.pelvovex.fw.exception.GException;

public interface PartMap {
  public SOAPBodyPart getPartImplementation(String namespaceURI, String name) throws GException;
}
