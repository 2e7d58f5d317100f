/*
 * Converts between ISO 8601 text and java.util.Date using Joda-Time. Parsing accepts whatever the
 * DateTime string constructor accepts, and on failure logs the error and returns null. Formatting
 * always renders the instant in UTC.
 */
package com.ixroza.fw.date;

import com.pelvovex.fw.log.Log;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class ISO8601Date {

	private static final Log log = Log.getLog(ISO8601Date.class);

	public static Date convertStringToDate(String dateString) {
		try {

			DateTime dt = new DateTime(dateString);
			return dt.toDate();
		} catch (Exception e) {
			log.error(e);
		}
		return null;
	}

	public static String convertDateToString(Date date) {
		DateTime dt = new DateTime(date, DateTimeZone.UTC);
		DateTimeFormatter fmt = ISODateTimeFormat.dateTime();
		return fmt.print(dt);
	}

}
