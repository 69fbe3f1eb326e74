/*
 * Drives the amount editor with keypad digits, '#', '*' and the arrow keys, and reads its private
 * amountText after each step. Typed digits fill the units. '#' moves to the decimals, where each
 * digit shifts in from the right, so "57" then "9" leaves .79. '*' flips the sign, which starts as
 * minus.
 */
package org.braviNix.j2me.moneymanager.view;

import static org.junit.Assert.assertEquals;

import org.braviNix.j2me.util.AmountFormatter;
import org.junit.Test;

public class EntryFormTest {

    private static Phone editor() throws Exception {
        Phone phone = new Phone();
        // OK leaves the splash screen and Insert opens the editor on a new entry.
        phone.press( "OK" ).press( "Insert" );
        return phone;
    }

    private static String amount( Phone phone ) throws Exception {
        return (String) Phone.field( phone.screen(), "amountText" );
    }

    @Test
    public void digitsFillUnitsThenDecimals() throws Exception {
        Phone phone = editor();
        phone.type( "12" );
        assertEquals( "-12.00", amount( phone ) );
        phone.type( "#57" );
        assertEquals( "-12.57", amount( phone ) );
        phone.type( "9" );
        assertEquals( "-12.79", amount( phone ) );
        phone.type( "*" );
        assertEquals( "+12.79", amount( phone ) );
        phone.press( "OK" );
        assertEquals( "12.79", AmountFormatter.formatDecimals( phone.manager.getCurrentEntry().getAmount(), 2 ) );
    }

    @Test
    public void unitsKeepTheLastFiveDigits() throws Exception {
        Phone phone = editor();
        phone.type( "1234567" );
        assertEquals( "-34567.00", amount( phone ) );
    }

    @Test
    public void arrowsMoveOverThePointAndTurnDigitsAndSign() throws Exception {
        Phone phone = editor();
        // RIGHT moves onto the first decimal and two UPs raise it to 2. DOWN on the second decimal
        // turns 0 into 9. Four LEFTs reach the sign, where UP flips it. The first 8 typed there
        // leaves the amount alone, and the second goes into the units.
        phone.keys( new int[] { Phone.RIGHT, Phone.UP, Phone.UP } );
        assertEquals( "-0.20", amount( phone ) );
        phone.keys( new int[] { Phone.RIGHT, Phone.DOWN } );
        assertEquals( "-0.29", amount( phone ) );
        phone.keys( new int[] { Phone.RIGHT, Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.UP } );
        assertEquals( "+0.29", amount( phone ) );
        phone.type( "8" );
        assertEquals( "+0.29", amount( phone ) );
        phone.type( "8" );
        assertEquals( "+8.29", amount( phone ) );
    }

    @Test
    public void cancelLeavesTheMonthUnchanged() throws Exception {
        Phone phone = editor();
        phone.type( "5" ).press( "Cancel" );
        assertEquals( true, phone.screen() instanceof MonthView );
        // The typed 5 is not kept: the current entry's amount is -1.
        assertEquals( -1, phone.manager.getCurrentEntry().getAmount() );
    }
}
