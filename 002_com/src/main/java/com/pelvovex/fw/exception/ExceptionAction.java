/*
 * Fixed set of four actions an ExceptionHandler can return. The private constructor keeps these
 * constants the only instances, so == compares them, and toString yields the name.
 */
package com.pelvovex.fw.exception;

public class ExceptionAction
{
  public static final ExceptionAction TERMINATE = new ExceptionAction("TERMINATE");
  public static final ExceptionAction THROW     = new ExceptionAction("THROW");
  public static final ExceptionAction CONTINUE  = new ExceptionAction("CONTINUE");
  public static final ExceptionAction RETRY     = new ExceptionAction("RETRY");

  private String name;

  private ExceptionAction(String name)
  {
     this.name = name;
  }

  public String toString()
  {
     return name;
  }
}
