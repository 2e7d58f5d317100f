/*
 * Checked exception built with no message, a given message, or another exception's message.
 */
package com.pelvovex.fw.business;

public class ReportableException extends Exception{

	public ReportableException(){
	
		super();
	}

	public ReportableException(String message){
	
		super(message);
	}

	public ReportableException(java.lang.Exception e){
		
		super(e.getMessage());
	}
}
