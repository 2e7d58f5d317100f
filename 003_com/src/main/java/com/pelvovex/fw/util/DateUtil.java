package com.pelvovex.fw.util;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Logger;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Static conversions between Date, String, Timestamp and Calendar. Most failures are rethrown as
 * GException.
 */
public class DateUtil {

    //constants
    public static final String FORMAT_DEFAULT_DATE = "yyyy-MM-dd";
    public static final String FORMAT_DEFAULT_TIME = "HH:mm:ss:SSS z";
    public static final String FORMAT_DEFAULT_DATE_TIME = "yyyy-MM-dd HH:mm:ss:SSS z";
    
    // Following SAML 2.0 specification for defined format.
    // Example: 2010-11-12T13:42:10Z
    public static final String TIMESTAMP_FORMAT_SAML = "yyyy-MM-ddTHH:mm:ssz";
    private static TimeZone gmtZone      = TimeZone.getTimeZone("GMT"); 
    private static final String TIMESTAMP_FORMAT_SAML_INTERNAL = "yyyy-MM-dd HH:mm:ssz";

    /**
     * Fallback patterns for convertStringToDate, tried in this order. The first one that parses
     * wins, so order matters.
     */
    private static final String [] FORMATS_DATES = {
    		FORMAT_DEFAULT_DATE_TIME,
    		"MM/dd/yyyy HH:mm:ss z",
    		"MM/dd/yyyy HH:mm:ss",
    		"MM-dd-yyyy HH:mm:ss z",
    		"MM-dd-yyyy HH:mm:ss",
    		"yyyy-MM-dd HH:mm:ss z",
    		"yyyy-MM-dd HH:mm:ss",
    		"yyyy/MM/dd HH:mm:ss z",
    		"yyyy/MM/dd HH:mm:ss",
    		};
  
    /**
     * Get current date and time using the default formats: yyyy-MM-dd and HH:mm:ss:SSS z
     * @return Current date and time
     */
    public static String getCurrentDateAndTime(){
    	String retVal = null;
    	retVal = getCurrentDate() + " " + getCurrentTime();
    	return retVal;
    }
    
    /**
     * Get current date using the default format: yyyy-MM-dd
     * @return Current date, null on error
     */
    public static String getCurrentDate(){
		String sDate = null;
		try{
			sDate = convertDateToString(new Date(), FORMAT_DEFAULT_DATE);
		}
		catch (GException e){
			// Failures are logged and null is returned instead of throwing.
			Logger.log(300, null, e, "Failed getting current date", 100);
		}
		return sDate;
    }

    /**
     * Get current time using the default format: "HH:mm:ss:SSS z";
     * @return Current time, null on error
     */
    public static String getCurrentTime(){
		String sDate = null;
		try{
			sDate = convertDateToString(new Date(), FORMAT_DEFAULT_TIME);
		}
		catch (GException e){
			Logger.log(300, null, e, "Failed getting current time", 100);
		}
		return sDate;
    }
    
    /**
     * Convert a Date input to String using a given format.
     * If format text is null, use the default format, then convert to String.
     * @param _date input Date
     * @param _format input format string, can be null and in this case the default format.
     * @return converted string
     * @throws GException on error or null date.
     */
    public static String convertDateToString(Date _date, String _format)
		throws GException
	{
    	return convertDateToString(_date, _format, null);
    }
    
