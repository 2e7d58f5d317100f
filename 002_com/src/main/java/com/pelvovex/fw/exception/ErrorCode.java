/*
 * Defines a fixed set of numeric error identifiers as shared constant instances, some of which
 * also carry a java.text.MessageFormat pattern as a default message. Each instance wraps one
 * integer, and equals, hashCode and toString all come from that integer alone, so codes compare
 * and hash by number regardless of which field or subclass produced them. A caller picks a
 * constant and reads its number with toNumericCode or toString. When the constant has a pattern,
 * the caller fills its {0} slot through getDefaultMessage(Object[]). The constructors are
 * protected, so new codes can only be created from this package or from subclasses.
 */
package com.pelvovex.fw.exception;

import java.text.MessageFormat;

/**
 * Error Codes to identify errors.
 */
public class ErrorCode {

  /**
   * Set to 10000000, which is larger than every other code declared in this class (the largest is
   * 400009). The constructors check no range, so keeping new codes above this value is up to
   * whoever creates them.
   */
  public static final ErrorCode START_USER_DEFINED = new ErrorCode(10000000);

  // default values
  public static final ErrorCode NO_ERROR_CODE = new ErrorCode(-1);
  /**
   * -1 and 0 are the only non-positive codes declared here. Any other instance built with the same
   * number compares equal to these, because equals looks only at the number.
   */
  public static final ErrorCode ERR_DEFAULT = new ErrorCode(0);

  public static final ErrorCode ERR_GEX_DESCRIPTION = new ErrorCode(1);  
  public static final ErrorCode ERR_UNEXPECTED = new ErrorCode(2);
  
  public static final ErrorCode ERR_INITIALIZATION = new ErrorCode(5);
  
  /**
   * Declared out of numeric order (11 before 10). Declaration order has no effect, since every
   * comparison goes through the stored number.
   */
  public static final ErrorCode ERR_CMN_REFELECTIVE_CONSTRUCT_FAILED = new ErrorCode(11);
  public static final ErrorCode ERR_CMN_INVALID_CASE = new ErrorCode(10);  
  
  // properties error codes
  public static final ErrorCode ERR_PROPERTY_GEN = new ErrorCode(100);
  /**
   * The property codes run from a base of 100 up to 105. The next four groups follow the same
   * shape: a round base (200, 300, 400, 500) followed by consecutive values.
   */
  public static final ErrorCode ERR_PROPERTY_FAILED_CREATE_FOLDER = new ErrorCode(101);
  public static final ErrorCode ERR_PROPERTY_FAILED_WRITE = new ErrorCode(102);
  public static final ErrorCode ERR_PROPERTY_NOT_FOUND = new ErrorCode(103);
  public static final ErrorCode ERR_PROPERTY_PARSE_ERROR = new ErrorCode(104);
  public static final ErrorCode ERR_PROPERTY_USE_FAILURE = new ErrorCode(105);

  // / setValue helper error codes
  public static final ErrorCode ERR_SVL_HELPER_GEN = new ErrorCode(200);
  public static final ErrorCode ERR_SVL_HELPER_CLASS_NOT_FOUND = new ErrorCode(201);
  public static final ErrorCode ERR_SVL_HELPER_METHOD_NOT_FOUND = new ErrorCode(202);
  public static final ErrorCode ERR_SVL_HELPER_PARAM_MULTIVALUED = new ErrorCode(203);
  public static final ErrorCode ERR_SVL_HELPER_CLASS_MAP_FAILED = new ErrorCode(204);
  
  // Validator error codes
  public static final ErrorCode ERR_VAL_GEN = new ErrorCode(300);
  public static final ErrorCode ERR_VAL_INT_FIELD_NOT_SET = new ErrorCode(301);
  public static final ErrorCode ERR_VAL_FLOAT_FIELD_NOT_SET = new ErrorCode(302);
  public static final ErrorCode ERR_INVALID_KEY =  new ErrorCode(303);

  public static final ErrorCode ERR_SB_GEN = new ErrorCode(400);
  public static final ErrorCode ERR_SB_CONSTRUCTION = new ErrorCode(401);
  public static final ErrorCode ERR_SB_FAILED_GET_REF = new ErrorCode(402);

  public static final ErrorCode ERR_SBH_METHOD_NOT_IMPLEMENTED = new ErrorCode(450);

