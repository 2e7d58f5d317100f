package com.pelvovex.fw.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class StringUtilis {
	/**
	 * This field is not final, so replace(String, Map) uses whatever value it holds at call time.
	 */
	public static String TOKEN_NAME = "[PARAM_VALUE_";
	public static String TOKEN_END_CHARACTER = "]";
	public static final String LIKE_WILDCARD_CHAR = "%";
	
	/**
     * Replaces occurrences of a string in a source string with a new string.
     */
	public static String replaceWith(String sourceStr, String oldStr, String newStr) {
	    // A null replacement deletes every occurrence.
	    if (newStr == null) {
	        newStr = "";
	    }

	    String returnValue;
	    StringBuffer sb = new StringBuffer();

	    int startSub = sourceStr.indexOf(oldStr);

	    // Recursion works on the tail after each match, so inserted text is never searched again.
	    // Example: replaceWith("a-b-c", "-", "+") gives "a+b+c".
	    if (startSub >= 0) {
	        String rtStr = replaceWith(sourceStr.substring(startSub
	            + oldStr.length(), sourceStr.length()), oldStr, newStr);

	        sb.append(sourceStr.substring(0, startSub));
	        sb.append(newStr);
	        sb.append(rtStr);
	        returnValue = sb.toString();
	    } else {
	        returnValue = sourceStr;
	    }

	    return returnValue;
	}
	
    public static String replaceWith(String sourceStr, String oldStr, double newValue) {
        return replaceWith(sourceStr, oldStr, String.valueOf(newValue));
    }

    public static String replaceWith(String sourceStr, String oldStr, int newValue) {
        return replaceWith(sourceStr, oldStr, String.valueOf(newValue));
    }

    public static String replaceWith(String sourceStr, String oldStr, float newValue) {
        return replaceWith(sourceStr, oldStr, String.valueOf(newValue));
    }

    public static String replaceWith(String sourceStr, String oldStr, short newValue) {
        return replaceWith(sourceStr, oldStr, String.valueOf(newValue));
    }

    public static String replaceWith(String sourceStr, String oldStr, char newValue) {
        return replaceWith(sourceStr, oldStr, String.valueOf(newValue));
    }

    public static String replaceWith(String sourceStr, String oldStr, long newValue) {
        return replaceWith(sourceStr, oldStr, String.valueOf(newValue));
    }

    public static String replaceWith(String sourceStr, String oldStr, byte newValue) {
        return replaceWith(sourceStr, oldStr, String.valueOf(newValue));
    }

    public static String replaceWith(String sourceStr, String oldStr, boolean newValue) {
        return replaceWith(sourceStr, oldStr, String.valueOf(newValue));
    }

	/**
	 * Replaces the inStr String with "replaceTo" String if "inStr" is equal to "ifEqual",
	 * otherwise returns the original String.
	 * @param inStr String
	 * @param ifEqual String
	 * @param replaceTo String
	 * @return String
	 */
    public static String validateAndReplace(String inStr, String ifEqual, String replaceTo) {
		// Both null gives replaceTo, and a null inStr with a non-null ifEqual gives null.
		if (inStr == null && ifEqual == null){
			return(replaceTo);
		}else if (inStr == null && ifEqual != null) {
			return(inStr);
		}else if (inStr.equals(ifEqual) == true) {
			return(replaceTo);
		}else {
			return(inStr);
		}
	}

	/**
	 * Returns an empty String for null, otherwise the given String.
	 */
    public static String convertNullString(String inString) {
		return inString == null ? "" : inString;
	}
	
	/**
	 * Returns appropriate conditional operator, given two numbers as parameters.
	 * @param firstNumber	double
	 * @param secondNumber	double
	 * @return String		the operator ie. >, < or =
	 */
    public static String getConditionalOperator(double firstNumber, double secondNumber) {
		// If either value is NaN, no comparison holds and null is returned.
		String conditionalOperator = null;
		if (firstNumber > secondNumber){
			conditionalOperator = ">";
		}else if (firstNumber < secondNumber) {
			conditionalOperator = "<";				
		}else if (firstNumber == secondNumber) {
			conditionalOperator = "=";				
		}
		
		return conditionalOperator;
	}
		
	/**
	 * Returns appropriate conditional operator for two int values.
	 */
    public static String getConditionalOperator(int firstNumber, int secondNumber) {
		// Every int converts to double exactly, so the result matches a direct int comparison.
		return getConditionalOperator((double)firstNumber,(double)secondNumber);
	}

	/**
	 * Formats a numeric String with grouping separators; returns "" for null or empty input.
	 */
    public static String getNumberFormat(String number) {
    	String temp = null;
    	if (number == null || number.equals(""))
    		return "";
    	
    	// The Double constructor is outside the try, so non-numeric input throws
    	// NumberFormatException to the caller.
    	Double tempDouble = new Double(number);
		try{
            // Get a NumberFormat for the current locale
            // We use this to output our double.
            NumberFormat nf = NumberFormat.getNumberInstance();
            // Convert the Format to a DecimalFormat
            DecimalFormat df = (DecimalFormat)nf;

            // Specify the new Pattern
            String newPattern = "###,###,###";
            // The pattern has no fraction digits, so the value is rounded to a whole number
            // (DecimalFormat defaults to HALF_EVEN) and grouped in threes with the default
            // locale's separator. Example: "1234567.6" gives "1,234,568" where the separator is a
            // comma.
            df.applyPattern(newPattern);

            // Only parse integers
            nf.setParseIntegerOnly(true);

            // Get the double value as a String
            temp = nf.format(tempDouble);
		}catch (Exception ex) {
			// On failure the method returns null, not "".
			System.out.println("parsing exception ");
		}
		
		return temp;
	
	}


  /**
   * Method makeCapitalizedSentence
   *
   * @param    stringValue         a  String
   *
   * @return   a  String
   *
   */
  public static String makeCapitalizedSentence(String stringValue, String token) {
    StringBuffer stringBuffer = new StringBuffer();
    if(token == null)
        token = " ";

    // The token string is a set of delimiter characters. Every word is preceded by a space, so
    // "hello WORLD" gives " Hello World".
    StringTokenizer st = new StringTokenizer(stringValue, token);
    while (st.hasMoreTokens()) {
      stringBuffer.append(" ");
      stringBuffer.append(makeCapitalizedWord(st.nextToken()));
    }
    return stringBuffer.toString();
  }

   /**
   * Method makeCapitalizedWord
   *
   * @param    stringValue         a  String
   *
   * @return   a  String
   *
   */
  public static String makeCapitalizedWord(String stringValue) {
    return capitalizeString(stringValue.toLowerCase());
  }

  /**
   * Method capitalizeString
   *
   * @param    stringValue         a  String
   *
   * @return   a  String
   *
   */
  public static String capitalizeString(String stringValue) {
    // stringValue must hold at least one character, or substring(0,1) throws.
    StringBuffer stringBuffer = new StringBuffer(stringValue.substring(0,1).toUpperCase());
    stringBuffer.append(stringValue.substring(1,stringValue.length()));
    return stringBuffer.toString();
  }

  public static List getSplitList(String splitString, String delimiter){
    List stringList = new ArrayList();
    	
  	if(splitString == null)
  		return stringList;
  	if(delimiter == null)
  		return stringList;
  	// Each character of delimiter splits the text. Empty tokens are skipped and each token is
  	// trimmed.
  	StringTokenizer tokenizer = new StringTokenizer(splitString,delimiter);
  	String s = new String();
    
    
    while (tokenizer.hasMoreTokens()) {
    	s=tokenizer.nextToken();
    	s=s.trim();
    	stringList.add(s);
    }
    
    return stringList;
  }
  
  public static String replace(String in, String [] replaceWhat,
    String [] replaceWith) {
    StringBuffer sb = null;
    int idxStart = 0;
    int idxEnd = -1;

    // Pairs are applied in sequence, each pass working on the previous pass's output, so later
    // patterns can match text inserted earlier. Example: replace("ab", {"a","b"}, {"b","c"}) gives
    // "cc". replaceWith needs at least as many entries as replaceWhat.
    for (int i = 0; i < replaceWhat.length; i++) {
      sb = new StringBuffer();
      while ((idxEnd = in.indexOf(replaceWhat[i], idxStart)) != -1) {
        sb.append(in.substring(idxStart, idxEnd));
        sb.append(replaceWith[i]);
        idxStart = idxEnd + replaceWhat[i].length();
      }
      sb.append(in.substring(idxStart));
      in = sb.toString();
      idxStart = 0;
      idxEnd = -1;
    }

    return in;
  }

  public static String replace(String in, Map params) {
    StringBuffer sb = new StringBuffer();
    int tokenLength = TOKEN_NAME.length();
    int startTokenIdx = 0;
    int endTokenIdx = 0;
    String token = null;
    boolean canContinue = true;

    while (canContinue) {
      startTokenIdx = in.indexOf(TOKEN_NAME);
      if (startTokenIdx == -1) {
        sb.append(in);
        canContinue = false;
      } else {
        // The +1 moves endTokenIdx past the closing ']', so the remaining text starts right after
        // the token.
        endTokenIdx = in.indexOf(TOKEN_END_CHARACTER, startTokenIdx +
          tokenLength) + 1;
        // The key drops the leading '[' and the closing ']'. Example: "x[PARAM_VALUE_1]y" looks up
        // "PARAM_VALUE_1". A key absent from params appends the text "null".
        token = in.substring(startTokenIdx + 1, endTokenIdx - 1);
        sb.append(in.substring(0, startTokenIdx));
        sb.append(params.get(token));
        in = in.substring(endTokenIdx);
      }
    }
    return sb.toString();
  }

/**
 * Replaces every occurrence of the template keys in stringBody with their mapped values.
 */
public static String transform ( String stringBody, Map template) {
	StringBuffer newString = new StringBuffer();
	// The key found earliest in the text wins. Substituted values are not rescanned, because
	// recursion continues only on the text after the matched key. Example: {"$a" -> "1"} turns
	// "x$ay" into "x1y".
	String nextTemplate = getNextTemplate(stringBody, template);
	
	int templateIndex = -1;
	if(nextTemplate != null)
		templateIndex = stringBody.indexOf( nextTemplate );
	
	if ( templateIndex >= 0 ){
		newString.append( stringBody.substring( 0, templateIndex ) );
	 	newString.append( ((String)template.get( nextTemplate )) );
	 	newString.append(transform(stringBody.substring(templateIndex+nextTemplate.length()
	 			, stringBody.length()), template ));
	}else{
	 	newString.append(stringBody);
	}
	return( newString.toString() );
}

/**
 * Returns the template key occurring first in stringBody, or null if none occurs.
 */
private static String getNextTemplate(String stringBody, Map template){
	String retString = null;
	int minIndex = -1;
	Iterator keyIterator = template.keySet().iterator();
	while(keyIterator.hasNext()){
		String nextTemplate = (String)keyIterator.next();
		int templateIndex = stringBody.indexOf( nextTemplate );
		// The strict < keeps the first key seen when two keys start at the same index, so that
		// choice follows the map's iteration order.
		if((templateIndex >= 0)
				&& ((templateIndex < minIndex) || (minIndex == -1))){
			minIndex = templateIndex;
			retString = nextTemplate;
		}
	}
	return retString;
}

/**
 * Null or "" gives 0.0. Other non-numeric text throws NumberFormatException.
 */
public static Double formatDouble(String d) {
    if(d == null || d.equals(""))
    	return new Double(0);
		else
			return new Double(d);
    	
}

/**
 * Null or "" gives 0. Other non-numeric text throws NumberFormatException.
 */
public static Integer formatInteger(String i) {
    if(i != null && !i.equals(""))
    		return new Integer(i);
    	else
    		return new Integer(0);
}

public static boolean isNullOrEmpty(String s){
  // A whitespace-only string counts as empty.
  if(s == null || s.trim().length() == 0) return true;
  return false;
}

	public static String truncate(String str, int maxLength) {
		if (str == null)
			return null;

		// maxLength must not be negative when str is longer than it.
		if (str.length() <= maxLength)
			return str;
		else
			return str.substring(0, maxLength);
	}

  public static boolean equals(String a, String b) {
    if(a == null && b == null) return true;
    else if(a == null && b != null) return false;
    else if(a != null && b == null) return false;
    else if(a.equals(b)) return true;
    else return false;
  }

  public static boolean equalsIgnoreCase(String a, String b) {
    if(a == null && b == null) return true;
    else if(a == null && b != null) return false;
    else if(a != null && b == null) return false;
    else if(a.equalsIgnoreCase(b)) return true;
    else return false;
  }

  public static int indexOf(String s, int ch) {
    if(s == null) return -1;
    else return s.indexOf(ch);
  }

  public static int indexOf(String s, int ch, int fromIndex) {
    if(s == null) return -1;
    else return s.indexOf(ch, fromIndex);
  }

  public static String toSQLLikeString(String s) {
    // Each % is escaped with a backslash, the value is wrapped in %, and then quote() doubles
    // single quotes. Example: "5%'" gives "'%5\%''%'".
    return quote(LIKE_WILDCARD_CHAR
        + replaceWith(s, LIKE_WILDCARD_CHAR, "\\" + LIKE_WILDCARD_CHAR)
        + LIKE_WILDCARD_CHAR);
  }

  public static String toSQLLikeStringNoQuotes(String s) {
    return LIKE_WILDCARD_CHAR
        + replaceWith(s, LIKE_WILDCARD_CHAR, "\\" + LIKE_WILDCARD_CHAR)
        + LIKE_WILDCARD_CHAR;
  }
  public static int indexOf(String s1, String s2) {
    if(s1 == null || s2 == null) return -1;
    else return s1.indexOf(s2);
  }

  public static int indexOf(String s1, String s2, int fromIndex) {
    if(s1 == null || s2 == null) return -1;
    else return s1.indexOf(s2, fromIndex);
  }

  public static int indexOfIgnoreCase(String s1, String s2) {
    if(s1 == null || s2 == null) return -1;
    else return s1.toLowerCase().indexOf(s2.toLowerCase());
  }

  public static int indexOfIgnoreCase(String s1, String s2, int fromIndex) {
    if(s1 == null || s2 == null) return -1;
    else return s1.toLowerCase().indexOf(s2.toLowerCase(), fromIndex);
  }

  public static int lastIndexOf(String s, int ch) {
    if(s == null) return -1;
    else return s.lastIndexOf(ch);
  }

  public static int lastIndexOf(String s, int ch, int fromIndex) {
    if(s == null) return -1;
    else return s.lastIndexOf(ch, fromIndex);
  }

  public static int lastIndexOf(String s1, String s2) {
    if(s1 == null || s2 == null) return -1;
    else return s1.lastIndexOf(s2);
  }

  public static int lastIndexOf(String s1, String s2, int fromIndex) {
    if(s1 == null || s2 == null) return -1;
    else return s1.lastIndexOf(s2, fromIndex);
  }

  public static int lastIndexOfIgnoreCase(String s1, String s2) {
    if(s1 == null || s2 == null) return -1;
    else return s1.toLowerCase().lastIndexOf(s2.toLowerCase());
  }

  public static int lastIndexOfIgnoreCase(String s1, String s2, int fromIndex) {
    if(s1 == null || s2 == null) return -1;
    else return s1.toLowerCase().lastIndexOf(s2.toLowerCase(), fromIndex);
  }

  public static boolean startsWith(String s1, String s2) {
    return (s1 != null && s2 != null && s1.startsWith(s2));
  }

  public static boolean startsWithIgnoreCase(String s1, String s2) {
    return (s1 != null && s2 != null && s1.toLowerCase().startsWith(s2.toLowerCase()));
  }

  public static boolean endsWith(String s1, String s2) {
    return (s1 != null && s2 != null && s1.endsWith(s2));
  }

  public static boolean endsWithIgnoreCase(String s1, String s2) {
    return (s1 != null && s2 != null && s1.toLowerCase().endsWith(s2.toLowerCase()));
  }

  public static String convertToYesOrNo(String s) {
    String compare;
    String sReturnVal = null;

    // s must not be null. Any value other than y, yes, n or no (any case) returns null.
    compare = s.trim();

    if( equalsIgnoreCase(compare, "y" ) ||
    		equalsIgnoreCase(compare, "yes" ) ) {
      sReturnVal = "Yes";
    }
    else if( equalsIgnoreCase(compare, "n" ) ||
        equalsIgnoreCase(compare, "no" ) ) {
     sReturnVal = "No";
    }
    return sReturnVal;
  }

  public static boolean stringToBoolean(String s) {
  	boolean bVal = false;
  	if(isNullOrEmpty(s)) {
  		bVal = false;
  	} else if("yes".equalsIgnoreCase(convertToYesOrNo(s))
  			|| s.equalsIgnoreCase("true")
  			|| s.equals("1")) {
  		bVal = true;
  	} else {
  		bVal = false;
  	}
  	return bVal;
  }

  public static Boolean stringToBooleanObject(String s) {
  	return Boolean.valueOf(stringToBoolean(s));
  }

  /**
   * Method quote
   *
   * @param    s                   a  String
   *
   * @return   a  String
   *
   */
  public static String quote(String s) {
    return "'" + replaceWith(s, "'", "''") + "'";
  }

  /**
   * Method toString
   *
   * @param    obj                 an  Object
   *
   * @return   a  String
   *
   */
  public static String toString(Object obj) {
    return obj == null ? "" : obj.toString();
  }

  /**
   * Method toTitleCase
   *
   * @param    val                 a  String
   *
   * @return   a  String
   *
   */
  public static String toTitleCase(String val) {
    if(isNullOrEmpty(val)) return val;
    StringBuffer buf = new StringBuffer(val.length());
    char c;
    boolean toUpperCase = true;
    for(int nI = 0, sz = val.length(); nI < sz; nI++){
      c = val.charAt(nI);
      // A letter is uppercased after a space, a period or a comma, and every other letter is
      // lowercased. Example: "mr. o'neil" gives "Mr. O'neil".
      if((nI == 0) || toUpperCase){
        buf.append(Character.toUpperCase(c));
        toUpperCase = false;
      } else {
        buf.append(Character.toLowerCase(c));
      }
      if(c == ' ' || c == '.' || c == ','){
        toUpperCase = true;
      }
    }
    return buf.toString();
  }

  /**
   * Method toClassCase
   *
   * @param    val                 a  String
   *
   * @return   a  String
   *
   */
  public static String toClassCase(String val) {
    if(isNullOrEmpty(val)) return val;
    char c;
    boolean toUpperCase = true;
    StringBuffer buf = new StringBuffer();
    for(int i = 0 ; i < val.length() ; i++){
      c = val.charAt(i);
      // Underscores are dropped and the next character is uppercased, other letters and digits are
      // lowercased, and any other character returns null. Example: "order_line_ID" gives
      // "OrderLineId".
      if(c == '_' || Character.isLetterOrDigit(c)){
        if(c != '_'){
          if((i == 0) || toUpperCase){
            buf.append(Character.toUpperCase(c));
            toUpperCase = false;
          } else {
            buf.append(Character.toLowerCase(c));
          }
        }
        toUpperCase = (c == '_');
      } else {
        return null;
      }
    }
    return buf.toString();
  }

  public static String trim(String val) {
    return (val != null ) ? val.trim() : null;
  }

  public static String trimChars(String val, String charsToTrim) {
    if(val != null && val.length() > 0) {
      char c;
      StringBuffer buf = new StringBuffer(val.length());
      for(int nI = 0, sz = val.length(); nI < sz; nI++){
        c = val.charAt(nI);
        // Listed characters are removed anywhere in the string, not only at the ends, and
        // whitespace is then trimmed. Example: (" a-b- ", "-") gives "ab". Null or empty val
        // returns null.
        if(charsToTrim.indexOf(c, 0) < 0) {
          buf.append(c);
        }
      }
      return trim(new String(buf));
    } else return null;
  }

  /**
   * Utility method to check Digit in String;
   *
   */
  public static boolean isDigits(String s) {
    // An empty string returns true. Only Character.isDigit characters pass, so a sign or a '.'
    // fails.
    int len = s.length();
		boolean decimalFound = false;
    for (int i = 0; i < len; i++) {
			if (Character.isDigit(s.charAt(i)) == false) {
          // error condition, bail out
        	return false;
			}
    }
    return true;  // everything OK, return value
	} // end isDigits
  

  
  /**
   * Converts a BigDecimal to a String with the given number of digits after the
   * decimal point, rounding half up. Handles positive and negative values as well as zero.
   *
   * @param numOfDgtsAfterDecPt
   *          the number of Digits after the decimal point.
   *
   */
  public static String convertBigDecimalToString (BigDecimal bd, int numOfDgtsAfterDecPt) {
    String newStr = null;

    // Zero is built by hand as "0." followed by numOfDgtsAfterDecPt zeros. Example: 2 gives
    // "0.00".
    if (bd.doubleValue() == 0) {
    	StringBuffer sbNewStr = new StringBuffer ("0.");
    	for (int i=0; i<numOfDgtsAfterDecPt; i++) {
        	sbNewStr.append ("0");
        }
    	newStr = sbNewStr.toString();
    } else {
    	// The first parameter to the setScale is the new scale and the second parameter
    	// is the rounding mode.
        newStr = (bd.setScale (numOfDgtsAfterDecPt, BigDecimal.ROUND_HALF_UP)).toString();
    }

    return newStr;
  }
  
  public static String convertDoubleToString (double dNumber, int numOfDgtsAfterDecPt) {
	    String newStr = null;

	    if (dNumber == 0) {
	    	StringBuffer sbNewStr = new StringBuffer ("0.");
	    	for (int i=0; i<numOfDgtsAfterDecPt; i++) {
	        	sbNewStr.append ("0");
	        }
	    	newStr = sbNewStr.toString();
	    } else {
	    	// new BigDecimal(double) takes the exact binary value, so 2.675 (stored just below
	    	// 2.675) becomes "2.67" at two digits, not "2.68".
	    	newStr = StringUtilis.convertBigDecimalToString (new BigDecimal(dNumber),
	    			numOfDgtsAfterDecPt);
	    }

	    return newStr;
	  }
  
  /**
   * Utility method to valid String that is suppose to contain a double. Return true if the input is a
   * double otherwise false.
   *
   */
  public static boolean isDouble (String s) {
    boolean bValid = true;

    try {
      // A null argument throws NullPointerException, which is not caught. "NaN", "1e3" and "2d"
      // all count as doubles.
      Double.parseDouble (s);
    }catch (NumberFormatException nfe) {
      bValid = false;
    }

    return bValid;
  }

  /**
   * Utility method to valid String that is suppose to contain int. Return true if the input is a
   * int otherwise false.
   *
   */
  public static boolean isInteger (String s) {
    boolean bValid = true;

    try {
      Integer.parseInt (s);
    }catch (NumberFormatException nfe) {
      bValid = false;
    }

    return bValid;
  }
  
  /**
   * Utility method to valid String that is suppose to contain  long int. Return true if the input is a
   * long int otherwise false.
   *
   */
  public static boolean isLong (String s) {
    boolean bValid = true;

    try {
      Long.parseLong (s);
    }catch (NumberFormatException nfe) {
      bValid = false;
    }

    return bValid;
  }
  
  /**
   * Utility method to valid String that is suppose to contain a number. Return true if the input is a
   * number and less than zero otherwise false.
   *
   */
  public static boolean isNegativeNumber (String s) {
    boolean bIsNegative = false;

    // Non-numeric input throws NumberFormatException. "-0" returns false.
    double dNumber = Double.parseDouble (s);

    if (dNumber < 0) {
      bIsNegative = true;
    }

    return bIsNegative;
  }

  public static boolean doNumOfDigitsBeforeDecPtExceedMax (String s, int maxLimit) {
    boolean bExceeds = false;
    String newStr = null;

    // Only one leading sign is stripped, and leading zeros count as digits. Example: "-00123.45"
    // with maxLimit 4 counts 5 digits and returns true.
    if (s.startsWith("+") || s.startsWith("-") ) {
      newStr = s.substring (1); // get rid of sign
    } else {
      newStr = s;
    }

    int pos = newStr.indexOf (".");
    if (pos != -1) {
      if (newStr.substring (0, pos).length() > maxLimit) {
        bExceeds = true;
      }
    } else {
      if (newStr.length() > maxLimit) {
        bExceeds = true;
      }
    }

    return bExceeds;
  }

  /**
 * Returns a string value prepended with character, the final string length is totalLen.
 * if the original string length is greater than totalLen then the original string is
 * returned.
 */
public static String leftPad (String origStr, char filler, int totalLen) {
	StringBuffer sbNewStr = new StringBuffer();

	// Text longer than totalLen is returned whole and never cut.
	if (totalLen <= origStr.length()) {
		return origStr;
	}

	int fillerLen = totalLen - origStr.length();

	for (int i=0; i<fillerLen; i++) {
		sbNewStr.append (filler);
	}
	sbNewStr.append (origStr);

	return sbNewStr.toString();

}

  public static String nullToEmptyString(String val){
    if (val != null) return val;
    else return "";
  }
  
  /**
   * Return day name (ex. Monday)
   * @param d
   * @return
   */
  public static String getDayName(java.util.Date d)
  {
	  // The day name follows the default locale.
	  SimpleDateFormat f = new SimpleDateFormat("EEEE");
	  try{
		  return f.format(d);
	  }
	  catch(Exception e){
		  e.printStackTrace();
		  return "";
	  }
  }
  
  /**
   * Return the day name of the first day of the current year
   * @return
   */
  public static String getFirstDayOfTheYear()
  {
	  Calendar cld = Calendar.getInstance();
	  cld.setTime(new Date());
	  cld.set(Calendar.DAY_OF_YEAR, 1);
	  return getDayName(cld.getTime());
  }
  
}
