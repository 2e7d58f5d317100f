/*
 * Formats dates through a SimpleDateFormat pinned to UTC and parses through the javax.xml.datatype
 * lexical parser. The base DateFormat fields are pointed at the UTC formatter's calendar and
 * number format.
 */
package com.pelvovex.fw.util;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

/**
 * DateFormat for the xsd:dateTime lexical form. Dates are written in UTC as
 * yyyy-MM-ddTHH:mm:ss.SSSZ; any xsd:dateTime, with or without a zone, is read.
 */
public class XmlSchemaDateFormat extends DateFormat {

    /**
     * The pattern writes a literal Z, so it is correct only because the constructor sets the time
     * zone to UTC.
     */
    private final SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    public XmlSchemaDateFormat() {
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The inherited calendar and number format are shared with the UTC formatter, so
        // base-class methods that use them also work in UTC.
        setCalendar(utc.getCalendar());
        setNumberFormat(utc.getNumberFormat());
    }

    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
        return utc.format(date, toAppendTo, pos);
    }

    public Date parse(String source, ParsePosition pos) {
        // Takes everything from the parse position to the end, trimmed, as one xsd:dateTime.
        String text = source.substring(pos.getIndex()).trim();
        try {
            Date date = DatatypeFactory.newInstance().newXMLGregorianCalendar(text).toGregorianCalendar().getTime();
            // Marks the whole source as consumed. DateFormat.parse(String) treats an index left
            // unchanged as a failure.
            pos.setIndex(source.length());
            return date;
        } catch (IllegalArgumentException e) {
            // The error index is the starting position, and the index itself is left unchanged, so
            // DateFormat.parse(String) throws a ParseException.
            pos.setErrorIndex(pos.getIndex());
            return null;
        } catch (DatatypeConfigurationException e) {
            pos.setErrorIndex(pos.getIndex());
            return null;
        }
    }
}
