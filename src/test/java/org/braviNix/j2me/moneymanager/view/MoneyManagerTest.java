/*
 * Covers the MIDlet end to end: splash and month view, adding, modifying and deleting expenses,
 * categories, statistics, preferences, About and Exit. Every test starts from a new Phone, which
 * empties the record stores. It then seeds records straight through the stores or Phone.expense
 * and reads results from screen rows, private fields or the stores. Dates come from the current
 * clock, so seeded expenses fall in the month the view opens on.
 */
package org.braviNix.j2me.moneymanager.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;

import org.braviNix.j2me.moneymanager.model.Category;
import org.braviNix.j2me.moneymanager.model.DataStoreFacade;
import org.braviNix.j2me.moneymanager.model.Transaction;
import org.braviNix.j2me.util.AmountFormatter;
import org.junit.Test;

/** Each test drives the MIDlet through one of its uses, by its own commands and keys. */
public class MoneyManagerTest {

    private static Calendar now() {
        return Calendar.getInstance();
    }

    private static int year() {
        return now().get( Calendar.YEAR );
    }

    private static int month() {
        // Calendar months count from 0, so 1 is added to match the 1-based month that
        // Phone.expense takes.
        return now().get( Calendar.MONTH ) + 1;
    }

    private static Phone open() throws Exception {
        Phone phone = new Phone();
        phone.press( "OK" );
        return phone;
    }

    private static void category( String name ) {
        DataStoreFacade.categoryStore.save( new Category( name ) );
    }

    private static Vector month( Phone phone ) throws Exception {
        // Reads the month view's private records field, which holds the expenses it lists for the
        // month shown.
        return (Vector) Phone.field( phone.screen(), "records" );
    }

    /** The month shown after the key, on the month view or on Statistics, from 31 March 2021. */
    private static int monthAfter( Phone phone, boolean statistics, int key ) throws Exception {
        Calendar day = Calendar.getInstance();
        day.set( 2021, Calendar.MARCH, 31, 12, 0, 0 );
        // Setting the entry date and opening a new entry makes the month view open on that date's
        // month, and Statistics starts from the same month.
        phone.manager.setEntryDate( day.getTime().getTime() );
        phone.manager.openNewEntry();
        if ( statistics )
            phone.press( "Statistics" );
        phone.key( key );
        // Neither neighbouring month has a 31st, so the expected FEBRUARY and APRIL need a step of
        // exactly one month, not one that keeps the day and rolls over into the month after.
        return ( (Calendar) Phone.field( phone.screen(), "calendar" ) ).get( Calendar.MONTH );
    }

    @Test
    public void startShowsSplashThenCurrentMonth() throws Exception {
        Phone phone = new Phone();
        assertTrue( phone.screen() instanceof StartScreen );
        assertEquals( "Money Manager 1.3.1", phone.screen().getTitle() );
        phone.press( "OK" );
        assertTrue( phone.screen() instanceof MonthView );
        Calendar shown = (Calendar) Phone.field( phone.screen(), "calendar" );
        assertEquals( month(), shown.get( Calendar.MONTH ) + 1 );
    }

    @Test
    public void monthViewListsMonthInDateOrderAndMovesBetweenMonths() throws Exception {
        Phone phone = new Phone();
        Phone.expense( year(), month(), 1, "-5", "Bar", "" );
        // This expense lies in another year and must not be listed for the current month.
        Phone.expense( 2001, 3, 9, "-1", "Old", "" );
        Phone.expense( year(), month(), 2, "-7", "Food", Phone.EUROS );
        phone.press( "OK" );
        Vector records = month( phone );
        assertEquals( 2, records.size() );
        assertEquals( "Bar", ( (Transaction) records.elementAt( 0 ) ).getDescription() );
        // Amounts are fixed point with 24 fraction bits: -5 plus -7 is -12, which is stored as -12
        // shifted left by 24.
        assertEquals( new Long( -12L << 24 ), Phone.field( phone.screen(), "totalAmount" ) );

        phone.key( Phone.RIGHT );
        // The next month is empty, and with no row there the Modify command is not offered.
        assertEquals( 0, month( phone ).size() );
        assertNull( phone.command( "Modify" ) );
        phone.key( Phone.LEFT );
        assertEquals( 2, month( phone ).size() );

        // DOWN highlights the second row, Food, so Modify opens the edit screen on it; row 2 is
        // the category row.
        phone.key( Phone.DOWN ).press( "Modify" );
        assertEquals( "Categ: Food", Phone.rows( phone.screen() )[2] );

        assertEquals( Calendar.FEBRUARY, monthAfter( phone, false, Phone.LEFT ) );
        assertEquals( Calendar.APRIL, monthAfter( phone, false, Phone.RIGHT ) );
    }

