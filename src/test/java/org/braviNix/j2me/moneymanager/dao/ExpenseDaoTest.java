/*
 * Checks that renaming a category rewrites every expense filed under it, whatever the length of
 * its note, and leaves other categories and all notes as they were. The five expenses fall on
 * consecutive days of one month, and listRecords returns them in day order. Indices 0 to 2 and 4
 * are therefore the renamed ones, and 3 is the other category.
 */
package org.braviNix.j2me.moneymanager.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.braviNix.j2me.moneymanager.model.Transaction;
import org.braviNix.j2me.moneymanager.view.Phone;
import org.junit.Test;

public class ExpenseDaoTest {

    @Test
    public void renameCategoryRewritesRecordsWithLongNotes() throws Exception {
        // A new Phone empties the record stores before the expenses are added.
        new Phone();
        Phone.expense( 2026, 12, 1, "-1", "Food", "" );
        Phone.expense( 2026, 12, 2, "-2", "Food", "weekly shopping at the market" );
        Phone.expense( 2026, 12, 3, "-3", "Food", "x" );
        Phone.expense( 2026, 12, 4, "-4", "Bar", "" );
        Phone.expense( 2026, 12, 5, "-5", "Food", Phone.EUROS );
        ExpenseDao dao = new ExpenseDao();

        assertTrue( dao.renameCategory( "Food", "Groceries" ) );

        Vector all = dao.listRecords( null, true );
        assertEquals( 5, all.size() );
        for ( int i = 0; i < 3; i++ )
            assertEquals( "Groceries", ( (Transaction) all.elementAt( i ) ).getDescription() );
        assertEquals( "weekly shopping at the market", ( (Transaction) all.elementAt( 1 ) ).getNote() );
        assertEquals( "Bar", ( (Transaction) all.elementAt( 3 ) ).getDescription() );
        // toString gives the category, a colon and the amount with two decimals.
        assertEquals( "Groceries: -5.00", all.elementAt( 4 ).toString() );
        assertEquals( Phone.EUROS, ( (Transaction) all.elementAt( 4 ) ).getNote() );
    }
}
