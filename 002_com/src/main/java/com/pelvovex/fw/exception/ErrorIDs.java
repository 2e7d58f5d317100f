/*
 * Defines the numeric error ids used by the framework's exceptions. They are grouped by area in
 * ranges of hundreds or thousands, and the lowest value of each range is that range's general id.
 * The ids reach GException through its long-id constructors, which store them with intValue(), so
 * every id must fit in an int. GException.getDescription looks up "ERROR.MSG." plus the id in
 * Config. When nothing is found, it retries with the id rounded down to tens, hundreds, thousands
 * and ten thousands, and finally with 0, so a new id should sit above the general id meant to
 * describe it. Ids from START_USER_DEFINED upward are left to applications.
 */
package com.pelvovex.fw.exception;

/**
 * <p>Das Interface <code>ErrorIDs</code> enthält alle Fehlercodes des
 * Frameworks.</p>
 * <p>User defined Errors must begin at number 10000000</p>
 *
 */
public interface ErrorIDs
{

  /** Start for user defined errors. All error ids equo or greater than this
   *  are user defined errors or at least for the customer. The framework does
   *  not use them.*/
  public static final long
  START_USER_DEFINED            = 10000000
  ;

  /**
   * GException's message-only constructors use -1. With a negative code, getLocalizedMessage skips
   * localization and returns the plain message. ExceptionUtil.getDeepestNestedGError ignores code
   * 0, and 0 is also the last description lookup.
   */
  public static final long
  NO_ERROR_CODE                 = -1,
  ERR_DEFAULT                   = 0
  ;


  /** Internal error code for error occuring during description lookup. */
  public static final long
  ERR_GEX_DESCRIPTION           = 1
  ;

  /**
   * These hex values are 11 and 10, so a missing description for 11 falls back to 10 and then to
   * 0.
   */
  public static final long
  ERR_CMN_REFELECTIVE_CONSTRUCT_FAILED  = 0x0000000b,
  ERR_CMN_INVALID_CASE                  = 0x0000000a
  ;

  /****************************************************************************
   * Properties
   ****************************************************************************/
  public static final long
  ERR_PROPERTY_GEN                 = 100,
  ERR_PROPERTY_FAILED_CREATE_FOLDER= 101,
  ERR_PROPERTY_FAILED_WRITE        = 102,
  ERR_PROPERTY_NOT_FOUND           = 103,
  ERR_PROPERTY_PARSE_ERROR         = 104,
  ERR_PROPERTY_USE_FAILURE         = 105
  ;

  /****************************************************************************
   * SVL-Helper
   ****************************************************************************/
  public static final long
    
    // general error
    ERR_SVL_HELPER_GEN                   = 200,
    ERR_SVL_HELPER_CLASS_NOT_FOUND       = 201,
    ERR_SVL_HELPER_METHOD_NOT_FOUND      = 202,
    ERR_SVL_HELPER_PARAM_MULTIVALUED     = 203,
    ERR_SVL_HELPER_CLASS_MAP_FAILED      = 204
    ;

  /****************************************************************************
   * Value
   ****************************************************************************/
  public static final long
  ERR_VAL_GEN                  = 300,
  ERR_VAL_INT_FIELD_NOT_SET    = 301,
  ERR_VAL_FLOAT_FIELD_NOT_SET  = 302,
  ERR_INVALID_KEY              = 303
  ;

  /****************************************************************************
   * Storable
   ****************************************************************************/
  public static final long
  ERR_SB_GEN                   = 400,
  ERR_SB_CONSTRUCTION          = 401,
  ERR_SB_FAILED_GET_REF        = 402
  ;

  /**
   * A missing description for 450 falls back to 400 (450 minus 450 % 100), the Storable general
   * id.
   */
  public static final long
  ERR_SBH_METHOD_NOT_IMPLEMENTED   = 450;

  /****************************************************************************
   * DataBroker
   ****************************************************************************/
  public static final long
  ERR_DB_GEN                   = 500,
  ERR_DB_RETRIEVE              = 501,
  ERR_DB_SET                   = 502,
  ERR_DB_CONNECTION            = 503,
  ERR_DB_TRANSACTION           = 504,
  ERR_DB_FIELD_HELPER_MISSING  = 505,
  ERR_DB_ADD                   = 506,
  ERR_DB_DELETE                = 507,
  ERR_DB_UPDATE                = 508
  ;
  
  
  /****************************************************************************
   * DBHashtable
   ****************************************************************************/
  public static final long
  ERR_DBH_GEN                              = 600,
  ERR_DBH_SET_MULTIELEMENT_HASHTABLE       = 601  
  ;

