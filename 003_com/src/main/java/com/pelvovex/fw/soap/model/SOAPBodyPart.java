/*
 * Declares a body part that loads from a DOM node, writes into a Body node, and names itself.
 */
package com.pelvovex.fw.soap.model;

import com.pelvovex.fw.exception.GException;

import org.w3c.dom.Node;

public interface SOAPBodyPart {
  public void toSOAP(Node node) throws GException;
  public void loadFromSOAP(Node node) throws GException;
  public String getName();
}
