/*
 * Carries the SOAP fault fields (code, string, actor and detail) alongside the base error. The
 * constructors copy the message into faultString, and the error id or ErrorCode text into
 * faultCode, when those are given. Actor and detail are filled only through their setters.
 */
package com.pelvovex.fw.soap;

import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.GException;

public class SOAPFaultException extends GException 
{   
		private String faultCode = null;
    private String faultString = null;
    private String faultActor = null;
    private String faultDetail = null;

    /**
     * Leaves all four fault fields null; only the base error id is set.
     */
    public SOAPFaultException(long nErrorID)
    {   super(nErrorID);
    }   

    public SOAPFaultException(ErrorCode code)
    {   super(code);
				// faultCode stays null when no code is passed, and otherwise takes the code's
				// toString text.
				if (code != null)
        faultCode = code.toString();
    }   

    public SOAPFaultException(String _sMessage)
    {   super(_sMessage);
        this.faultString = _sMessage;
    }   

    public SOAPFaultException(String _sMessage, long nErrorID)
    {   super(_sMessage, nErrorID);
        this.faultString = _sMessage;
        // The numeric id becomes decimal text, so an id of 1042 gives the fault code "1042".
        this.faultCode = (new Long(nErrorID)).toString();
    }   

    public SOAPFaultException(Throwable e, String _sMessage, Long _nErrorID)
    {   
				super(e, _sMessage, _nErrorID);
        this.faultString = _sMessage;
        // A null id leaves faultCode null, while the message still becomes faultString.
        if(_nErrorID != null)
        this.faultCode = _nErrorID.toString();
    }   

    /**
     * Wraps a cause only, so every fault field stays null.
     */
    public SOAPFaultException(Throwable e)
    {   super(e);
    }
     
    public String getFaultActor() {
        return this.faultActor;
    }   

    public String getFaultCode() {
        return this.faultCode;
    }

    public String getFaultDetail() {
        return this.faultDetail;
    }
   
    public String getFaultString() {
        return this.faultString;
    }

    public void setFaultActor(String faultActor) {
        this.faultActor = faultActor;
    }

    public void setFaultCode(String faultCode) {
        this.faultCode = faultCode;
    }

    public void setFaultDetail(String faultDetail) {
        this.faultDetail = faultDetail;
    }

    public void setFaultString(String faultString) {
        this.faultString = faultString;
    }
}
