/*
 * Static helpers that check a date string against a pattern, format a date with a pattern read
 * from GlobalSettings, and turn a null BigDecimal into zero.
 */
package com.pelvovex.fw.util;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ValidationUtils {
	
	public static boolean validateDate(String fieldVal, String dateFormat){
		if(fieldVal == null){
			return false;
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
			// SimpleDateFormat is lenient by default and parse may stop before the end, so
			// trailing text can still pass.
			sdf.parse(fieldVal);
		} catch (Exception ex){
			return false;
		}
		return true;
	}
	
	public static String dateToString(Date dd, String datePropertyName){
		if (dd == null){
			return "";
		}
		String dateFormat = GlobalSettings.getInstance().getProperty(datePropertyName);
		
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		return sdf.format(dd);
	}
	
	public static BigDecimal convertBigDecimal(BigDecimal bg){
		if(bg==null){
			return new BigDecimal(0.0);
		}
		return bg;
	}
}
