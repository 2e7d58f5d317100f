/*
 * Computes period boundaries (hour, day, week, month, year) and shifts timestamps by calendar
 * units. Every method builds a fresh Calendar in the default time zone and locale and returns a
 * new java.sql.Timestamp, so no state is shared between calls. The "end of" methods call a "start
 * of" method and then an add method, so an end is the exclusive start of the next period, not its
 * last millisecond. The subtract methods negate their amount and delegate to the matching add
 * method.
 */
package com.pelvovex.fw.date;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

// Wrapper around calendar class to make life simpler!
public class TimestampUtil {

	/**
	 * Matches English weekday names case-insensitively to Calendar's 1..7 constants. Any other
	 * text, including null, yields -1, and the two finders below pass that result to Calendar
	 * without checking it.
	 */
	public static int getDayNumber(String day){
		if("SUNDAY".equalsIgnoreCase(day)){
			return Calendar.SUNDAY;
		}else if("MONDAY".equalsIgnoreCase(day)){
			return Calendar.MONDAY;
		}else if("TUESDAY".equalsIgnoreCase(day)){
			return Calendar.TUESDAY;
		}else if("WEDNESDAY".equalsIgnoreCase(day)){
			return Calendar.WEDNESDAY;
		}else if("THURSDAY".equalsIgnoreCase(day)){
			return Calendar.THURSDAY;
		}else if("FRIDAY".equalsIgnoreCase(day)){
			return Calendar.FRIDAY;
		}else if("SATURDAY".equalsIgnoreCase(day)){
			return Calendar.SATURDAY;
		}
		return -1;
	}

	/**
	 * Returns midnight on the last occurrence of the named weekday in the month before date. For
	 * example, any date in March with "FRIDAY" gives the last Friday of February.
	 */
	public static Timestamp findLastWeekDayInPreviousMonth(Date date,String day){
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// The month is stepped back before the day is set to 1. Calendar.add clamps the day (March
		// 31 becomes February 28 or 29), so the month cannot overflow.
		cal.add(Calendar.MONTH, -1);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		// Going through getTime and setTime resolves the pending month and day changes before the
		// weekday fields are applied.
		Date tempLastMonthDate = cal.getTime();
		cal.setTime(tempLastMonthDate);
		cal.set(Calendar.DAY_OF_WEEK, getDayNumber(day));
		// A DAY_OF_WEEK_IN_MONTH of -1 together with DAY_OF_WEEK selects the last such weekday of
		// the month.
		cal.set(Calendar.DAY_OF_WEEK_IN_MONTH, -1);
		return new Timestamp( cal.getTime().getTime() );
	}

	public static Timestamp findFirstWeekDayInNextMonth(Date date,String day){
		Calendar cal = Calendar.getInstance();
		// Starts from midnight on the first day of the following month, whose first such weekday
		// is then selected.
		cal.setTime(getEndOfMonth(date));
		// Time of day stays at midnight from getEndOfMonth. Only the date moves to the first
		// matching weekday.
		cal.set(Calendar.DAY_OF_WEEK, getDayNumber(day));
		cal.set(Calendar.DAY_OF_WEEK_IN_MONTH, 1);
		return new Timestamp( cal.getTime().getTime() );
	}

	// Get Current Time
	public static Timestamp getCurrentTime() {
		return new Timestamp( new java.util.Date().getTime() );
	}

	// Hour related methods
	public static Timestamp getStartOfHour() {
		return getStartOfHour( getCurrentTime() );
	}

	/**
	 * Clears minutes, seconds and milliseconds. The hour is kept, so 14:37:12.500 becomes
	 * 14:00:00.000.
	 */
	public static Timestamp getStartOfHour(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return new Timestamp( cal.getTime().getTime() );
	}

	// Day related methods
	public static Timestamp getStartOfToday() {
		return getStartOfDay( getCurrentTime() );
	}

	public static Timestamp getStartOfDay(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return new Timestamp( cal.getTime().getTime() );
	}

