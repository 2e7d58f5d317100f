package com.pelvovex.fw.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DateCalculation 
{
	private  Date today = null; 
	private  Date current = null;
	/**
	 * The flag and current fields carry state between calls, so one instance gives one list of
	 * periods.
	 */
	private int flag=0;
	/**
	 * Read once per instance. A missing or non-numeric property makes the constructor throw
	 * NumberFormatException.
	 */
	private final int deltaMonth = Integer.parseInt(GlobalSettings.getInstance().getProperty("sl.reports.inventoryForecast.DatePeriodGap"));

	public DateCalculation()
	{
		today = getTodayDate();
		current = getTodayDate();
	}
		
	//buiding the current date
	public Date
	getTodayDate()
	{
		return new Date();
	}

	//modify the current calendar to the current date
	private Calendar
	getCalendar()
	{
		//Create the new calendar with local time
		Calendar rightNow = Calendar.getInstance();

		rightNow.setTime(current);

		return rightNow;
	}
 

	//get the next future period following the current date
	private Period
	getFuturePeriod()
	{
		// Starts one day after current and ends deltaMonth months after current, then current
		// moves to the end. With current 10 Jan and deltaMonth 1: 11 Jan to 10 Feb, then 11 Feb to
		// 10 Mar.
		Period period = new Period();

		//Create the calendar for date calculate 
		Calendar rightNow = getCalendar();
		
		int deltaDay = 1;

		rightNow.add(Calendar.DATE, deltaDay);


		period.setStartDate(rightNow.getTime());

		rightNow.setTime(current);

		Date startFuture = rightNow.getTime();

		rightNow.add(Calendar.MONTH, deltaMonth);

		period.setEndDate(rightNow.getTime());

		current = rightNow.getTime();

		return period;
	}

	//get the previous period, starting back from today on the first call	
	private Period
	getPastPeriod()
	{
		Period period = new Period();
		Date startPast = current;

		//Create the calendar for date calculate 
		Calendar rightNow = getCalendar();

		int deltaDay = - 1;
		// The first past period restarts from today: 11 Dec to 10 Jan for today 10 Jan. Later ones
		// end the day before current: 11 Nov to 10 Dec.
		if(flag==0)
		{
			flag=1;

			rightNow.setTime(today);

			rightNow.add(Calendar.MONTH, -deltaMonth);

			Date endPast = rightNow.getTime();

			rightNow.add(Calendar.DATE, deltaDay+2);

			period.setStartDate(rightNow.getTime());

			startPast = rightNow.getTime();

			rightNow.setTime(today);

			period.setEndDate(rightNow.getTime());

			current = startPast;
		}
		else
		{
			rightNow.add(Calendar.MONTH, -deltaMonth);

			period.setStartDate(rightNow.getTime());

			startPast = rightNow.getTime();

			rightNow.setTime(current);

			Date endPast = rightNow.getTime();

			rightNow.add(Calendar.DATE, deltaDay);

			endPast = rightNow.getTime();

			period.setEndDate(rightNow.getTime());

			current = startPast;
		}

		return period;
	}

	public ArrayList
	getArrayListOfPeriods()
	{
		ArrayList periodArray = new ArrayList();
		
		for(int i=1;i<=3;i++)
			periodArray.add(getFuturePeriod());
		for(int i=4;i<=6;i++)
			periodArray.add(getPastPeriod());
		
		
		return periodArray;
	}

	public static long calculateDaysDateDiff(Date start,Date end)
	{
		// Integer division truncates toward zero, so 36 hours gives 1. The result is negative when
		// end precedes start.
		return (end.getTime()-start.getTime())/1000L/24/3600;
	}
}