   /****************************************************************************
   * GibClass Error Codes  
   ****************************************************************************/
  public static final long
  ERR_CLASS_GEN                = 1000,
  ERR_CLASS_INIT               = 1001
  ;
  

   /****************************************************************************
   * Util Error Codes  
   ****************************************************************************/
  public static final long
  ERR_UTIL_GEN                 = 2000;
  
  /**
   * Example fallback: 2102 is tried as 2102, then 2100, 2100 again, then 2000 (ERR_UTIL_GEN) and
   * finally 0.
   */
  public static final long
  ERR_UTIL_DATE_GEN            = 2100,
  ERR_UTIL_DATE_FROMDATE       = 2101,
  ERR_UTIL_DATE_FROMSTAMP      = 2102
  ;

  /**
   * Reading ids sit at 2201 to 2203 and writing ids at 2210 to 2212, so 2212 falls back to 2210
   * before 2200.
   */
  public static final long
  ERR_UTIL_FILE_GEN            = 2200,
  ERR_UTIL_FILE_GETCPATH       = 2201,
  ERR_UTIL_FILE_READCPATH      = 2202,
  ERR_UTIL_FILE_READFILE       = 2203,
  
  ERR_UTIL_FILE_OUTPUT         = 2210,
  ERR_UTIL_FILE_CREATE_DIR     = 2211,
  ERR_UTIL_FILE_WRITEFILE      = 2212
  ;

  
  /**
   * Example: 2303 is tried as 2303, 2300, 2300 again, 2000 and then 0.
   */
  public static final long
  ERR_UTIL_JNDI_GEN            = 2300,
  ERR_UTIL_JNDI_FAILEDLOOKUP   = 2301,
  ERR_UTIL_JNDI_NOCONTEXT      = 2302,
  ERR_UTIL_JNDI_NOENV          = 2303
  ;
  
  public static final long
  ERR_UTIL_UTIL_GEN         = 2400,
  ERR_UTIL_UTIL_TYPENOTFOUND   = 2401
  ;
  
  /****************************************************************************
   * License Management Errors
   ****************************************************************************/
  public static final long
  ERR_LICENSE_GEN              = 2500;
  
  /**
   * Because of the thousands step in the fallback, 2514 is tried as 2514, 2510, 2500, then 2000,
   * which is ERR_UTIL_GEN, and finally 0.
   */
  public static final long
  ERR_LICENSE_DOC_LOADFAILED               = 2510,
  ERR_LICENSE_DOC_SIGNATUREBROKEN          = 2511,
  ERR_LICENSE_DOC_SIGNATUREVERIFICATIONFAILED   = 2512,
  ERR_LICENSE_DOC_PUBLICKEYDECODINGFAILED       = 2513,
  ERR_LICENSE_DOC_NOTRESOLVED                   = 2514
  ;
  
  /**
   * No other id shares the 2520 decade, so a missing entry here goes straight on to 2500.
   */
  public static final long
  ERR_LICENSE_KEY_LOADFAILED     = 2520;
  
  /**
   * Example: 2538 falls back to 2530, then to 2500 (ERR_LICENSE_GEN).
   */
  public static final long
  ERR_LICENSE_MANAGER_GEN                               = 2530,
  ERR_LICENSE_MANAGER_LOADFAILED                        = 2531,
  ERR_LICENSE_MANAGER_LICENSENOTFOUND                   = 2532,
  ERR_LICENSE_MANAGER_FAILEDGETSWITCHVALUE              = 2533,
  ERR_LICENSE_MANAGER_FAILEDGETCOUNTERVALUE             = 2534,
  ERR_LICENSE_MANAGER_FAILEDGETSTARTDATEVALUE           = 2535,
  ERR_LICENSE_MANAGER_FAILEDGETEXPIRATIONDATEVALUE      = 2536,
  ERR_LICENSE_MANAGER_FAILEDGETCUSTOMERNAMEEVALUE       = 2537,
  ERR_LICENSE_MANAGER_CANNOTRESOLVE                     = 2538
  ;
  public static final long
  ERR_LICENSE_GENERATOR_GEN                   = 2550,
  ERR_LICENSE_GENERATOR_FAILEDREQUESTVALUE    = 2551;
  ;
  
    /**
     * 2552 shares the 2550 decade, so after itself its description falls back to
     * ERR_LICENSE_GENERATOR_GEN.
     */
    public static final long
  ERR_LICENSE_GENERATOR_KEYS_FAILEDGENERATE   = 2552;
  ;
  
    /**
     * 2555 likewise falls back first to 2550.
     */
    public static final long
  ERR_LICENSE_GENERATOR_DOCUMENT_FAILEDGENERATE   = 2555;
  ;
  
  
  





}