    /**
     * Convert a Date input to String using a given format.
     * If format text is null, use the default format, then convert to String.
     * @param _date input Date
     * @param _format input format string, can be null and in this case the default format.
     * @param _timezone time zone to format in, can be null and in this case the default time zone.
     * @return converted string
     * @throws GException on error or null date.
     */
    public static String convertDateToString(Date _date,
											 String _format,
											 TimeZone _timezone)
	throws GException
    {
		String retVal;
		
		// The SAML constant is only a marker compared by equals. It is never handed to
		// SimpleDateFormat; dateToString builds that form instead.
		if (TIMESTAMP_FORMAT_SAML.equals(_format)){
			//use our own special formatin method for SAML access...
			retVal = dateToString(_date);
		}
		else{
			SimpleDateFormat sdf = null;
			if (_format != null){
				sdf = new SimpleDateFormat(_format);
			}
			else{
				// With no pattern, SimpleDateFormat uses the default locale's pattern.
				sdf = new SimpleDateFormat();
			}
			if (null != _timezone){
				sdf.setTimeZone(_timezone);
			}
			else{
				// A null zone means the JVM default zone.
				sdf.setTimeZone(TimeZone.getDefault());
			}
			try{
				retVal = sdf.format(_date);
			}
			catch (Exception e){
				throw GException.packageException(e,
												  "Failed to convert date to String: ",
												  10L);
			}
		}
		return retVal;
    }

    
    /**
     * Convert an input date String with a given date format into a java.util.Date object.
     * If the date format is not given, use a default format array and try
     * to convert the date using the different formats.
     * @param _textDate input date String like 31/12/2003
     * @param _format String format
     * @return A java.util.Date object of the converted date
     */    
    public static Date convertStringToDate(String _textDate, String _format)
		throws GException
	{
    	Date date = null;
    	SimpleDateFormat sdf = null;
    	int  nPos = 0;
    	Throwable eFirst = null;

    	// With an explicit format nPos stays 0, so a failed parse falls back to FORMATS_DATES from
    	// its first entry. Without one, entry 0 is used first and nPos starts at 1.
    	if (_format != null){
    		sdf = new SimpleDateFormat(_format);
    	}
    	else{
    		sdf = new SimpleDateFormat(FORMATS_DATES[nPos++]);
    	}

    	while ((null == date) && (nPos <= FORMATS_DATES.length)){
    		try
			{
				// An explicit format is lenient, so out-of-range fields roll over instead of
				// failing; the fallback patterns are strict, so none reads another's text. A null
				// text throws and is handled like a parse failure.
				sdf.setLenient(nPos == 0);
				date = sdf.parse(_textDate);
    		}
    		catch (Exception e){
    			date = null;
    			// Installs the next fallback pattern; once the last has failed, nPos passes the end
    			// and the loop stops. Only the first exception is kept, to become the cause.
    			sdf = new SimpleDateFormat(FORMATS_DATES[Math.min(nPos++, FORMATS_DATES.length - 1)]);
    			if (null == eFirst){
    				eFirst = e;
    			}
    		} 
    	}

    	if (null == date){
    		throw GException.packageException(eFirst,
    										  "Failed to convert string to TimeStamp: " + _textDate,
    										  10L);
    	}

    	return date;
    }
    
    /**
     * Convert an XML Schemed dateTime Date input String with a XS_DATE of "yyyy-MM-ddThh:mm::ss Z"
     * to a java.util.Date object
     * @param _textDate input date String of XS_DATE "yyyy-MM-ddThh:mm::ss Z" format
     * @return A java.util.Date object of the converted date
     * @throws GException on error or null value.
     */
    public static Date convertXSDStringToDate(String _textDate)
		throws GException
    {
		try
		{
			XmlSchemaDateFormat sdf = new XmlSchemaDateFormat();
			return sdf.parse(_textDate);
		}
		catch (Exception e){
			throw GException.packageException(e,
											  "Failed to convert string to TimeStamp: " + _textDate,
											  10L);
		}
    }
    
    /**
     * Convert a Date to an XML Schemed dateTime Date String with a XS_DATE of "yyyy-MM-ddThh:mm::ss.SSSZ"
     * @param date input Date
     * @return A converted date String as "yyyy-MM-ddThh:mm:s s. SSS Z"
     * @throws GException on error or null value.
     */
    public static String convertDateToXSDString(Date date)
	throws GException
    {	
    	XmlSchemaDateFormat sdf = new XmlSchemaDateFormat();
    	return sdf.format(date);
    }
    
    /**
     * Convert a String to a Timestamp object with a given format.
     * If format text is null, use the default format, then convert to String.
     * @param _textTS input string of the timestamp value 
     * @param _format input format string, can be null and in this case the default format.
     * @return converted Timestamp object
     */
    public static Timestamp convertStringToTimeStamp(String _textTS, String _format)
		throws GException
    {
    	Timestamp ts = null;
		try
		{
			Date date = convertStringToDate(_textTS, _format);
			// date is never null here, because convertStringToDate throws rather than return null.
			ts = new Timestamp(date.getTime());
			
			return ts;
		}
		catch (Exception e){
			throw GException.packageException(e,
											  "Failed to convert string to TimeStamp: ",
											  10L);
		}
    }

    /**
     * takes the input string date and formats it into a calendar object.
     * @param _textDate String formatted date
     * @param _format Format of the date
     * @return calendar which is derived from the string date
     * @throws GException if date is not formatted correctly
     */
    public static Calendar convertStringToCalendar(String _textDate, String _format)
	throws GException
	{
    	return DateUtil.getCalendarFromDate(convertStringToDate(_textDate,_format));

	}
    
