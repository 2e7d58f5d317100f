package com.pelvovex.fw.dems.xml;

import java.io.Serializable;

//YEAR or MONTH or DAY or HOUR or MIN or SEC or MSEC or TIMEZONE
/**
 * 
 * DateTimeTokenType represents a token type of the 
 * date-time string of a given data type
 *
 *
 */
class DateTimeTokenType implements Serializable {
	static final long serialVersionUID = -4063597722312841230L;
	/**
	 * A type is defined only by its length range and character sets; equals compares these fields,
	 * so MONTH, DAY, HOUR, MIN and SEC are all equal to one another, as are DURATION_MONTH and
	 * DURATION_MIN.
	 */
	public static final DateTimeTokenType MINUS_SIGN = new DateTimeTokenType(1, 1, "-");
	/**
	 * At least four digits and no upper bound, so getNextToken keeps reading digits until the
	 * first non-digit.
	 */
	public static final DateTimeTokenType YEAR = new DateTimeTokenType(4, Integer.MAX_VALUE, "0123456789");
	public static final DateTimeTokenType MONTH = new DateTimeTokenType(2, 2, "0123456789");
	public static final DateTimeTokenType DAY = new DateTimeTokenType(2, 2, "0123456789");
	
	public static final DateTimeTokenType PLUSMINUS_SIGN = new DateTimeTokenType(1, 1, "+-");
	public static final DateTimeTokenType HOUR = new DateTimeTokenType(2, 2, "0123456789");
	public static final DateTimeTokenType MIN = new DateTimeTokenType(2, 2, "0123456789");
	
	public static final DateTimeTokenType COLON = new DateTimeTokenType(1, 1, ":");
	public static final DateTimeTokenType DOT = new DateTimeTokenType(1, 1, ".");
	
	public static final DateTimeTokenType SEC = new DateTimeTokenType(2, 2, "0123456789");
	/**
	 * Any number of fraction digits, but at least one.
	 */
	public static final DateTimeTokenType MSEC = new DateTimeTokenType(1, Integer.MAX_VALUE, "0123456789");
	public static final DateTimeTokenType TIME_SEPARATOR = new DateTimeTokenType(1, 1, "T");
	public static final DateTimeTokenType DURATION_DESIGN = new DateTimeTokenType(1, 1, "P");
	/**
	 * The last two arguments are the terminating and mandatory character. checkNextToken succeeds
	 * only after two allowed characters are read with the mandatory one among them, e.g. "12Y";
	 * getNextToken drops the terminating character, so the value is "12".
	 */
	public static final DateTimeTokenType DURATION_YEAR = new DateTimeTokenType(2, Integer.MAX_VALUE, "0123456789Y", 89, 89);
	public static final DateTimeTokenType DURATION_MONTH = new DateTimeTokenType(2, Integer.MAX_VALUE, "0123456789M", 77, 77);
	public static final DateTimeTokenType DURATION_DAY = new DateTimeTokenType(2, Integer.MAX_VALUE, "0123456789D", 68, 68);
	public static final DateTimeTokenType DURATION_HOUR = new DateTimeTokenType(2, Integer.MAX_VALUE, "0123456789H", 72, 72);
	public static final DateTimeTokenType DURATION_MIN = new DateTimeTokenType(2, Integer.MAX_VALUE, "0123456789M", 77, 77);
	/**
	 * Also allows '.' and ',' so fractional seconds stay in one token.
	 */
	public static final DateTimeTokenType DURATION_SEC = new DateTimeTokenType(2, Integer.MAX_VALUE, "0123456789.,S", 83, 83);
	public static final DateTimeTokenType UTC_TIMEZONE = new DateTimeTokenType(1, 1, "Z");
	/**
	 * Package-visible on purpose: TokenManager reads mandatoryChar directly.
	 */
	int minLength;
	int maxLength;
	String chars = "";
	/**
	 * -1 means the type has no terminating or mandatory character.
	 */
	int endChar = -1;
	int mandatoryChar = -1;
	/**
	 * Constructor for a optional time token without ending character
	 * @param aValidChar the valid characters of the token
	 * @param aMinLength the minimum length of the token
	 * @param aMaxLength the maximum length of the token
	 */
	public DateTimeTokenType(int aMinLength, int aMaxLength, String aValidChar) {
		minLength = aMinLength;
		maxLength = aMaxLength;
		chars = aValidChar;
		endChar = -1;
		mandatoryChar = -1;
	}

	/**
	 * Constructor for a time token with an ending character
	 * @param aMinLength the minimum length of the token
	 * @param aMaxLength the maximum length of the token
	 * @param aValidChar the valid characters of the token
	 * @param aTerminatingChar the character that ends the token
	 */
	public DateTimeTokenType(int aMinLength, int aMaxLength, String aValidChar, int aTerminatingChar) {
		minLength = aMinLength;
		maxLength = aMaxLength;
		chars = aValidChar;
		endChar = aTerminatingChar;
		mandatoryChar = -1;
	}

	/**
	 * Constructor for a time token with an ending and a mandatory character
	 * @param aMinLength the minimum length of the token
	 * @param aMaxLength the maximum length of the token
	 * @param aValidChar the valid characters of the token
	 * @param aTerminatingChar the character that ends the token
	 * @param aMandatoryChar the character that must appear in the token
	 */
	public DateTimeTokenType(int aMinLength, int aMaxLength, String aValidChar, int aTerminatingChar, int aMandatoryChar) {
		minLength = aMinLength;
		maxLength = aMaxLength;
		chars = aValidChar;
		endChar = aTerminatingChar;
		mandatoryChar = aMandatoryChar;
	}
	
	/**
	 * Test if the object contains exactlly the same properties
	 * @param aObj The object that should be tested
	 * @return true if they two objects are exactlly in the same type and with the same properties
	 */
	public boolean equals(Object aObj) {
		// Value equality, so two separately built types with equal fields are interchangeable.
		if (this==aObj) return true;
		if (!(aObj instanceof DateTimeTokenType)) return false;
		DateTimeTokenType another = (DateTimeTokenType) aObj;
		return another.minLength == minLength &&
		       another.maxLength == maxLength &&
		       another.chars.equals(chars) &&
		       another.endChar == endChar &&
		       another.mandatoryChar == mandatoryChar;
	}

	/**
	 * Get the hashCode
	 * @return a hashCode based on the valid characters
	 */
	public int hashCode() {
		// Consistent with equals, since equal types always have equal chars.
		return chars.hashCode();
	}

	/**
	 * Test if a character is a valid charater of this token type
	 * @param aC the character to test
	 * @return true if it is valid
	 */
	public boolean isValidChar(int aC) {
		// The -1 that read() returns at end of input is in no chars string, so end of input is
		// never a valid character.
		return chars.indexOf(aC) != -1;
	}

	/**
	 * Test if a character is a ending character of this token type
	 * @param aC the character to test
	 * @return true if it is a ending character
	 */
	public boolean isTerminatingChar(int aC) {
		return endChar == aC;
	}

	/**
	 * Get the maximum length of the token 
	 * @return The maximum length of the token
	 */
	public int getMaxLength() {
		return maxLength;
	}

	/**
	 * Get the minimum length of the token 
	 * @return The minimum length of the token
	 */
	public int getMinLength() {
		return minLength;
	}

}
