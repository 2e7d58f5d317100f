/*
 * Parses lexical XML date and dateTime strings by reading a fixed sequence of tokens from a
 * TokenManager, then an optional zone. The values go to the target object's setParams, with the
 * month shifted to zero-based. Any failure, including a value the target rejects, is rethrown as
 * DateTimeException "incorrect format", and the original cause is dropped. The target object is
 * filled in place and not returned.
 */
package com.pelvovex.fw.dems.xml;

import java.io.StringReader;
import java.math.BigDecimal;

/**
 * different date-time parser functions
 */
class DateTimeParser {

    public static void parseDate(String date, Date dateObj) throws DateTimeException {
        try {
            TokenManager tokenManager = new TokenManager(new StringReader(date));

		boolean minusSign=false;

		// An optional leading minus marks a negative year; it is looked at with checkNextToken
		// before being consumed.
		if(tokenManager.checkNextToken(DateTimeTokenType.MINUS_SIGN))
                {
			tokenManager.getNextToken(DateTimeTokenType.MINUS_SIGN); 
			minusSign=true;
                }
            int year = tokenManager.getNextToken(DateTimeTokenType.YEAR).toInt();
            tokenManager.getNextToken(DateTimeTokenType.MINUS_SIGN);
            int month = tokenManager.getNextToken(DateTimeTokenType.MONTH).toInt();
            tokenManager.getNextToken(DateTimeTokenType.MINUS_SIGN);
            int day = tokenManager.getNextToken(DateTimeTokenType.DAY).toInt();

            TimeZone timeZone = getTimeZone(tokenManager);
            // month needs to be adjusted to a zero based month.
	     dateObj.setParams(year, month-1, day, timeZone, minusSign);
        }
        catch (Exception e) {
        	throw new DateTimeException("incorrect format");
        
        }

    }

    public static void parseDateTime(String dateTime, TimeZone tzIfNotPartOfStr, DateTime dateTimeObj)  throws DateTimeException {
	   
	// Remains 0 when the string has no fractional seconds.
	int mSecs = 0;

        try {
            TokenManager tokenManager = new TokenManager(new StringReader(dateTime));
		boolean minusSign=false;
		if(tokenManager.checkNextToken(DateTimeTokenType.MINUS_SIGN))
                {
			tokenManager.getNextToken(DateTimeTokenType.MINUS_SIGN); 
			minusSign=true;
                }

            int year = tokenManager.getNextToken(DateTimeTokenType.YEAR).toInt();
            tokenManager.getNextToken(DateTimeTokenType.MINUS_SIGN);
            int month = tokenManager.getNextToken(DateTimeTokenType.MONTH).toInt();
            tokenManager.getNextToken(DateTimeTokenType.MINUS_SIGN);
            int day = tokenManager.getNextToken(DateTimeTokenType.DAY).toInt();
            tokenManager.getNextToken(DateTimeTokenType.TIME_SEPARATOR);
            int hour = tokenManager.getNextToken(DateTimeTokenType.HOUR).toInt();
            tokenManager.getNextToken(DateTimeTokenType.COLON);
            int min = tokenManager.getNextToken(DateTimeTokenType.MIN).toInt();
            tokenManager.getNextToken(DateTimeTokenType.COLON);
            BigDecimal sec = tokenManager.getNextToken(DateTimeTokenType.SEC).toBigDecimal();

	    if (tokenManager.checkNextToken(DateTimeTokenType.DOT))
	    {
		tokenManager.getNextToken(DateTimeTokenType.DOT);
		DateTimeToken mToken = tokenManager.getNextToken(DateTimeTokenType.MSEC);
		// The fraction digits become milliseconds: "5" reads as 0.5, giving 500; "05" gives 50;
		// "123456" gives 123.456, truncated to 123.
		mSecs = new BigDecimal("0." + mToken.toString()).movePointRight(3).intValue();
	    }
            TimeZone timeZone = getTimeZone(tokenManager);

            // The caller's fallback zone applies only when no complete zone was parsed.
            if (timeZone == null) {
                timeZone = tzIfNotPartOfStr;
            }

            // month needs to be adjusted to a zero based month.
	    dateTimeObj.setParams( year, month-1, day, hour, min, sec, mSecs, timeZone, minusSign );
        }
        catch (Exception e) {
            throw new DateTimeException("incorrect format");
        }

        }

    /**
     * Returns null when no complete zone follows, leaving any remaining tokens unread rather than
     * failing.
     */
    private static TimeZone getTimeZone(TokenManager tokenManager) throws Exception {
        if (!tokenManager.hasNextToken()) {
            return null;
        }
        // A UTC marker gives a zero offset.
        if (tokenManager.checkNextToken(DateTimeTokenType.UTC_TIMEZONE)) {
            return new TimeZone(0, 0);
        }

        if (!tokenManager.checkNextToken(DateTimeTokenType.PLUSMINUS_SIGN)) {
            return null;
        }
        DateTimeToken sign = tokenManager.getNextToken(DateTimeTokenType.PLUSMINUS_SIGN);

        if (!tokenManager.checkNextToken(DateTimeTokenType.HOUR)) {
            return null;
        }

        DateTimeToken hour = tokenManager.getNextToken(DateTimeTokenType.HOUR);

        if (!tokenManager.checkNextToken(DateTimeTokenType.COLON)) {
            return null;
        }
        tokenManager.getNextToken(DateTimeTokenType.COLON);

        if (!tokenManager.checkNextToken(DateTimeTokenType.MIN)) {
            return null;
        }
        DateTimeToken min = tokenManager.getNextToken(DateTimeTokenType.MIN);

        int h = hour.toInt();
        int m = min.toInt();

        // The sign applies to both parts, so "-05:30" gives TimeZone(-5, -30).
        if (sign.toString().equals("-")) {
            h = -h;
            m = -m;
        }

        return new TimeZone(h, m);
    }

}