    /**
     * Convert a Timestamp to a String with a given format.
     * If format text is null, use the default format, then convert to String.
     * @param _ts input Timestamp
     * @param _format input format string, can be null and in this case the default format.
     * @return converted string
     * @throws GException on error or null Timestamp.
     */
    public static String convertTimestampToString(Timestamp _ts, String _format)
		throws GException
    {
    	String retVal = "";
		Date date = null;
		SimpleDateFormat sdf = null;
		// No zone is set, so the JVM default zone applies.
		if (_format != null){
			sdf = new SimpleDateFormat(_format);
		}
		else{
			sdf = new SimpleDateFormat();
		}

		try
		{
			// A null _ts throws here and is rethrown as GException.
			date = new Date(_ts.getTime());
			retVal = sdf.format(date);
		}
		catch (Exception e){
			throw GException.packageException(e,
											  "Failed to convert date to String: ",
											  10L);
		}
    	return retVal;
	}
    
    public static Timestamp getTimestampFromDate(Date date)
		throws GException
	{
		try{
			if (null == date){
				throw new GException("DateUtil::getTimestampFromDate() received a null Date object");
			}
			return new Timestamp(date.getTime());
		}
		catch (GException g){
			// Rethrown unchanged so the null-date GException is not wrapped again by the next
			// catch.
			throw g;
		}
		catch (Exception e){
			throw GException.packageException(e,
											  "Exception in DateUtil::getTimestampFromDate().  date = " + date.toString(),
											  2101L);
		}
	}

    public static java.sql.Date getSqlDateFromUtilDate(Date date)
		throws GException
	{
		try{
			if (null == date){
				throw new GException("DateUtil::getSqlDateFromUtilDate() received a null Date object");
			}
			return new java.sql.Date(date.getTime());
		}
		catch (Exception e){
			throw GException.packageException(e,
											  "Exception in DateUtil::getSqlDateFromUtilDate().");
		}
	}

    public static Calendar getCalendarFromDate(Date date)
		throws GException
	{
		try{
			if (null == date){
				throw new GException("DateUtil::getCalendarFromDate() received a null Date object");
			}
			// Uses the JVM default zone and locale.
			Calendar retCal = Calendar.getInstance();
			retCal.setTime(date);	
			return retCal;	
		}
		catch (Exception e){
			throw new GException(e, "Exception in DateUtil::getCalendarFromDate().");
		}
	}

    public static XMLGregorianCalendar getCurrentDateAndTimeAsXmlCalendar()
    throws GException
{
	try{
		// The current time in the default zone, carrying that zone's offset.
		return DatatypeFactory.newInstance()
		        .newXMLGregorianCalendar(new GregorianCalendar());
		
	}
	catch (Exception e){
		throw new GException(e, "Exception in DateUtil::getCalendarFromDate().");
	}
}
    public static Calendar getCalendarFromTimestamp(Timestamp ts)
		throws GException
	{
		try{
			if (null == ts){
				throw new GException("DateUtil::getCalendarFromTimestamp() received a null Timestamp object");
			}
			Calendar retCal = Calendar.getInstance();
			retCal.setTime(new Date(ts.getTime()));
			return retCal;	
		}
		catch (Exception e){
			throw new GException(e, "Exception in DateUtil::getCalendarFromTimestamp().");
		}
	}
    
    private static Date stringToDate(String _sDate)
		throws GException
	{
		Date dDate = null;
		// Rewrites "2010-11-12T13:42:10Z" to "2010-11-12 13:42:10+0" before parsing with the
		// internal pattern. Every T and Z in the text is replaced, not just the separators.
		_sDate = _sDate.replace('T', ' ');
		_sDate = _sDate.replace('Z', '+');
		_sDate = _sDate + "0";
		dDate = convertStringToDate(_sDate, TIMESTAMP_FORMAT_SAML_INTERNAL);
		return dDate;
    }
    
    /**
     * Write date in format "yyyy-MM-ddTHH:mm:ssZ"
     * @param _date date to be written
     * @return date converted to string
     * @throws GException
     */
    private static String dateToString(Date _date)
		throws GException
    {
		String sDate = null;
		sDate = convertDateToString(_date, TIMESTAMP_FORMAT_SAML_INTERNAL, gmtZone);
		// Characters 0-9 hold the date and 11-18 the time. The zone text after them is dropped and
		// Z appended, so "2010-11-12 13:42:10GMT" becomes "2010-11-12T13:42:10Z".
		sDate = sDate.substring(0, 10) + "T" + sDate.substring(11, 19) + "Z";
		return sDate;
    }
        
    public static Date subtractMinutesFromDate(Date date, int min){
    	// The cast selects the long overload. Without it the call resolves to this same method and
    	// recurses until the stack overflows. The same applies to the two wrappers below.
    	return subtractMinutesFromDate(date, (long)min);
    }
    
