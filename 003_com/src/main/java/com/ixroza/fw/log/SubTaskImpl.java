/*
 * Plain mutable holder implementing SubTask; weight starts at 0 and identifier at null until the
 * setters are called.
 */
package com.ixroza.fw.log;

public class SubTaskImpl implements SubTask {

  private int weight = 0;
  
  private String identifier = null;
  
  public String getIdentifier() {
    return identifier;
  }
  
  public int getWeight() {
    return weight;
  }
  
  public void setIdentifier(String identifier) {
    this.identifier = identifier;
  }
  
  public void setWeight(int weight) {
    this.weight = weight;
  }

  
}
