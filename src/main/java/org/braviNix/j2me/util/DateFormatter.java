/*
 * Turns a Date into text through a Calendar in the default time zone. formatDate gives
 * day/month/year with no zero padding and months counted from 1, and formatDay gives the day of
 * the month padded to two digits.
 */
package org.braviNix.j2me.util;

import java.util.Calendar;
import java.util.Date;

public class DateFormatter
{
    public static  String formatDate( Date date )
    {
	Calendar cal = Calendar.getInstance();

	cal.setTime( date );
	
	String year  = String.valueOf( cal.get( Calendar.YEAR ) );	
	String month = String.valueOf( cal.get( Calendar.MONTH ) + 1 );	
	String day   = String.valueOf( cal.get( Calendar.DAY_OF_MONTH ) );

	return day + "/" + month + "/" + year;
    }

    public static  String formatDay( Date date )
    {
	Calendar cal = Calendar.getInstance();
	
	cal.setTime( date );
	
	String day   = String.valueOf( cal.get( Calendar.DAY_OF_MONTH ) );

	return padZero( day );
    }
    
    public static String padZero( String arg )
    {
	String result = arg;
	
	// Only one-character strings are padded; empty or longer ones pass through unchanged.
	if( arg.length() == 1 )
	    result = "0" + arg;

	return result; 
    }
}
