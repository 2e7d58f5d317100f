package com.pelvovex.fw.util;

import java.sql.Timestamp;

public class ValidateUtil 
{
	/**
	 * Checks if the start date is before or equal to the end date
	 * 
	 * @param startDate Timestamp
	 * @param endDate Timestamp
	 * @return boolean - true if startDate is before or equal to endDate, false otherwise
	 */
	public static boolean isStartDateBeforeEndDate(Timestamp startDate, Timestamp endDate){
		
		// Either argument being null throws NullPointerException. Timestamp.equals compares
		// nanoseconds too.
		if (startDate.before(endDate) || startDate.equals(endDate)){
			return true;
		}
		return false;
	}
	
	/**
	 * Only an Integer or a Long above zero passes; null, Short, BigInteger and other types return
	 * false.
	 */
	public static boolean isPositiveInteger(Object obj){
		boolean valid = false;
		
		if(obj instanceof Integer){
			Integer iValue = (Integer) obj;
			if(iValue > 0){
				valid = true;
			}
			else{
				valid = false;
			}
		}
		else if(obj instanceof Long){
			Long lValue = (Long) obj;
			if(lValue > 0){
				valid = true;
			}
			else{
				valid = false;
			}
		}
		else
		{
			valid = false;
		}


		return valid;
	}
	
	public static boolean isPositiveNumber(float num){
		// NaN fails every comparison, so it returns false here and in isPercentage.
		if(num > 0){
			return true;
		}
		return false;
	}
	
	/**
	 * Checks if the given float is a percentage or not
	 * 
	 * @param p float
	 * @return boolean - true if 0 <= p <= 100
	 */
	public static boolean isPercentage(float p)
	{ 
		if(p >= 0 && p <= 100) 
			return true; 
		return false;  
	}
	/**
	 * Checks if the given double is a percentage or not
	 * 
	 * @param d double
	 * @return boolean - true if 0 <= d <= 100
	 */
	public static boolean isPercentage(double d)
	{ 
		if(d >= 0 && d <= 100) 
			return true; 
		return false;  
	}
}
