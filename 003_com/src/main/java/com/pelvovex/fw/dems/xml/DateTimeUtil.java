package com.pelvovex.fw.dems.xml;

import java.math.BigDecimal;

class DateTimeUtil {
	/**
	 * Convert a int value a 2 digit string. The leading zero is added if needed
	 * @param aHour the int value
	 * @return the 2 digit string
	 */
	public static String toTwoDigitStr(int aHour) {
		// e.g. 7 gives "07"; values of 100 or more are returned unshortened.
		if (aHour >= 10) return String.valueOf(aHour);
		return "0" + String.valueOf(aHour);
	}

	/**
	 * Convert a int value a 4 digit string. The leading zeros are added if needed
	 * @param aHour the int value
	 * @return the 4 digit string
	 */
	public static String toFourDigitStr(int aHour) {
		// e.g. 7 gives "0007" and 12345 gives "12345"; nothing is truncated.
		if (aHour >= 1000) return String.valueOf(aHour);
		if (aHour >= 100) return "0" + String.valueOf(aHour);
		if (aHour >= 10) return "00" + String.valueOf(aHour);
		return "000" + String.valueOf(aHour);
	}

	/**
	 * Convert a int value a 3 digit string. The leading zeros are added if needed
	 * @param aMsec the int value
	 * @return the 3 digit string
	 */
	public static String toThreeDigitStr(int aMsec) {
		// e.g. 5 gives "005" and 42 gives "042".
		if (aMsec >= 100) return String.valueOf(aMsec);
		if (aMsec >= 10) return "0" + String.valueOf(aMsec);
		return "00" + String.valueOf(aMsec);
	}

	/**
	 * Convert a BigDecimal value a 2 digit string. The leading zero is added if needed
	 * @param aVal the BigDecimal value
	 * @return the 2 digit string
	 */
	public static String toTwoDigitStr(BigDecimal aVal) {
		// Only the integer part decides the padding, e.g. 7.5 gives "07.5" and 12.25 gives
		// "12.25".
		if (aVal.intValue() >= 10) return aVal.toString();
		return "0" + aVal.toString();
	}

	/**
	 * Test if it is a valid month value 
	 * @param aMonth The month
	 * @return True, if it is
	 */
	public static boolean isMonthValid(int aMonth) {
		return aMonth <= 12 && aMonth >= 1;
	}

	/**
	 * Test if it is a valid day value 
	 * @param aDay The day
	 * @return True, if it is
	 */
	public static boolean isDayValid(int aDay) {
		return aDay <= 31 && aDay >= 1;
	}

	/**
	 * Test if it is a valid hour value 
	 * @param aHour The hour
	 * @return True, if it is
	 */
	public static boolean isHourValid(int aHour) {
		return aHour <= 23;
	}

	/**
	 * Test if it is a valid min value 
	 * @param aMin The min
	 * @return True, if it is
	 */
	public static boolean isMinValid(int aMin) {
		return aMin <= 59;
	}

	/**
	 * Test if it is a valid sec value 
	 * @param aSec The sec
	 * @return True, if it is
	 */
	public static boolean isSecValid(int aSec) {
		// 60 is allowed so a leap second passes.
		return aSec <= 60;
	}

	/**
	 * Test if the Gregorian Calendar Date is valid
	 * @param aYear the year
	 * @param aMonth the month
	 * @param aDay the day
	 * @return true if it is valid
	 */
	public static boolean isDateValid(int aYear, int aMonth, int aDay) {
		// Year 0 is always rejected.
		if (aYear == 0) return false;
		if (aMonth > 12) return false;
		if (aDay > 31) return false;
	    // a year divisible by 4 is a leap year, except centuries not divisible by 400
	    if ((aYear % 4 == 0 && (aYear % 100 != 0 || aYear % 400 == 0)) && aMonth == 2 && aDay > 29) {
			return false;
	    }
	    if (!(aYear % 4 == 0 && (aYear % 100 != 0 || aYear % 400 == 0)) && aMonth == 2 && aDay > 28) {
			return false;
	    }
	    
	    // Day is already at most 31 here, so these months accept it; all other months, including a
	    // February that passed the checks above, are limited to 30. e.g. February 29 fails at the
	    // check above in 2023 and passes here in 2024.
	    if (aMonth == 1 || aMonth == 3 || aMonth == 5 || aMonth == 7 ||
	    	aMonth == 8 || aMonth == 10|| aMonth == 12) {
	    	return true;
	    }
	    return aDay <= 30;
	}

	/**
	 * Test if the Time is valid
	 * @param aHour the hour [0-23]
	 * @param aMin the min [0-59]
	 * @param aSec the sec [0-60]
	 * @return true if it is valid
	 */
	public static boolean isTimeValid(int aHour, int aMin, int aSec) {
	    return (isHourValid(aHour) && isMinValid(aMin) && isSecValid(aSec));
	}
}
