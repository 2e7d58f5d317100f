/*
 * Checked exception that holds class and method names, a message and a previous exception, and
 * writes a numbered chain trace to the ExceptionTrace logger from every constructor.
 * exceptionToString recurses through previous links: each BusinessException contributes a level,
 * class, method and message line, and any other exception ends the chain with its toString.
 * getMessage returns the stored message field.
 */
package com.pelvovex.fw.business;

import com.pelvovex.fw.logging.DELogger;

public class BusinessException extends Exception {
  private static final String logger = "ExceptionTrace";
  private Exception previous;
  protected String message = "**";
  private String className = "";
  private String methodName = "";

  public BusinessException(String inClassName,
  						   String inMethodName,
                           String inMessage,
                           Exception inPrevious) {
	super(inMessage);
	className = inClassName;
	methodName = inMethodName;
	previous = inPrevious;
	message = inMessage;
	// Logging runs in the constructor, so an instance is logged even if it is never thrown.
	DELogger.logError(logger, this.exceptionToString(this, 1));
  }

  public BusinessException(String m, Exception e) {
	super(m);
	message = m;
	previous = e;
	DELogger.logError(logger, this.exceptionToString(this,1));
  }

  /**
   * The message is e.toString(), so it carries the cause's class name as well as its text.
   */
  public BusinessException(Exception e) {
	super(e.toString());
	message = e.toString();
	previous = e;
	DELogger.logError(logger, this.exceptionToString(this,1));
  }

  public BusinessException(String m) {
	super(m);
	message = m;
	DELogger.logError(logger, this.exceptionToString(this,1));
  }

  /**
   * Example: a BusinessException from Foo.bar with message bad wrapping an IOException disk gives
   * "1: Foo.bar: bad", then "2: java.io.IOException: disk", then two blank-line newlines;
   * constructors without names print an empty class and method around the dot.
   */
  protected String exceptionToString(Exception inException, int inLevel){
	StringBuffer strReturn = new StringBuffer();
	if (inException != null){
	  if (inException instanceof BusinessException){
		BusinessException be = (BusinessException)inException;
		strReturn.append(inLevel + ": " + be.className + "." + be.methodName + ": " +  be.message + "\n");
		strReturn.append(this.exceptionToString(be.previous, ++inLevel));
	  } else {
		strReturn.append(inLevel + ": " + inException.toString() + "\n");
	  }
	}
	strReturn.append("\n");
	return(new String(strReturn));
  }

  public String getClassName() {
    return(className);
  }

  public String getMessage() {
    return(message);
  }

  public String getMethodName() {
    return(methodName);
  }

   public Exception getPrevious() {
     return(this.previous);
   }
}
