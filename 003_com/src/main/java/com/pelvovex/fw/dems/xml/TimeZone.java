package com.pelvovex.fw.dems.xml;

import java.io.Serializable;

public class TimeZone implements Serializable {
	static final long serialVersionUID = 6331020751252725745L;
	private int offset;
	
	/**
	 * Constructor of TimeZone
	 * @param aHour The hour offset value
	 * @param aMin The min offset value 
	 */
	public TimeZone(int aHour, int aMin) {
		// e.g. (5, 30) gives an offset of 330 minutes.
		offset = aHour*60 + aMin;
	}

	/**
	 * Constructor of TimeZone
	 * @param aMinOffset The min offset value 
	 */
	public TimeZone(int aMinOffset) {
		offset = aMinOffset;
	}

	/**
	 * Convert the TimeZone to a java.util.TimeZone 
	 * @return The corresponding java.util.TimeZone
	 */
	public java.util.TimeZone toJavaUtilTimeZone() {
		// Builds an ID from toString, e.g. "GMT+05:30".
		return java.util.TimeZone.getTimeZone("GMT"+toString());
	}

	/**
	 * Convert the TimeZone to a string
	 * @return a string representing the TimeZone
	 */
	public String toString() {
		// A zero offset prints as "Z", not "+00:00".
		if (offset == 0) return "Z";
		int lOffset = offset;
		if (offset <= 0) lOffset = -offset;		
		
		int hour = lOffset/60;
		String hourStr;
		if (hour > 9) {
			hourStr = String.valueOf(hour);
		} else {
			hourStr = "0" + String.valueOf(hour);
		}
		int min = lOffset - hour * 60;
		String minStr;
		if (min > 9) {
			minStr = String.valueOf(min);
		} else {
			minStr = "0" + String.valueOf(min);
		}
		// e.g. -90 gives "-01:30" and 330 gives "+05:30".
		String sign = offset <= 0 ? "-" : "+";
		return sign + hourStr + ":" + minStr;
	}
}