	// Week related methods
	public static Timestamp getStartOfWeek(Date date,int weekDay) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.DAY_OF_WEEK,weekDay);  //Sun = 1, Monday = 2, etc
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return new Timestamp( cal.getTime().getTime() );
	}

	public static Timestamp getStartOfWeek() {
		return getStartOfWeek(getCurrentTime(), Calendar.SUNDAY);
	}

	public static Timestamp getStartOfWeek(int weekDay) {
		return getStartOfWeek(getCurrentTime(), weekDay);
	}

	public static Timestamp getStartOfWeek(Date date) {
		return getStartOfWeek(date, Calendar.SUNDAY);
	}

	// Month related methods
	public static Timestamp getStartOfMonth() {
		return getStartOfMonth( getCurrentTime() );
	}

	/**
	 * Keeps year and month and resets to midnight on day 1.
	 */
	public static Timestamp getStartOfMonth(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return new Timestamp( cal.getTime().getTime() );
	}

	// Year related methods
	public static Timestamp getStartOfYear() {
		return getStartOfYear( getCurrentTime() );
	}

	/**
	 * DAY_OF_YEAR 1 moves to January 1 of the same year.
	 */
	public static Timestamp getStartOfYear(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.DAY_OF_YEAR, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return new Timestamp( cal.getTime().getTime() );
	}

	// End of Period related methods
	public static Timestamp getEndOfDay() {
		// The result is the next midnight. Calendar.add keeps wall-clock time, so across a
		// daylight-saving change the span can be 23 or 25 hours.
		Timestamp ts = getStartOfToday();
		return addDaysToTimestamp(ts, 1);
	}

	public static Timestamp getEndOfDay(Date date) {
		Timestamp ts = getStartOfDay(date);
		return addDaysToTimestamp(ts, 1);
	}

	/**
	 * Adds seven days to the Sunday-based start of the current week.
	 */
	public static Timestamp getEndOfWeek() {
		Timestamp ts = getStartOfWeek();
		return addWeeksToTimestamp(ts, 1);
	}

	public static Timestamp getEndOfWeek(Date date) {
		Timestamp ts = getStartOfWeek(date);
		return addWeeksToTimestamp(ts, 1);
	}

	public static Timestamp getEndOfMonth() {
		Timestamp ts = getStartOfMonth();
		return addMonthsToTimestamp(ts, 1);
	}

	/**
	 * The result is the first of the next month at 00:00. For example, February 10 gives March 1,
	 * 00:00.
	 */
	public static Timestamp getEndOfMonth(Date date) {
		Timestamp ts = getStartOfMonth(date);
		return addMonthsToTimestamp(ts, 1);
	}

	public static Timestamp getEndOfYear() {
		Timestamp ts = getStartOfYear();
		return addYearsToTimestamp(ts, 1);
	}

	public static Timestamp getEndOfYear(Date date) {
		Timestamp ts = getStartOfYear(date);
		return addYearsToTimestamp(ts, 1);
	}

	// Add Methods
	public static Timestamp addMilliSecsToTimestamp(Timestamp ts,int msec) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(ts);
		cal.add(Calendar.MILLISECOND,msec); 
		return new Timestamp( cal.getTime().getTime() );
	} 

	public static Timestamp addSecondsToTimestamp(Timestamp ts,int sec) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(ts);
		// Overflow carries into minutes. For example, 10:00:00 plus 65 seconds gives 10:01:05.
		cal.add(Calendar.SECOND,sec);
		return new Timestamp(cal.getTime().getTime());
	}

	public static Timestamp addMinutesToTimestamp(Timestamp ts, int min) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(ts);
		cal.add(Calendar.MINUTE,min);
		return new Timestamp( cal.getTime().getTime() );
	}

	public static Timestamp addHoursToTimestamp(Timestamp ts, int hours) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(ts);
		// Adding HOUR moves the same number of hours as HOUR_OF_DAY would. For example, 25 hours
		// from 23:00 lands at 00:00 two days later.
		cal.add(Calendar.HOUR,hours);
		return new Timestamp( cal.getTime().getTime() );
	}

	public static Timestamp addDaysToTimestamp(Timestamp ts, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(ts);
		// Adding to DAY_OF_MONTH rolls into following months and years. For example, Jan 30 plus 5
		// days gives Feb 4.
		cal.add(Calendar.DAY_OF_MONTH,days);
		return new Timestamp( cal.getTime().getTime() );
	}

	public static Timestamp addWeeksToTimestamp(Timestamp ts, int weeks) {
		// Weeks are converted to days, so they follow the same wall-clock rules as
		// addDaysToTimestamp.
		return addDaysToTimestamp(ts, weeks*7);
	}

	public static Timestamp addMonthsToTimestamp(Timestamp ts, int months) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(ts);
		// If the target month is shorter, the day is clamped. For example, January 31 plus one
		// month gives February 28 or 29.
		cal.add(Calendar.MONTH,months);
		return new Timestamp( cal.getTime().getTime() );
	}

	public static Timestamp addYearsToTimestamp(Timestamp ts, int years) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(ts);
		// February 29 plus one year gives February 28 of the non-leap year.
		cal.add(Calendar.YEAR,years);
		return new Timestamp( cal.getTime().getTime() );
	}

	// Subtract Methods
	public static Timestamp subtractMilliSecondsFromTimestamp(Timestamp ts,int msec) {
		// Negates the amount and delegates. The other subtract methods follow the same pattern.
		return addMilliSecsToTimestamp(ts, -1*msec);
	} 

	public static Timestamp subtractSecondsFromTimestamp(Timestamp ts,int sec) {
		return addSecondsToTimestamp(ts,-1*sec);
	}

	public static Timestamp subtractMinutesFromTimestamp(Timestamp ts, int min) {
		return addMinutesToTimestamp(ts,-1*min);
	}

	public static Timestamp subtractHoursFromTimestamp(Timestamp ts, int hours) {
		return addHoursToTimestamp(ts,-1*hours);
	}

	public static Timestamp subtractDaysFromTimestamp(Timestamp ts, int days) {
		return addDaysToTimestamp(ts,-1*days);
	}

	public static Timestamp subtractWeeksFromTimestamp(Timestamp ts, int weeks) {
		return addWeeksToTimestamp(ts, -1*weeks);
	}

	public static Timestamp subtractMonthsFromTimestamp(Timestamp ts, int months) {
		return addMonthsToTimestamp(ts,-1*months);
	}

	public static Timestamp subtractYearsFromTimestamp(Timestamp ts, int years) {
		return addYearsToTimestamp(ts,-1*years);
	}

	// Days in Month
	public static int getNumberOfDaysInMonth(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Returns 28 to 31, depending on the month and on leap years.
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public static int getNumberOfDaysInCurrentMonth() {
		// Evaluates the month containing the current instant.
		return getNumberOfDaysInMonth(new Timestamp( new java.util.Date().getTime() ));
	}

	// Difference between two timestamps
	public static long differenceInMillis(Timestamp from,Timestamp to) {
		if ((from == null) && (to == null) ) {
			return 0;
		} else if (from == null) {
			return -1 * to.getTime();
		} else if (to == null) {
			return from.getTime();
		}
		return from.getTime() - to.getTime();
	}

	/**
	 * Demonstration: each step's result feeds the next. The "start of" lines therefore truncate an
	 * already shifted time, ending at January 1 of the shifted year.
	 */
	public static void main(String []args) { 
		try { 
			Timestamp ts = getCurrentTime();
			System.out.println("Current time = "+ ts);

			System.out.println("+10 milli seconds = "+ (ts =  addMilliSecsToTimestamp(ts, 10)));
			System.out.println("+65 seconds = "+ (ts =  addSecondsToTimestamp(ts, 65)));
			System.out.println("+55 Minutes = "+ (ts =  addMinutesToTimestamp(ts, 55)));
			System.out.println("+25 Hours = "+ (ts =  addHoursToTimestamp(ts, 25)));
			System.out.println("+2 weeks = "+ (ts =  addWeeksToTimestamp(ts, 2)));
			System.out.println("+3 months = "+ (ts =  addMonthsToTimestamp(ts, 3)));
			System.out.println("+1 Year = "+ (ts =  addYearsToTimestamp(ts, 1)));


			System.out.println("Start of hour = "+ (ts = getStartOfHour(ts)));
			System.out.println("Start of today = "+ (ts =  getStartOfDay(ts)));
			System.out.println("Start of week = "+ (ts =  getStartOfWeek(ts)));
			System.out.println("Start of month = "+ (ts =  getStartOfMonth(ts)));
			System.out.println("Start of Year = "+ (ts =  getStartOfYear(ts)));
			System.out.println("Number of Days in Current month = "+ getNumberOfDaysInCurrentMonth());
			// Counts the days in the month one month after now, not in the shifted demo timestamp.
			System.out.println("Number of Days in Next month = "+ getNumberOfDaysInMonth(addMonthsToTimestamp(getCurrentTime(),1)) );
		} catch(Throwable t) { 
			t.printStackTrace();
		}
	}
}
