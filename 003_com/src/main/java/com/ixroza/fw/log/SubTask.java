/*
 * Contract for a sub-task that carries an integer weight and a string identifier.
 */
package com.ixroza.fw.log;

public interface SubTask {

  public void setWeight(int weight);
  
  public int getWeight();
  
  public void setIdentifier(String identifier);
  
  public String getIdentifier();
  
}
