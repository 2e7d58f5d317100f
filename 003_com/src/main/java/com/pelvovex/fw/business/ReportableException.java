package com.pelvovex.fw.business;

public class ReportableException extends Exception{

	public ReportableException(){
	
		super();
	}

	public ReportableException(String arg0){
	
		super(arg0);
	}

	public ReportableException(java.lang.Exception e){
		
		// Only the cause's message is kept, and the cause is not chained.
		super(e.getMessage());
	}
}