    public static Date subtractSecondsFromDate(Date date, int sec){
    	return subtractSecondsFromDate(date, (long)sec);
    }
    
    public static Date addMinutesToDate(Date date, int min){
    	return addMinutesToDate(date, (long)min);
    }
    
    public static Date subtractMinutesFromDate(Date date, long min){
    	
    	long time = date.getTime();				//time in milliseconds
    	// The multiplication is done in long, so large values do not wrap. Example: 90 min is
    	// 5,400,000 ms.
    	return new Date(time - (min * 60 * 1000)); //convert given min to millis and subtract from date 
    }
    
    public static Date subtractSecondsFromDate(Date date, long sec){
    	
    	long time = date.getTime();				//time in milliseconds
    	return new Date(time - (sec * 1000)); //convert given sec to millis and subtract from date 
    }

    public static Date addMinutesToDate(Date date, long min){
    	
    	long time = date.getTime();				//time in milliseconds
    	return new Date(time + (min * 60 * 1000)); //convert given min to millis and add to date 
    	    	
    }
    
    public static Date gmtStringToDate(String dateStr) throws GException{
    	try{
    		// Same pattern as dateToGMTString, e.g. "11-12-2010 13:42:10 GMT". On failure,
    		// convertStringToDate still tries the FORMATS_DATES fallbacks.
    		return convertStringToDate(dateStr, "MM-dd-yyyy HH:mm:ss z");

    	}
    	catch (GException ex){
    		throw GException.packageException(GException.class, ex,
    				"Error in convert string (" + dateStr + ") to date format");
    	}
    }
    
    public static String dateToGMTString(Date date) throws GException{
       	try{
    		// Always formatted in GMT, whatever the JVM default zone is.
    		return convertDateToString(date, "MM-dd-yyyy HH:mm:ss z", gmtZone);
    	}
    	catch (GException ex){
    		throw GException.packageException(GException.class, ex,
    				"Error in convert date (" + date + ") to GMT string");
    	}
    }

    
    public static boolean isValidDate (String str, String format){
    	try {
    		// Strict parsing rejects rolled-over fields such as "2010-02-30". Only ParseException
    		// gives false. A null string or an invalid pattern throws to the caller.
    		SimpleDateFormat sdf = new SimpleDateFormat(format);
    		// strict parsing, out-of-range fields are rejected
    		sdf.setLenient(false); 
    		sdf.parse(str);            
    		return true; 
    	} 
    	catch (ParseException pe) { 
    		return false; 
    	} 
    }

    /**
     * Same check as isValidDate.
     */
    public static boolean isValidTime (String str, String format)  throws GException{
    	try {
    		SimpleDateFormat sdf = new SimpleDateFormat(format);
    		sdf.setLenient(false); 
    		sdf.parse(str);            
    		return true; 
    	} 
    	catch (ParseException pe) { 
    		return false; 
    	} 
    }

    
    public static boolean equals (final Date date1, final Date date2){
    	// Compares calendar days only: both sides are cut to midnight in the default zone, so
    	// 10:00 and 23:00 on one day are equal.
    	final Calendar cal1 = truncate(date1);
    	final Calendar cal2 = truncate(date2);
    	
    	return cal1.equals(cal2);
    }
    
    public static boolean equals (final String date1, final String date2, final String format) throws GException{
    	return equals(convertStringToDate(date1, format), convertStringToDate(date2, format));
    }
    
    public static boolean equals (final String date1, final Date date2, final String format) throws GException{
    	return equals(convertStringToDate(date1, format), date2);
    }
    
    public static boolean equals (final Date date1, final String date2, final String format) throws GException{
    	return equals(date1, convertStringToDate(date2, format));
    }
    
    
    public static boolean before (final Date date1, final Date date2){
    	// Day-level comparison, as in equals; two times on the same day are not before each other.
    	final Calendar cal1 = truncate(date1);
    	final Calendar cal2 = truncate(date2);
    	
    	return cal1.before(cal2);
    }
    
    public static boolean before (final String date1, final String date2, final String format) throws GException{
    	return before(convertStringToDate(date1, format), convertStringToDate(date2, format));
    }
    
    public static boolean before (final String date1, final Date date2, final String format) throws GException{
    	return before(convertStringToDate(date1, format), date2);
    }
    
