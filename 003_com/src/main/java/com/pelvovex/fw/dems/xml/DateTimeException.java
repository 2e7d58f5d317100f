package com.pelvovex.fw.dems.xml;

/**
 * A DateTimeException is thrown by DateTime and Date when they are initialized with incorrect date time values
 *
 */
public class DateTimeException extends Exception   
{
    /**
     * Used by the range checks in Date and DateTime, which give no message.
     */
    public DateTimeException() {}
    public DateTimeException(String message) {
        super(message);
    }
}