  // DB related Error Codes
  public static final ErrorCode ERR_DB_GEN = new ErrorCode(500);
  public static final ErrorCode ERR_DB_RETRIEVE = new ErrorCode(501);
  public static final ErrorCode ERR_DB_SET = new ErrorCode(502);
  public static final ErrorCode ERR_DB_CONNECTION = new ErrorCode(503);
  public static final ErrorCode ERR_DB_TRANSACTION = new ErrorCode(504);
  public static final ErrorCode ERR_DB_FIELD_HELPER_MISSING = new ErrorCode(505);
  public static final ErrorCode ERR_DB_ADD = new ErrorCode(506);
  public static final ErrorCode ERR_DB_DELETE = new ErrorCode(507);
  public static final ErrorCode ERR_DB_UPDATE = new ErrorCode(508);

  /**
   * From here on many constants pass a MessageFormat pattern as a second argument. Those
   * containing {0} expect one value at index 0 in getDefaultMessage(Object[]); for example,
   * formatting this code with {"BLOB"} yields "No corresponding SQL Type for [BLOB]".
   */
  public static final ErrorCode ERR_DB_SQL_TYPE_UNKNOWN = new ErrorCode(530,"No corresponding SQL Type for [{0}]");
  /**
   * A pattern without a placeholder comes back unchanged from getDefaultMessage(Object[]) whatever
   * parameters are passed, because MessageFormat ignores arguments that no placeholder refers to.
   */
  public static final ErrorCode ERR_DB_PREPARED_STMT_CREATE = new ErrorCode(531, "Error in creating Prepared statement");
  public static final ErrorCode ERR_DB_PREPARED_STMT_CREATE_WQUERY = new ErrorCode(532, "Error in creating Prepared statement for the query [{0}]");
  public static final ErrorCode ERR_DB_RS_METADATA_GET = new ErrorCode(533, "Error in getting a ResultSetMetaData object");
  public static final ErrorCode ERR_DB_RS_METADATA_GET_WQUERY = new ErrorCode(534, "Error in getting a ResultSetMetaData object for the query [{0}]");
  public static final ErrorCode ERR_DB_PREPARED_STMT_EXECUTE = new ErrorCode(535, "Error in executing Prepared statement");
  public static final ErrorCode ERR_DB_PREPARED_STMT_EXECUTE_QUERY = new ErrorCode(536, "Error in executing query for Prepared statement");
  public static final ErrorCode ERR_DB_PREPARED_STMT_EXECUTE_UPDATE = new ErrorCode(537, "Error in executing update for Prepared statement");
  public static final ErrorCode ERR_DB_PREPARED_STMT_ADD_BATCH = new ErrorCode(538, "Error in adding Prepared statement parameters to the batch");
  public static final ErrorCode ERR_DB_CONNECTION_COMMIT = new ErrorCode(539, "Error in commiting database Connection");
  public static final ErrorCode ERR_DB_STMT_BATCH_EXECUTE = new ErrorCode(540, "Error in batch execute of the statements");
  public static final ErrorCode ERR_DB_STMT_BATCH_CLOSE = new ErrorCode(541, "Error in releasing batch statement");
  public static final ErrorCode ERR_DB_STMT_BATCH_CLEAR = new ErrorCode(542, "Error in clearing batch statements");
  public static final ErrorCode ERR_DB_CONNECTION_ROLLBACK = new ErrorCode(543, "Error in rolling back database connection");
  public static final ErrorCode ERR_DB_CONNECTION_RETURN = new ErrorCode(544, "Error in returning database connection");
  public static final ErrorCode ERR_DB_DAOCONTEXT_DESTROY = new ErrorCode(545, "Error in destroying DaoContext");
  public static final ErrorCode ERR_DB_SEQUENCE_GET_NEXT = new ErrorCode(546, "Error in getting next sequence for sequence [{0}]");
  public static final ErrorCode ERR_DB_BATCH_EXECUTE_DELETE = new ErrorCode(547, "Error in executeBatchDeleteQuery for query [{0}]");
  public static final ErrorCode ERR_DB_PREPARED_STMT_CLOSE = new ErrorCode(548, "Error in closing prepared statement");
  public static final ErrorCode ERR_DB_BEGIN_TRANSACTION = new ErrorCode(549, "Error in Begin Transaction");
  public static final ErrorCode ERR_DB_DATA_INTEGRITY_ISSUE = new ErrorCode(550, "Database integrity issue: [{0}]");
  public static final ErrorCode ERR_DB_EXECUTE_QUERY = new ErrorCode(551, "Error in executing query: [{0}]");
  
//	DBHelper related error codes
	public static final ErrorCode ERR_DBH_GEN = new ErrorCode(600);
	public static final ErrorCode ERR_DBH_SET_MULTIELEMENT_HASHTABLE = new ErrorCode(601);

//	DB Sequence related error codes
	public static final ErrorCode ERR_DB_SEQ_GETALL = new ErrorCode(650, "Error in getting all sequences");
	/**
	 * Sequence codes 650 to 654 all carry patterns, and 651 to 654 take one {0} argument. If that
	 * argument is left out, the formatted text keeps the literal {0}.
	 */
	public static final ErrorCode ERR_DB_SEQ_UPDATE = new ErrorCode(651, "Error in updating sequence [{0}]");
	public static final ErrorCode ERR_DB_SEQ_INVALID_NAME = new ErrorCode(652, "Invalid sequence name [{0}]");
	public static final ErrorCode ERR_DB_SEQ_OUT_OF_RANGE = new ErrorCode(653, "Sequence out of range [{0}]");
	public static final ErrorCode ERR_DB_SEQ_NEXT_SEQ = new ErrorCode(654, "Error in getting next sequence [{0}]");

//	Transaction Related Error Codes
  public static final ErrorCode ERR_TRAN_CONN_INIT = new ErrorCode(800, "Error in initializing connection");
  /**
   * Transaction codes 800 to 804 all carry fixed text without placeholders, so both
   * getDefaultMessage overloads return the same string for them.
   */
  public static final ErrorCode ERR_TRANDB_START = new ErrorCode(801, "Error in staring database transaction");
  public static final ErrorCode ERR_TRANDB_COMMIT = new ErrorCode(802, "Error in committing database transaction");
  public static final ErrorCode ERR_TRANDB_ROLLBACK = new ErrorCode(803, "Error in rolling back database transaction");
  public static final ErrorCode ERR_TRANDB_RELEASE = new ErrorCode(804, "Error in releasing database transaction resources");