    public static boolean before (final Date date1, final String date2, final String format) throws GException{
    	return before(date1, convertStringToDate(date2, format));
    }
    
    
    public static boolean after (final Date date1, final Date date2){
    	// Day-level comparison, as in equals; two times on the same day are not after each other.
    	final Calendar cal1 = truncate(date1);
    	final Calendar cal2 = truncate(date2);
    	
    	return cal1.after(cal2);
    }
    
    public static boolean after (final String date1, final String date2, final String format) throws GException{
    	return after(convertStringToDate(date1, format), convertStringToDate(date2, format));
    }
    
    public static boolean after (final String date1, final Date date2, final String format) throws GException{
    	return after(convertStringToDate(date1, format), date2);
    }
    
    public static boolean after (final Date date1, final String date2, final String format) throws GException{
    	return after(date1, convertStringToDate(date2, format));
    }
    
    public static Calendar changeTime (Calendar date, int hour, int min, int sec){
    	// Only year, month and day are taken from date, and the result is in the default zone.
    	// Being lenient, hour 25 rolls to 01:00 on the next day.
    	return new GregorianCalendar(date.get(Calendar.YEAR),
    								 date.get(Calendar.MONTH),
    								 date.get(Calendar.DATE),
    								 hour,
    								 min,
    								 sec);
    }
    
    public static Date changeTime (Date date, int hour, int min, int sec){
    	GregorianCalendar oldCal = new GregorianCalendar();
    	oldCal.setTime(date);
    	return changeTime(oldCal, hour, min, sec).getTime();
    }
    
    public static Date changeTime (String date, int hour, int min, int sec, String format) throws GException{
    	return changeTime(convertStringToDate(date,format), hour, min, sec);
    }
    
    public static Calendar truncate (Calendar date){
    	return changeTime(date, 0, 0, 0);
    }
    
    public static Date changeTimeinDateFromString (Date date, String time)
    {
 
    	GregorianCalendar oldCal = new GregorianCalendar();
    	oldCal.setTime(date);
    	 // The branch is chosen by colon count. "9:30" and "12:30" get seconds 0,
    	 // while "9:30:15" and "1:2:3" set all three fields.
    	 // Text without a colon throws StringIndexOutOfBoundsException.
    	 int tindex=time.indexOf(':');
    	 int tlastIndex=time.lastIndexOf((":"));
    	System.out.println(time+" "+tindex);
    	String s1=time.substring(0,tindex);
    	if(tindex==tlastIndex)
    	{
    		String s2=time.substring(tindex+1);
    		int hour=Integer.parseInt(s1);
    		int min=Integer.parseInt(s2);
    		int sec=0;
    		return changeTime(oldCal, hour, min, sec).getTime();
    	}
    	else	 
    	{
    		String s2=time.substring(tindex+1,tlastIndex);
        	 String s3=time.substring(tlastIndex+1);
           	int hour=Integer.parseInt(s1);
    		int min=Integer.parseInt(s2);
    		int sec=Integer.parseInt(s3);
    		return changeTime(oldCal, hour, min, sec).getTime();
    	    
    	  
    	}
    }
    
    public static Calendar truncate (Date date){
    	GregorianCalendar oldCal = new GregorianCalendar();
    	oldCal.setTime(date);
    	return truncate(oldCal);
    }
    
    public static Calendar truncate (String date, String format) throws GException{
    	GregorianCalendar oldCal = new GregorianCalendar();
    	oldCal.setTime(convertStringToDate(date,format));
    	return truncate(oldCal);
    }
    
    public static Timestamp getCurrentDateAndTimeAsGMTTimestamp(){
    	Calendar cal = Calendar.getInstance(gmtZone);
    	// The millis are an absolute instant, so the GMT zone does not change the Timestamp value.
    	return new Timestamp(cal.getTimeInMillis());
    }
    
    public static Calendar getCurrentDateAndTimeAsGMTCalendar(){
    	return Calendar.getInstance(gmtZone);
    }
    
    /**
     * Convert a UTC time to an appropirate timezone easily
     *
     * @param tz the destination time zone
     * @param now UTC time
     *
     * @return Gregorian Calendar at destination timezone moment
     */
    public static Calendar alignTimeZone (TimeZone tz,
    									  Calendar now){
        // Only raw ZONE_OFFSET is used; daylight saving is ignored. With now at offset 0 and tz at
        // +3,600,000, the instant moves forward one hour.
        int nowOff = now.get(Calendar.ZONE_OFFSET);

        GregorianCalendar calendar = new GregorianCalendar (tz);
        int destOff = calendar.get(Calendar.ZONE_OFFSET);
    	int deltaMillis = -nowOff + destOff;
        calendar.setTimeInMillis(now.getTimeInMillis() + deltaMillis);

        return calendar;
    }

}
