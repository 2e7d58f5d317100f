/*
 * Models an XML dateTime: date parts, hour, minute, seconds as a BigDecimal, separate
 * milliseconds, an optional zone and a negative-year flag. It is built from numbers, a Calendar, a
 * java.util.Date or a string through DateTimeParser. The month is 0-based on input and through
 * getMonth, but 1-based in storage and in toString. toCalendar, toJavaUtilDate and toString read
 * the same fields, and toString writes milliseconds as three digits.
 */
package com.pelvovex.fw.dems.xml;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * DateTime represents the xml:dateTime construct.
 * In additional to the date and time attributes it includes a optional timezone
 *
 */
public class DateTime extends DateTimeBase implements Serializable
{

	/**
		to seed the ObjectStreamClass
	 */
	static final long serialVersionUID = 5257946622307480648L;

   public DateTime(int year, int month, int day, int hour, int min, BigDecimal sec, int msec, TimeZone timeZone, boolean isNegative) throws DateTimeException
    {
        setParams( year,  month, day,  hour, min,  sec,  msec,  timeZone, isNegative);
    }

    /**
     * Calendar's month is already zero-based, so it passes straight through. Seconds become a
     * whole-number BigDecimal, and the sign is always false.
     */
    public DateTime(Calendar cal) throws DateTimeException {
        this( cal.get(Calendar.YEAR),
              cal.get(Calendar.MONTH),
              cal.get(Calendar.DAY_OF_MONTH),
              cal.get(Calendar.HOUR_OF_DAY),
              cal.get(Calendar.MINUTE),
              new BigDecimal(cal.get(Calendar.SECOND)),
		cal.get( Calendar.MILLISECOND),
              new TimeZone( cal.getTimeZone().getOffset(cal.getTimeInMillis()) ), 
		false);
    }

    /**
     * The zone stays null when the string carries none.
     */
    public DateTime(String dateTime)   throws DateTimeException
    {
         
        DateTimeParser.parseDateTime(dateTime, null, this);
    }

    /**
     * The fallback zone is used only when the string has no zone of its own.
     */
    public DateTime(String dateTime, TimeZone tzIfNotPartOfStr)   throws DateTimeException {
         
        DateTimeParser.parseDateTime(dateTime, tzIfNotPartOfStr, this);

    }

    /**
     * A DateTime object may be constructed from a java.util.Date object.
     */
    public DateTime(java.util.Date date) {
        setParams(date);
    }



    /**
     * The same as the full overload, with milliseconds set to 0.
     */
    public void setParams(int year, int month, int day, int hour, int min,   BigDecimal sec,   TimeZone timeZone,boolean isNegative)
             throws DateTimeException
    {
	setParams(year, month, day, hour, min, sec, 0, timeZone, isNegative); 
    }

 

    public void setParams(int year, int month, int day, int hour, int min,   BigDecimal sec,   int msec, TimeZone timeZone,boolean isNegative)
                throws DateTimeException
        {
            super.setParams(timeZone);
            this.year = year;
            this.month  = inputMonth(month);
            this.day = day;
            this.hour = hour;
            this.min = min;
            this.sec = sec;
    	    this.milliSecs = msec;
		this.isNegative=isNegative;
            // Both checks run after assignment, so the fields keep the rejected values. sec must
            // be non-null, because intValue is called on it.
            if(!DateTimeUtil.isDateValid(year, this.month, day)) {
                throw new DateTimeException();
            }
            // Seconds are truncated for validation, so 59.9 is checked as 59.
            if(!DateTimeUtil.isTimeValid(hour, min, sec.intValue())) {
                throw new DateTimeException();
            }
    }


    public void setParams(java.util.Date date)  {

       super.setDefaultTimeZone();
     
        // As in Date, the default zone's current offset decides which local fields are read.
        Calendar calendar = Calendar.getInstance(super.getTimeZone().toJavaUtilTimeZone());
        calendar.setTime(date);
        year = calendar.get(Calendar.YEAR);
        month = inputMonth(calendar.get(Calendar.MONTH));
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        min = calendar.get(Calendar.MINUTE);
        sec = new BigDecimal(calendar.get(Calendar.SECOND));
        milliSecs = calendar.get( Calendar.MILLISECOND);
    }

