package com.pelvovex.fw.dems.xml;

import java.io.Serializable;
import java.math.BigDecimal;

//YEAR or MONTH or DAY or HOUR or MIN or SEC or MSEC or TIMEZONE
/**
 * 
 * DateTimeToken represents a single token of a date-time string
 * together with its token type.
 *
 */
class DateTimeToken implements Serializable {
	/**
	 * Fixed so serialized tokens stay readable across builds of this class.
	 */
	static final long serialVersionUID = -8497793255342514212L;
	public DateTimeTokenType type;
	/**
	 * Starts as "" and stays so after the one-argument constructor until setValue is called.
	 */
	public String value = "";

	/**
	 * Constructor for a empty value time token
	 * @param aType the token type
	 */
	public DateTimeToken(DateTimeTokenType aType) {
		type = aType;
	}

	/**
	 * Constructor for a time token with a value
	 * @param aType the token type
	 * @param aValue the value of the time token
	 */
	public DateTimeToken(DateTimeTokenType aType, String aValue) {
		type = aType;
		value = aValue;
	}

	/**
	 * Set the value as string
	 * @param aValue the value as string
	 */
	public void setValue(String aValue) {
		value = aValue;
	}

	/**
	 * Convert the token value to int
	 * @return the value as integer
	 * @throws NumberFormatException when the value has invalid characters
	 */
    public int toInt() throws NumberFormatException {
		// Accepts a leading sign, e.g. "-05" gives -5; digit runs beyond int range, possible for
		// YEAR or MSEC, throw NumberFormatException.
		return Integer.valueOf(value).intValue();
	}

	/**
	 * Convert the token value to BigDecimal
	 * @return the value as BigDecimal
	 * @throws NumberFormatException when the value has invalid characters
	 */
	public BigDecimal toBigDecimal() throws NumberFormatException {
		// Keeps the scale of the text, e.g. "5.500" gives scale 3.
		return new BigDecimal(value);
	}

	/**
	 * Convert the token value to a string
	 * @return a string that contains the token value
	 */
	public String toString() {
		// Returns the raw text so leading zeros survive, e.g. "05" stays "05".
		return value;
	}

}