  // utils error messages
  public static final ErrorCode ERR_INVALID_URI_FORMAT = new ErrorCode(851);
  public static final ErrorCode ERR_INVALID_URI = new ErrorCode(852);
  public static final ErrorCode ERR_INVALID_URI_CONVERTION = new ErrorCode(853);

  public static final ErrorCode ERR_CLASS_GEN = new ErrorCode(1000);
  public static final ErrorCode ERR_CLASS_INIT = new ErrorCode(1001);

  // General Errors
  public static final ErrorCode CONSTRAINT_VIOLATED = new ErrorCode(1004, "Constraint violated [{0}]");

  public static final ErrorCode ERR_UTIL_GEN = new ErrorCode(2000);

  public static final ErrorCode ERR_UTIL_DATE_GEN = new ErrorCode(2100);
  public static final ErrorCode ERR_UTIL_DATE_FROMDATE = new ErrorCode(2101);
  public static final ErrorCode ERR_UTIL_DATE_FROMSTAMP = new ErrorCode(2102);

  /**
   * Within the 2200 file group only 2204 to 2207, 2212 and 2213 carry patterns. The codes 2200 to
   * 2203, 2210 and 2211 use the one-argument constructor and so have a null default message.
   */
  public static final ErrorCode ERR_UTIL_FILE_GEN = new ErrorCode(2200);
  public static final ErrorCode ERR_UTIL_FILE_GETCPATH = new ErrorCode(2201);
  public static final ErrorCode ERR_UTIL_FILE_READCPATH = new ErrorCode(2202);
  public static final ErrorCode ERR_UTIL_FILE_READFILE = new ErrorCode(2203);
  public static final ErrorCode ERR_UTIL_FILE_READFILE_CLASSPATH = new ErrorCode(2204, "Error while reading file [{0}] from classpath");
  public static final ErrorCode ERR_UTIL_FILE_CLOSEFILE = new ErrorCode(2205, "Error while closing file [{0}]");
  public static final ErrorCode ERR_UTIL_FILE_READPROP = new ErrorCode(2206,"Error while loading properties from file [{0}]");
  public static final ErrorCode ERR_UTIL_FILE_WRITEPROP = new ErrorCode(2207, "Error while writing properties to file [{0}]");
  public static final ErrorCode ERR_UTIL_FILE_OUTPUT = new ErrorCode(2210);
  public static final ErrorCode ERR_UTIL_FILE_CREATE_DIR = new ErrorCode(2211);
  public static final ErrorCode ERR_UTIL_FILE_WRITEFILE = new ErrorCode(2212, "Error while writing file [{0}]");
  public static final ErrorCode ERR_UTIL_FILE_DELETE_DIR = new ErrorCode(2213, "Error while deleting directory [{0}]");