    public java.util.Date toJavaUtilDate() {
        return toCalendar().getTime();
    }

   public Calendar toCalendar()
    {
        // if you change this also change it in toString
        java.util.TimeZone juTimeZone;

        if (timeZone != null)
        {
            juTimeZone = timeZone.toJavaUtilTimeZone();
        }
        else
        {
            juTimeZone = java.util.TimeZone.getTimeZone("GMT+00:00");
        }

        GregorianCalendar calendar = new GregorianCalendar(juTimeZone);
        // The seconds are truncated to whole seconds here; sub-second precision comes only from
        // milliSecs.
        calendar.set(year,outputMonth(month),day,hour,min,sec.intValue());
       
	calendar.set( Calendar.MILLISECOND, milliSecs);
	// Era 0 (BC) represents a negative year and era 1 (AD) a positive one.
	if (isNegative)
		calendar.set(Calendar.ERA, 0);
	else
		calendar.set(Calendar.ERA, 1);
        return calendar;
    }
    public String toString()
    {
        // if you change this also change it in toCalendar
        String yearStr  = DateTimeUtil.toFourDigitStr(year);
        String monthStr = DateTimeUtil.toTwoDigitStr(month);
        String dayStr   = DateTimeUtil.toTwoDigitStr(day);
        String hourStr  = DateTimeUtil.toTwoDigitStr(hour);
        String minStr   = DateTimeUtil.toTwoDigitStr(min);
        // Example output: 2021-03-05T07:08:09.045 followed by the zone string, if any, with "-" in
        // front for a negative year.
        String secStr   = DateTimeUtil.toTwoDigitStr(sec);
        String mSecs   = DateTimeUtil.toThreeDigitStr(milliSecs);

        String ret = yearStr + "-" + monthStr + "-" +dayStr + "T" +
                     hourStr + ":" +  minStr +  ":" + secStr+"."+mSecs;


        if (timeZone != null)
        {
            ret = ret + timeZone.toString();
        }

	if(isNegative)
	        ret="-"+ret;

        return ret;


    }

  public int getYear()
    {
        return year;
    }

    public void setYear(int year)
    {
       this.year = year;
    }


    /**
     * Takes a 1-based month that is stored as given. Only the upper bound is checked, so values
     * below 1 are accepted.
     */
    public void setMonth(int month)
    {
        if (month> 12)
        {
            throw new RuntimeException("Cannot set month to value > 12. Supplied value: "+month);
        }
       this.month = month;
    }
    /**
     * Only day > 31 is rejected; the day is not checked against the month.
     */
    public void setDay(int day) {
        if (day > 31) {
            throw new RuntimeException("Cannot set day to value > 31. Supplied value: "+day);
        }
       this.day = day;
    }
    public void setHour(int hour)
    {
       this.hour = hour;

    }
    public void setMinute(int min)
    {
       this.min  = min;
    }
    public void setSecond(BigDecimal sec)
    {
       this.sec  = sec;
    }

    public int getMonth()
    {
        return outputMonth(month);
    }

    public int getDay()
    {
      return day;
    }

    public int getHour()
    {
         return hour;
    }

	/**
	 *	Same as getMinute().
	 */
    public int getMin()
    {
        return getMinute();
    }
    public int getMinute()
    {
        return min;
    }


	/**
	 *	Same as getSecond().
	 */
    public BigDecimal getSec()
    {
         return getSecond();
    }

    public BigDecimal getSecond()
    {
         return sec;
    }

    public int getMilliSecs()
    {
	return milliSecs;
    }

    public void setMilliSecs(int milliSecs)
    {
	this.milliSecs = milliSecs;
    }


    private int year;
    private int month;
    private int day;
    private int hour;
    private int min;
    private BigDecimal sec;
    /**
     * Stays 0 unless it is set explicitly, read from a Calendar or Date, or parsed from a
     * fraction.
     */
    private int milliSecs = 0;


}
