/*
 * Gathers the string names used as keys and page names across the framework as static final
 * constants. Java copies such constant values into each class that reads them, so editing a value
 * here reaches those callers only once they are compiled again.
 */
package com.pelvovex.fw.util;

public class DEConstants {
  // key name for getting "Input_Form" attribute
  public static final String INPUTFORM          =  "Input_Form";
  public static final String ERRORMESSAGE       =  "Error_Message";
  public static final String ERRORPAGE          =  "sys_error";
  public static final String REPORTERRORPAGE    =  "reportError";
  public static final String BACKPAGE    		=  "back";
  public static final String QUERYPAGE          =  "query";
  public static final String FORWARDPAGE        =  "result";
  /**
   * FORWARD_TO and FORWARDPAGE hold different strings, so one cannot stand in for the other.
   */
  public static final String FORWARD_TO			=  "forwardTo";
  public static final String CONFIG_SUFFIX_DAO_FACTORY  =  "daofactory";
  public static final String TOTAL_PAGES		= "total_pages";
  public static final String CURRENT_PAGE		= "current_page";
  /**
   * CUR_PAGE differs in text from CURRENT_PAGE, so a value stored under one key is not found under
   * the other.
   */
  public static final String CUR_PAGE		    = "cur_page";
  public static final String PREVIOUS_OR_NEXT   = "previous_next";
  public static final String PREVIOUS           = "previous";
  public static final String NEXT               = "next";
  public static final String SESSIONFACADEHANDELID = "sessionFCHId";
  public static final String NAV_ACTION_INCLUDE    = "includeAction";
  public static final String PAGES		    = "pages";
    public static final String REQUEST_TYPE      = "request_type";
    public static final String REQUEST_TYPE_VALUE_QUERY1      = "first_query";
    public static final String ERROR_NUMBER      = "error_number";
    public static final String DE_ACTION_FORM    ="DEActionForm";
    public static final String ERROR_PROCESSING         ="error_processing";
    public static final String ERROR           ="error";
    

}