  public static final ErrorCode ERR_UTIL_JNDI_GEN = new ErrorCode(2300);
  public static final ErrorCode ERR_UTIL_JNDI_FAILEDLOOKUP = new ErrorCode(2301);
  public static final ErrorCode ERR_UTIL_JNDI_NOCONTEXT = new ErrorCode(2302);
  public static final ErrorCode ERR_UTIL_JNDI_NOENV = new ErrorCode(2303);

  public static final ErrorCode ERR_UTIL_UTIL_GEN = new ErrorCode(2400);
  public static final ErrorCode ERR_UTIL_UTIL_TYPENOTFOUND = new ErrorCode(2401);

  
  /**
   * License codes use the sub-bases 2500, 2510, 2520, 2530 and 2550, each followed by consecutive
   * values. The one exception is 2555, which skips 2553 and 2554. None of them carries a pattern.
   */
  public static final ErrorCode ERR_LICENSE_GEN = new ErrorCode(2500);
  public static final ErrorCode ERR_LICENSE_DOC_LOADFAILED = new ErrorCode(2510);
  public static final ErrorCode ERR_LICENSE_DOC_SIGNATUREBROKEN = new ErrorCode(2511);
  public static final ErrorCode ERR_LICENSE_DOC_SIGNATUREVERIFICATIONFAILED = new ErrorCode(2512);
  public static final ErrorCode ERR_LICENSE_DOC_PUBLICKEYDECODINGFAILED = new ErrorCode(2513);
  public static final ErrorCode ERR_LICENSE_DOC_NOTRESOLVED = new ErrorCode(2514);

  public static final ErrorCode ERR_LICENSE_KEY_LOADFAILED = new ErrorCode(2520);

  public static final ErrorCode ERR_LICENSE_MANAGER_GEN = new ErrorCode(2530);
  public static final ErrorCode ERR_LICENSE_MANAGER_LOADFAILED = new ErrorCode(2531);
  public static final ErrorCode ERR_LICENSE_MANAGER_LICENSENOTFOUND = new ErrorCode(2532);
  public static final ErrorCode ERR_LICENSE_MANAGER_FAILEDGETSWITCHVALUE = new ErrorCode(2533);
  public static final ErrorCode ERR_LICENSE_MANAGER_FAILEDGETCOUNTERVALUE = new ErrorCode(2534);
  public static final ErrorCode ERR_LICENSE_MANAGER_FAILEDGETSTARTDATEVALUE = new ErrorCode(2535);
  public static final ErrorCode ERR_LICENSE_MANAGER_FAILEDGETEXPIRATIONDATEVALUE = new ErrorCode(2536);
  public static final ErrorCode ERR_LICENSE_MANAGER_FAILEDGETCUSTOMERNAMEEVALUE = new ErrorCode(2537);
  public static final ErrorCode ERR_LICENSE_MANAGER_CANNOTRESOLVE = new ErrorCode(2538);

  public static final ErrorCode ERR_LICENSE_GENERATOR_GEN = new ErrorCode(2550);
  public static final ErrorCode ERR_LICENSE_GENERATOR_FAILEDREQUESTVALUE = new ErrorCode(2551);
  public static final ErrorCode ERR_LICENSE_GENERATOR_KEYS_FAILEDGENERATE = new ErrorCode(2552);
  public static final ErrorCode ERR_LICENSE_GENERATOR_DOCUMENT_FAILEDGENERATE = new ErrorCode(2555);

  /**
   * 2560 falls inside the license block's numeric range but carries a pattern. For example, params
   * {"url"} give "Required parameter [url] cannot be null".
   */
  public static final ErrorCode CONFIG_NULL_REQUIRED_PARAMETER = new ErrorCode(2560, "Required parameter [{0}] cannot be null");
  
  /**
   * The life-cycle codes 3000 to 3002 carry fixed text with no placeholder.
   */
  public static final ErrorCode ERR_LIFE_CYCLE_START =	new ErrorCode(3000, "Error while starting life cycle component");
	public static final ErrorCode ERR_LIFE_CYCLE_STOP =	new ErrorCode(3001, "Error while stopping life cycle component");
	public static final ErrorCode ERR_LIFE_CYCLE_SHUTDOWN =	new ErrorCode(3002, "Error while shutting down life cycle component");
  
