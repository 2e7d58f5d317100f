/*
 * Models an XML date as year, day, a month stored 1-based, an optional time zone and a
 * negative-year flag. Instances are filled from numbers, from a parsed string through
 * DateTimeParser, or from a java.util.Date. The date can be turned back into a midnight
 * java.util.Date or a "YYYY-MM-DD" string with an optional zone suffix.
 */
package com.pelvovex.fw.dems.xml;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Date represents the xml:date construct.
 * In additional to the date attributes it includes a optional timezone
 *
 */
public class Date extends DateTimeBase implements Serializable
{

	/**
		to seed the ObjectStreamClass
	 */
	static final long serialVersionUID = 8617049208158174855L;

    /**
     * month is zero-based like java.util.Calendar; setParams stores it as month + 1.
     */
    public Date(int year, int month, int day, TimeZone timeZone,boolean minusSign) throws DateTimeException {
        setParams(year, month, day, timeZone,minusSign);
    }

    /**
     * The parser passes month-1, so "2021-03-05" ends up stored with month 3.
     */
    public Date(String date)   throws Exception {
         
        DateTimeParser.parseDate(date, this);

    }

    public Date(java.util.Date date) {
        setParams(date);
    }

    public void setParams(int year, int month, int day, TimeZone timeZone, boolean isNegative)
             throws DateTimeException
    {
        super.setParams(timeZone);
        this.year = year;
        this.month  = inputMonth(month);
        this.day = day;
		this.isNegative=isNegative;
        // Validation runs after the fields are assigned, so a rejected date still leaves those
        // values in the object.
        if(!DateTimeUtil.isDateValid(this.year, this.month, this.day)) {
            throw new DateTimeException();
        }
    }

    public void setParams(java.util.Date  date) {

        // The zone is set to the JVM default's current offset, and the calendar fields are read in
        // that zone.
        super.setDefaultTimeZone();

        Calendar calendar = Calendar.getInstance(super.getTimeZone().toJavaUtilTimeZone());
        calendar.setTime(date);
        year = calendar.get(Calendar.YEAR);
        month = inputMonth(calendar.get(Calendar.MONTH));
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public java.util.Date toJavaUtilDate() {
        java.util.TimeZone juTimeZone;


        if (timeZone != null) {
            juTimeZone = timeZone.toJavaUtilTimeZone();
        }
        else {
            // Without a zone the date is read as UTC.
            juTimeZone = java.util.TimeZone.getTimeZone("GMT+00:00");
        }

        GregorianCalendar calendar = new GregorianCalendar(juTimeZone);

        // outputMonth turns the stored 1-based month back into Calendar's 0-based form; the time
        // is fixed at midnight.
        calendar.set(year,outputMonth(month),day,0,0,0);
        calendar.set(Calendar.MILLISECOND         , 0  );
        if (isNegative)
		{
			// Era 0 is BC in GregorianCalendar and era 1 is AD, which is how a negative year is
			// carried.
			calendar.set(Calendar.ERA             , 0  );
		}
		else
		{
			calendar.set(Calendar.ERA             , 1  );
		}
        return calendar.getTime();
    }

    public int getYear(){
        return year;
    }


    /**
     * Returns the zero-based month, matching the constructor's input rather than the stored value.
     */
    public int getMonth() {
        return outputMonth(month);
    }


    public int getDay() {
        return day;
    }

    /**
     * Writes the stored 1-based month directly, so month 3 prints "03"; the minus sign goes before
     * the whole string, zone included.
     */
    public String toString() {
        String yearStr  = DateTimeUtil.toFourDigitStr(year);
        String monthStr = DateTimeUtil.toTwoDigitStr(month);
        String dayStr   = DateTimeUtil.toTwoDigitStr(day);

        String ret = yearStr + "-" + monthStr + "-" +dayStr;


        if (timeZone != null) {
            ret = ret + timeZone.toString();
        }

	if(isNegative)
		ret="-"+ret;

        return ret;
    }

    public void setYear(int year)
    {
       this.year = year;
    }
    /**
     * Stores the value as given, so it expects a 1-based month, unlike the constructor and
     * setParams.
     */
    public void setMonth(int month){
       this.month = month;
    }
    public void setDay(int day)
    {
       this.day = day;
    }

    private int year;
    private int month;
    private int day;

}