    @Test
    public void newExpenseIsSavedAndShown() throws Exception {
        Phone phone = new Phone();
        category( "Food" );
        phone.press( "OK" ).press( "Insert" );
        // "12#5" puts 12 in the units and 5 in the first decimal, and the sign starts as minus,
        // which gives -12.50. OK then leads to the category list, where Food is picked.
        phone.type( "12#5" ).press( "OK" );
        phone.select( "Food" );
        String[] rows = Phone.rows( phone.screen() );
        assertEquals( "Amount: -12.50", rows[0] );
        assertEquals( "Categ: Food", rows[2] );
        phone.select( "[Save]" );
        Vector records = month( phone );
        assertEquals( 1, records.size() );
        assertEquals( "Food: -12.50", records.elementAt( 0 ).toString() );
        // The month total equals the one expense and is compared in the fixed-point form that
        // AmountFormatter.parse produces.
        assertEquals( new Long( AmountFormatter.parse( "-12.50" ) ), Phone.field( phone.screen(), "totalAmount" ) );
    }

    @Test
    public void newCategoryFromTheList() throws Exception {
        Phone phone = new Phone();
        category( "Food" );
        phone.press( "OK" ).press( "Insert" ).press( "OK" );
        phone.select( "[New]" );
        TextBox name = (TextBox) phone.screen();
        name.setString( "fOOD" );
        phone.press( "OK" );
        Alert alert = (Alert) phone.screen();
        // A name that differs from an existing one only in letter case is refused with this alert.
        assertEquals( "Category fOOD exists!", alert.getString() );

        name.setString( "   " );
        phone.press( "OK" );
        // A blank name is not stored, so the count stays at one.
        assertEquals( 1, DataStoreFacade.categoryStore.listRecords( null, true ).size() );

        name.setString( "Travel" );
        phone.press( "OK" );
        // The new category is both stored and set on the entry being edited.
        assertEquals( "Categ: Travel", Phone.rows( phone.screen() )[2] );
        assertEquals( 2, DataStoreFacade.categoryStore.listRecords( null, true ).size() );
    }

    @Test
    public void modifyRewritesTheSameRecord() throws Exception {
        Phone phone = new Phone();
        category( "Food" );
        category( "Bar" );
        Phone.expense( year(), month(), 3, "-4", "Food", "old" );
        phone.press( "OK" ).press( "Modify" );
        assertEquals( "Amount: -4.00", Phone.rows( phone.screen() )[0] );

        // Row 0 is the amount, row 2 the category and row 3 the note. The amount typed as 9 ends
        // up as -9.00.
        phone.select( 0 ).type( "9" ).press( "OK" );
        phone.select( 2 ).select( "Bar" );
        phone.select( 3 );
        ( (TextBox) phone.screen() ).setString( "new" );
        phone.press( "OK" );
        phone.select( "[Save]" );

        Vector all = DataStoreFacade.expenseStore.listRecords( null, true );
        // Still one record: saving an entry opened through Modify rewrites it instead of adding a
        // second one.
        assertEquals( 1, all.size() );
        Transaction t = (Transaction) all.elementAt( 0 );
        assertEquals( "Bar: -9.00", t.toString() );
        assertEquals( "new", t.getNote() );
    }

    @Test
    public void deleteAsksFirst() throws Exception {
        Phone phone = new Phone();
        Phone.expense( year(), month(), 3, "-4", "Food", "" );
        // No leaves the month as it was, and only Yes removes the record.
        phone.press( "OK" ).press( "Delete" ).press( "No" );
        assertEquals( 1, month( phone ).size() );
        phone.press( "Delete" ).press( "Yes" );
        assertEquals( 0, month( phone ).size() );
    }