	/**
	 * Marshalling, XPath and namespace-table codes step by two, from 3004 through 3016, and none
	 * of them carries a pattern.
	 */
	public static final ErrorCode ERR_MARSHALLING = new ErrorCode(3004);
	public static final ErrorCode ERR_UNMARSHALLING = new ErrorCode(3006);
	public static final ErrorCode ERR_MARSHALLING_INIT = new ErrorCode(3008);
	
	public static final ErrorCode ERR_XPATH_INIT = new ErrorCode(3010);
	public static final ErrorCode ERR_XPATH_COMPILE = new ErrorCode(3012); 
	public static final ErrorCode ERR_XPATH_EVAL = new ErrorCode(3014);

	public static final ErrorCode ERR_NAMESPACETABLE_INVALID = new ErrorCode(3016);

	/**
	 * Most security codes take free text as {0}. MessageFormat formats a Number argument with the
	 * default locale's grouping, so an Integer 12345 appears as "12,345" in an English locale
	 * rather than "12345".
	 */
	public static final ErrorCode ERR_AUTHENTICATION = new ErrorCode(3200, "Authentication error: {0}");
  	public static final ErrorCode ERR_AUTHORIZATION = new ErrorCode(3210, "Authorization error: {0}");

  	public static final ErrorCode ERR_SIGNING = new ErrorCode(3220, "Signing error: {0}");
	public static final ErrorCode ERR_VERIFY = new ErrorCode(3221,	"Signature verification error: {0}");
	public static final ErrorCode ERR_ENCRYPT = new ErrorCode(3222,	"Encryption error: {0}");
	public static final ErrorCode ERR_DECRYPT = new ErrorCode(3223,	"Decryption error: {0}");

	/**
	 * 3224 and 3225 carry fixed text. 3226 and 3227 take the XPath expression or the header name
	 * as {0}.
	 */
	public static final ErrorCode ERR_VERIFY_SOAPBODY =	new ErrorCode(3224, "Signature verification error: soap body is not signed");
	public static final ErrorCode ERR_VERIFY_TIMESTAMP = new ErrorCode(3225, "Signature verification error: timestamp is not signed");
	public static final ErrorCode ERR_VERIFY_XPATH = new ErrorCode(3226, "Signature verification error:  xpath {0} is not signed");
	public static final ErrorCode ERR_VERIFY_SOAPHEADER = new ErrorCode(3227, "Signature verification error: the soap header {0} is not signed");
	
	public static final ErrorCode ERR_MISSING_XPATH =	new ErrorCode(3228, "Message validation error: missing required xpath element {0}");
	public static final ErrorCode ERR_MISSING_SOAPHEADER = new ErrorCode(3229, "Mesasge validation error: missing reuired soap header {0}");
    
  /**
   * From here through ERR_ADAPTOR_MODEL_JAXB_NOT_SUPPORTED every code is built without a message,
   * so getDefaultMessage() returns null for each one.
   */
  public static final ErrorCode ERR_CREATING_CIPHER = new ErrorCode(3500);
  
  public static final ErrorCode ERROR_CONVERTING_AXIOM_TO_DOM = new ErrorCode(3600);
  public static final ErrorCode ERROR_CONVERTING_DOM_TO_AXIOM = new ErrorCode(3601);
  public static final ErrorCode INVALID_XML = new ErrorCode(3602);

  public static final ErrorCode MULTIPLE_SERVICES_FOR_GIVEN_PORT = new ErrorCode(3800);
  public static final ErrorCode EXPECTING_ONE_SERVICE = new ErrorCode(3801);
  public static final ErrorCode NO_VALUE_FOR_SERVICE_KEY = new ErrorCode(3802);
  public static final ErrorCode SERVICE_KEY_EXTENSIBILITY_ELEMENT_NOT_FOUND = new ErrorCode(3803);
  public static final ErrorCode ID_EXTENSIBILITY_ELEMENT_NOT_FOUND = new ErrorCode(3804);
  public static final ErrorCode LAST_UPDATED_EXTENSIBILITY_ELEMENT_NOT_FOUND = new ErrorCode(3805);
  public static final ErrorCode BINDING_OPERATION_NOT_FOUND = new ErrorCode(3806);
  public static final ErrorCode WSDL_ELEMENT_NOT_FOUND = new ErrorCode(3807);    
  public static final ErrorCode UNSUPPORTED_OPERATION = new ErrorCode(3808);
  public static final ErrorCode INVALID_TYPE = new ErrorCode(3809);

