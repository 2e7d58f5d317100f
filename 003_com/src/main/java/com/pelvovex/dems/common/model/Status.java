package com.pelvovex.dems.common.model;

public class Status
{

   private Boolean status;
   private Long errorCode;
   private String errorMessage;


   /**
   * Default constructor
   */
   public Status(){
   }

  /**
  * Get method for errorCode
  */
  public Long getErrorCode()
  {
    	return errorCode;
  }

  /**
  * Get method for errorMessage
  */
  public String getErrorMessage()
  {
    	return errorMessage;
  }

  /**
  * Get method for status
  */
  public Boolean getStatus()
  {
    	return status;
  }



  /**
  * Set method for errorCode
  */
  public void setErrorCode( Long errorCode ) 
  {
	  this.errorCode = errorCode;
  }

  /**
  * Set method for errorMessage
  */
  public void setErrorMessage( String errorMessage ) 
  {
	  this.errorMessage = errorMessage;
  }

  /**
  * Set method for status
  */
  public void setStatus( Boolean status ) 
  {
	  this.status = status;
  }
}
