/*
 * Tests date arithmetic and parsing helpers: TimestampUtil shifts and bounds timestamps, DateUtil
 * converts text in several layouts, ISO8601Date reads and writes UTC text, DateCalculation builds
 * report periods from a configured gap, and the XML DateTime and Date types parse and validate
 * lexical forms. Expected values are mostly built with Timestamp.valueOf, which reads the default
 * time zone, so those assertions compare local wall-clock times. One test swaps the default zone
 * and restores it in a finally block; another sets a GlobalSettings property that stays set for
 * the rest of the run.
 */
package com.pelvovex.fw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixroza.fw.date.ISO8601Date;
import com.pelvovex.fw.date.TimestampUtil;
import com.pelvovex.fw.dems.xml.DateTime;
import com.pelvovex.fw.dems.xml.DateTimeException;
import com.pelvovex.fw.exception.GException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class DatesTest {

    @Test
    public void timestampUtilAddsAndMeasuresTimes() {
        Timestamp base = Timestamp.valueOf("2026-01-31 10:30:15.5");
        // 65 seconds carries into the next minute: the minute rises by one, the seconds by five,
        // and the half second is kept.
        Timestamp later = TimestampUtil.addSecondsToTimestamp(base, 65);
        assertEquals(Timestamp.valueOf("2026-01-31 10:31:20.5"), later);
        // differenceInMillis subtracts its second argument from its first, so swapping them flips
        // the sign.
        assertEquals(65000L, TimestampUtil.differenceInMillis(later, base));
        assertEquals(-65000L, TimestampUtil.differenceInMillis(base, later));
        // A one-month add from day 31 lands on day 28, the last day of the shorter month, keeping
        // the time of day.
        assertEquals(Timestamp.valueOf("2026-02-28 10:30:15.5"), TimestampUtil.addMonthsToTimestamp(base, 1));
        assertEquals(Timestamp.valueOf("2026-01-31 00:00:00"), TimestampUtil.getStartOfDay(base));
        // getEndOfDay returns midnight at the start of the next day, not the last instant of this
        // one.
        assertEquals(Timestamp.valueOf("2026-02-01 00:00:00"), TimestampUtil.getEndOfDay(base));
        assertEquals(28, TimestampUtil.getNumberOfDaysInMonth(Timestamp.valueOf("2026-02-10 00:00:00")));
        // Unknown names give -1; lower-case friday maps to the Calendar constant, and an
        // upper-case name is used below, so matching takes either case.
        assertEquals(-1, TimestampUtil.getDayNumber("someday"));
        assertEquals(Calendar.FRIDAY, TimestampUtil.getDayNumber("friday"));
    }

    @Test
    public void firstWeekDayInNextMonthIsAtMidnightOfThatMonth() {
        // The result is the first Monday of the following month with the time of day cleared,
        // though the input carries an afternoon time.
        assertEquals(Timestamp.valueOf("2024-04-01 00:00:00"),
            TimestampUtil.findFirstWeekDayInNextMonth(Timestamp.valueOf("2024-03-14 15:20:00"), "MONDAY"));
    }

    @Test
    public void dateUtilReadsTextInEachFallbackPattern() throws Exception {
        Date expected = new Date(Timestamp.valueOf("2024-03-15 10:20:30").getTime());
        // With a null pattern the helper falls back through these four layouts, slash and dash,
        // month-first and year-first, all read as the same local time.
        for (String text : new String[] {"03/15/2024 10:20:30", "03-15-2024 10:20:30", "2024-03-15 10:20:30", "2024/03/15 10:20:30"}) {
            assertEquals(text, expected, DateUtil.convertStringToDate(text, null));
        }
        // Text carrying a GMT offset is read in that offset rather than the default zone, so it is
        // compared with a fixed epoch value.
        assertEquals(new Date(1710498030000L), DateUtil.convertStringToDate("2024/03/15 11:20:30 GMT+01:00", null));
    }

    @Test
    public void dateUtilParsesFormatsAndRoundTripsXsdDates() throws Exception {
        Date parsed = DateUtil.convertStringToDate("2026-03-04", DateUtil.FORMAT_DEFAULT_DATE);
        assertEquals("2026-03-04", DateUtil.convertDateToString(parsed, DateUtil.FORMAT_DEFAULT_DATE));
        // now is cut to whole seconds so the round trip does not depend on milliseconds surviving
        // the XSD text.
        Date now = new Date((System.currentTimeMillis() / 1000) * 1000);
        assertEquals(now, DateUtil.convertXSDStringToDate(DateUtil.convertDateToXSDString(now)));
        try {
            DateUtil.convertStringToDate("not a date", "yyyy-MM-dd");
            fail("bad date parsed");
        } catch (GException expected) {
        }
        try {
            // Day-first slash text is not an XSD date and must give GException, like the
            // unparsable text above.
            DateUtil.convertXSDStringToDate("31/12/2026");
            fail("bad xsd date parsed");
        } catch (GException expected) {
        }
    }

    @Test
    public void dateUtilWritesSamlTimesInUtcAndSetsClockTimesWithSeconds() throws Exception {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // A default zone away from UTC proves the SAML format writes UTC with a Z; the finally
        // block restores the old default so other tests keep it.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
        try {
            assertEquals("1970-01-01T00:00:01Z", DateUtil.convertDateToString(new Date(1000), DateUtil.TIMESTAMP_FORMAT_SAML));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
        Date day = Timestamp.valueOf("2026-03-04 00:00:00");
        // Clock text may give hours, minutes and seconds or only hours and minutes; missing
        // seconds become zero and the date part is kept.
        assertEquals(Timestamp.valueOf("2026-03-04 01:02:03").getTime(), DateUtil.changeTimeinDateFromString(day, "1:2:3").getTime());
        assertEquals(Timestamp.valueOf("2026-03-04 12:30:00").getTime(), DateUtil.changeTimeinDateFromString(day, "12:30").getTime());
    }

    @Test
    public void iso8601DateWritesUtcAndReadsItBack() {
        assertEquals("1970-01-01T00:00:01.000Z", ISO8601Date.convertDateToString(new Date(1000)));
        // The +01:00 offset is taken away, so one o'clock local is one second past the epoch in
        // UTC; text that does not parse gives null instead of an exception.
        assertEquals(new Date(1000), ISO8601Date.convertStringToDate("1970-01-01T01:00:01.000+01:00"));
        assertNull(ISO8601Date.convertStringToDate("yesterday"));
    }

    @Test
    public void dateCalculationListsThreeFutureAndThreePastPeriods() {
        // GlobalSettings is shared, so the missing-gap check runs only while the property is still
        // unset; the constructor then fails reading it as a number.
        if (GlobalSettings.getInstance().getProperty("sl.reports.inventoryForecast.DatePeriodGap") == null) {
            try {
                new DateCalculation();
                fail("a missing period gap was accepted");
            } catch (NumberFormatException expected) {
            }
        }
        GlobalSettings.getInstance().setProperty("sl.reports.inventoryForecast.DatePeriodGap", "1");
        DateCalculation calc = new DateCalculation();
        Date today = calc.getTodayDate();
        ArrayList periods = calc.getArrayListOfPeriods();
        // With gap 1 there are six periods: three future ones first, then three past ones.
        assertEquals(6, periods.size());

        Period first = (Period) periods.get(0);
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        cal.add(Calendar.DATE, 1);
        // A day difference of zero means the same day: the first period starts tomorrow and ends
        // one month from today.
        assertEquals(0, DateCalculation.calculateDaysDateDiff(cal.getTime(), first.getStartDate()));
        cal.setTime(today);
        cal.add(Calendar.MONTH, 1);
        assertEquals(0, DateCalculation.calculateDaysDateDiff(cal.getTime(), first.getEndDate()));
        for (int i = 1; i < 3; i++) {
            Period prev = (Period) periods.get(i - 1);
            Period next = (Period) periods.get(i);
            // Each future period starts the day after the previous one ends.
            assertEquals(1, DateCalculation.calculateDaysDateDiff(prev.getEndDate(), next.getStartDate()));
        }
        Period firstPast = (Period) periods.get(3);
        // Past periods run backwards from today: the first ends today and each later entry ends
        // the day before the previous entry starts.
        assertEquals(0, DateCalculation.calculateDaysDateDiff(today, firstPast.getEndDate()));
        for (int i = 4; i < 6; i++) {
            Period later = (Period) periods.get(i - 1);
            Period earlier = (Period) periods.get(i);
            assertEquals(1, DateCalculation.calculateDaysDateDiff(earlier.getEndDate(), later.getStartDate()));
        }
    }

    @Test
    public void xmlDateTimeParsesItsLexicalFormAndRefusesBadFields() throws Exception {
        // Fields come from the lexical form; .089 gives 89 milliseconds and toString writes the
        // same text back.
        DateTime dt = new DateTime("2026-03-04T05:06:07.089Z");
        assertEquals(2026, dt.getYear());
        assertEquals(5, dt.getHour());
        assertEquals(89, dt.getMilliSecs());
        assertEquals("2026-03-04T05:06:07.089Z", dt.toString());
        Calendar utc = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(2026, Calendar.MARCH, 4, 5, 6, 7);
        utc.set(Calendar.MILLISECOND, 89);
        // toJavaUtilDate reads the Z as UTC, so it is compared with a UTC calendar rather than a
        // local one.
        assertEquals(utc.getTime(), dt.toJavaUtilDate());

        com.pelvovex.fw.dems.xml.Date day = new com.pelvovex.fw.dems.xml.Date("2026-02-28");
        assertEquals(2026, day.getYear());
        // Month 13, February 30 and a space in place of T are each refused with DateTimeException.
        for (String bad : new String[] {"2026-13-01T00:00:00Z", "2026-02-30T00:00:00Z", "2026-03-04 05:06:07"}) {
            try {
                new DateTime(bad);
                fail("bad date time parsed: " + bad);
            } catch (DateTimeException expected) {
            }
        }
    }

    @Test
    public void xmlDateTimeReadsItsFractionAsPartOfASecond() throws Exception {
        // The fraction is read as part of a second, so .5 is 500 milliseconds, not 5; digits past
        // the third are dropped and toString prints three.
        assertEquals(500, new DateTime("2026-03-04T05:06:07.5Z").getMilliSecs());
        DateTime micros = new DateTime("2026-03-04T05:06:07.123456Z");
        assertEquals(123, micros.getMilliSecs());
        assertEquals("2026-03-04T05:06:07.123Z", micros.toString());
    }

    @Test
    public void xmlDateKnowsTheCenturyLeapYears() throws Exception {
        // 2000 is divisible by 400 and so has February 29; 1900 is divisible by 100 but not 400,
        // so that day is refused.
        assertEquals(29, new com.pelvovex.fw.dems.xml.Date("2000-02-29").getDay());
        try {
            new com.pelvovex.fw.dems.xml.Date("1900-02-29");
            fail("1900 has no February 29");
        } catch (DateTimeException expected) {
        }
    }
}
