/*
 * Holds what Date and DateTime share: an optional zone (null means none) and a negative-year flag.
 * It also converts between Calendar's 0-based months and the 1-based months the subclasses store.
 */
package com.pelvovex.fw.dems.xml;

import java.io.Serializable;
import java.util.Calendar;

public class  DateTimeBase implements Serializable
{
	/**
		to seed the ObjectStreamClass
	 */
	static final long serialVersionUID = 5250349884096025055L;

    protected DateTimeBase() {

    }

    protected DateTimeBase(TimeZone timeZone)
    {
        setParams(timeZone);
    }

     public TimeZone getTimeZone() {
        return timeZone;
    }


		public boolean hasNegativeValue(){
		return isNegative;
		}





    protected void setParams(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * For example, Calendar.MARCH (2) is stored as 3; outputMonth reverses this.
     */
    protected int inputMonth(int month) {
        return (month + 1);
    }



    protected int outputMonth(int month) {
        return (month - 1);
    }

    protected void setDefaultTimeZone() {

        Calendar calendar = Calendar.getInstance();
        // Both offsets are in milliseconds, so dividing by 60000 gives minutes: +1h standard plus
        // 1h daylight time is 7200000 ms, which gives 120.
        int offset = (calendar.get(Calendar.DST_OFFSET)+calendar.get(Calendar.ZONE_OFFSET)) /60000 ;
        setParams(new TimeZone(offset));
    }

    protected TimeZone timeZone;
	protected boolean isNegative=false;
    

}
