/*
 * Checks both kinds of ExpenseFilter against record bytes built by hand: one made from a Calendar
 * for a month, and one made from a String for a description. record writes a date and an amount as
 * longs, then a description and a note as UTF strings, in the layout that matches reads.
 */
package org.braviNix.j2me.moneymanager.dao;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import org.junit.Test;

public class ExpenseFilterTest {

    private static Calendar at( int year, int month, int day, int hour, int minute, int second, int ms ) {
        Calendar c = Calendar.getInstance();
        c.set( year, month, day, hour, minute, second );
        // Calendar.set with six fields keeps the milliseconds of the current time, so they are set
        // here to make the boundary instants exact.
        c.set( Calendar.MILLISECOND, ms );
        return c;
    }

    private static byte[] record( Calendar date, String description ) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream( bytes );
        out.writeLong( date.getTime().getTime() );
        out.writeLong( 0 );
        out.writeUTF( description );
        out.writeUTF( "" );
        return bytes.toByteArray();
    }

    @Test
    public void monthFilterKeepsTheWholeMonthOnly() throws Exception {
        // A day in the middle of a month selects the whole month. Its first and last milliseconds
        // match. The millisecond before it, the one after it and the same day a year earlier do
        // not. A two-byte record, too short to hold a date, matches nothing.
        ExpenseFilter december = new ExpenseFilter( at( 2026, Calendar.DECEMBER, 15, 12, 0, 0, 0 ) );
        assertTrue( december.matches( record( at( 2026, Calendar.DECEMBER, 1, 0, 0, 0, 0 ), "a" ) ) );
        assertTrue( december.matches( record( at( 2026, Calendar.DECEMBER, 31, 23, 59, 59, 999 ), "a" ) ) );
        assertFalse( december.matches( record( at( 2026, Calendar.NOVEMBER, 30, 23, 59, 59, 999 ), "a" ) ) );
        assertFalse( december.matches( record( at( 2027, Calendar.JANUARY, 1, 0, 0, 0, 0 ), "a" ) ) );
        assertFalse( december.matches( record( at( 2025, Calendar.DECEMBER, 15, 12, 0, 0, 0 ), "a" ) ) );
        assertFalse( december.matches( new byte[] { 1, 2 } ) );
    }

    @Test
    public void textFilterMatchesDescriptionsContainingTheText() throws Exception {
        Calendar day = at( 2026, Calendar.DECEMBER, 15, 12, 0, 0, 0 );
        ExpenseFilter food = new ExpenseFilter( "Food" );
        assertTrue( food.matches( record( day, "Food" ) ) );
        assertTrue( food.matches( record( day, "Seafood Food" ) ) );
        // The text may sit anywhere in the description, but letter case must match.
        assertFalse( food.matches( record( day, "food" ) ) );
    }
}