  /**
   * 92400 and 92401 sit far above the neighbouring 3000s and 4000s codes. Equality and hashing
   * depend only on the number, so a code's position in the file has no effect.
   */
  public static final ErrorCode USAGE_DATA_NOT_FOUND = new ErrorCode(92400);  
  public static final ErrorCode USAGE_DATA_RETRIEVAL_ERROR = new ErrorCode(92401);

  public static final ErrorCode ERR_ADAPTOR_MODEL_JAXB_NOT_SUPPORTED = new ErrorCode(4100);
  
  //XML Schema Scheme Related Error Codes
  public static final ErrorCode ERR_SCHEME_NOT_VALID = new ErrorCode(400003, "XML is not valid [{0}]");
  /**
   * The schema codes 400003 to 400008 alternate between a "not valid" pattern and an "error in
   * validating" pattern, for XML, then requests, then responses. Each takes one {0} argument.
   */
  public static final ErrorCode ERR_VALIDATING_SCHEME = new ErrorCode(400004, "Error in validating XML [{0}]");
  public static final ErrorCode REQ_SCHEME_NOT_VALID = new ErrorCode(400005, "Request is not valid [{0}]");
  public static final ErrorCode ERR_VALIDATING_REQ_SCHEME = new ErrorCode(400006, "Error in validating request [{0}]");
  public static final ErrorCode RES_SCHEME_NOT_VALID = new ErrorCode(400007, "Response is not valid [{0}]");
  public static final ErrorCode ERR_VALIDATING_RES_SCHEME = new ErrorCode(400008, "Error in validating response [{0}]");
  
  /**
   * At 400009, this is the largest code declared below START_USER_DEFINED, and it has no pattern.
   */
  public static final ErrorCode ERR_CONVERTING_STRING_TO_XML = new ErrorCode(400009);
  
  /**
   * Identity of the code. It is private and set only by a constructor, so the shared constants
   * behave as fixed values.
   */
  private Integer numericCode = null;
  /**
   * Stays null for codes built with the one-argument constructor. For those codes the no-argument
   * getDefaultMessage returns null, and the formatting overload needs a non-null pattern, so it
   * should only be used on codes that carry one.
   */
  private String defaultMessage = null;

  /**
   * Boxes the number once. This Integer is what equals and hashCode compare.
   */
  protected ErrorCode(int numericCode) {
    this.numericCode = new Integer(numericCode);
  }

  /**
   * Stores the pattern as given, with no check of its placeholders. An apostrophe in the text
   * would be read by MessageFormat as a quote character when the message is formatted.
   */
  protected ErrorCode(int numericCode, String defaultMessage) {
    this.numericCode = new Integer(numericCode);
    this.defaultMessage = defaultMessage;
  }

  /**
   * Returns only the number in decimal, for example "530" for ERR_DB_SQL_TYPE_UNKNOWN. It includes
   * neither the message nor the field name.
   */
  public String toString() {
    return numericCode.toString();
  }

  /**
   * Compares by number only, so two codes with the same number but different messages are equal,
   * and a subclass instance can equal a base instance. Null and objects that are not ErrorCode
   * fail the instanceof test and return false.
   */
  public boolean equals(Object obj) {
    if (!(obj instanceof ErrorCode))
      return false;
    return numericCode.equals(((ErrorCode) obj).numericCode);
  }

  /**
   * Delegates to Integer.hashCode, which is the number itself. This keeps hashing consistent with
   * equals, so codes can serve as map keys.
   */
  public int hashCode() {
    return numericCode.hashCode();
  }

  /**
   * Unboxes the stored Integer; for NO_ERROR_CODE the result is -1.
   */
  public int toNumericCode() {
    return numericCode.intValue();
  }

  /**
   * Returns the raw pattern with any {0} left unfilled, or null when no message was given.
   */
  public String getDefaultMessage() {
    return defaultMessage;
  }
  
  /**
   * Fills the pattern through MessageFormat. For example, ERR_DB_SEQ_OUT_OF_RANGE with
   * {"ORDER_SEQ"} gives "Sequence out of range [ORDER_SEQ]". Extra parameters are ignored, and a
   * null array or a missing index leaves the placeholder written as {0}.
   */
  public String getDefaultMessage(Object[] params) {
	  return MessageFormat.format(defaultMessage, params);	  
  }

}