    @Test
    public void statisticsGroupsByCategory() throws Exception {
        Phone phone = new Phone();
        Phone.expense( year(), month(), 3, "-4", "Food", "" );
        Phone.expense( year(), month(), 5, "-6", "Food", Phone.EUROS );
        Phone.expense( year(), month(), 4, "-1", "Bar", "" );
        phone.press( "OK" ).press( "Statistics" );
        Vector rows = (Vector) Phone.field( phone.screen(), "rows" );
        // There are two rows, one per category. The Food row at index 1 shows its number of
        // expenses in parentheses, then their sum, -4 plus -6.
        assertEquals( 2, rows.size() );
        Object food = ( (org.braviNix.j2me.moneymanager.util.BoxPanel) rows.elementAt( 1 ) ).getItems().elementAt( 1 );
        assertEquals( "Food(2)", Phone.field( food, "text" ) );
        Object total = ( (org.braviNix.j2me.moneymanager.util.BoxPanel) rows.elementAt( 1 ) ).getItems().elementAt( 2 );
        assertEquals( "-10.00", Phone.field( total, "text" ) );
        phone.key( Phone.RIGHT );
        // The next month has no expenses and so no rows; Exit then returns to the month view.
        assertEquals( 0, ( (Vector) Phone.field( phone.screen(), "rows" ) ).size() );
        phone.press( "Exit" );
        assertTrue( phone.screen() instanceof MonthView );

        assertEquals( Calendar.FEBRUARY, monthAfter( phone, true, Phone.LEFT ) );
        assertEquals( Calendar.APRIL, monthAfter( phone, true, Phone.RIGHT ) );
    }

    @Test
    public void categoriesInsertRenameAndBack() throws Exception {
        Phone phone = new Phone();
        category( "Food" );
        Phone.expense( year(), month(), 3, "-4", "Food", "" );
        phone.press( "OK" ).press( "Categories" );
        assertArrayEquals( new String[] { "Food" }, Phone.rows( phone.screen() ) );

        phone.press( "Insert" );
        ( (TextBox) phone.screen() ).setString( "Bar" );
        phone.press( "OK" );
        // The new category is listed ahead of Food.
        assertArrayEquals( new String[] { "Bar", "Food" }, Phone.rows( phone.screen() ) );

        phone.select( "Food" );
        // Selecting a row opens the name box already filled with that category's name.
        assertEquals( "Food", ( (TextBox) phone.screen() ).getString() );
        ( (TextBox) phone.screen() ).setString( "Groceries" );
        phone.press( "OK" );
        assertArrayEquals( new String[] { "Bar", "Groceries" }, Phone.rows( phone.screen() ) );
        Transaction t = (Transaction) DataStoreFacade.expenseStore.listRecords( null, true ).elementAt( 0 );
        // Renaming the category also rewrites the stored expense that was filed under it.
        assertEquals( "Groceries", t.getDescription() );

        phone.press( "Back" );
        assertTrue( phone.screen() instanceof MonthView );
        assertEquals( "Groceries", ( (Transaction) month( phone ).elementAt( 0 ) ).getDescription() );
    }

    @Test
    public void preferencesOrderTheMonth() throws Exception {
        Phone phone = new Phone();
        Phone.expense( year(), month(), 1, "-1", "First", "" );
        Phone.expense( year(), month(), 2, "-2", "Second", "" );
        phone.press( "OK" ).press( "Preferences" );
        Form form = (Form) phone.screen();
        // Choice 0 is selected at first. Back discards the change, so the month stays in date
        // order and the choice reads 0 again on the next visit.
        assertEquals( 0, ( (ChoiceGroup) form.get( 0 ) ).getSelectedIndex() );
        ( (ChoiceGroup) form.get( 0 ) ).setSelectedIndex( 1, true );
        phone.press( "Back" );
        assertEquals( "First", ( (Transaction) month( phone ).elementAt( 0 ) ).getDescription() );

        phone.press( "Preferences" );
        form = (Form) phone.screen();
        assertEquals( 0, ( (ChoiceGroup) form.get( 0 ) ).getSelectedIndex() );
        ( (ChoiceGroup) form.get( 0 ) ).setSelectedIndex( 1, true );
        phone.press( "Save" );
        // Only after Save is the month listed with the later expense first.
        assertEquals( "Second", ( (Transaction) month( phone ).elementAt( 0 ) ).getDescription() );
    }

    @Test
    public void aboutShowsTheAlert() throws Exception {
        Phone phone = open();
        phone.press( "About" );
        assertTrue( ( (Alert) phone.screen() ).getString().startsWith( "Money Manager\nv.1.3.1" ) );
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Phone phone = open();
        phone.press( "Exit" );
        // destroyed is set when the MIDlet tells the emulator it has ended.
        assertTrue( Phone.destroyed );
    }
}
