/*
 * The MIDlet itself: it owns the Display, the Resources strings and the Transaction being edited,
 * and publishes itself through a static instance that screens fetch with getInstance. The
 * constructor seeds the sort-order record store and shows the start screen. openNewEntry later
 * starts a fresh Transaction, shows a MonthView and creates the DisplayStack, so getController
 * returns null before the first new entry. The setEntry methods write into whichever Transaction
 * is current at the time.
 */
package org.braviNix.j2me.moneymanager.view;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Date;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.braviNix.j2me.moneymanager.model.Transaction;
import org.braviNix.j2me.util.DisplayStack;
import org.braviNix.j2me.util.Resources;

public class MoneyManager extends MIDlet {
    private Display display;
    private DisplayStack controller;
    private Resources helper;
    private boolean active = true;

    private static MoneyManager instance = null;
    /**
     * Matches the -1 date set by the no-argument Transaction constructor, marking an entry that
     * has no date yet.
     */
    private final int noValue = -1;

    private Transaction currentEntry;
    private Date entryDate;

    public MoneyManager() {
        // Always false here, so StartScreen offers the new-entry command instead of the exit
        // message.
        boolean previouslyOpened = false;

        try {
            helper = new Resources();

            // Assigned before any screen is built, since screens such as DescriptionEditor reach
            // the MIDlet through getInstance.
            instance = this;
            display = Display.getDisplay( this );
            currentEntry = new Transaction();
            entryDate = new Date();

            // init the money manager order store
            initOrderStore();                        

            // Set the current displayable object to the main screen
            StartScreen screen = new StartScreen( this, previouslyOpened );
            display.setCurrent( screen );
        }
        catch ( Exception e )
        {
        }
    }

    public static MoneyManager getInstance() {
        return instance;
    }

    public Transaction getCurrentEntry() {
        return currentEntry;
    }

    public void setCurrentEntry( Transaction spesa ) {
        currentEntry = spesa;
    }

    public void setEntryDate( long dateMillis ) {
        currentEntry.setDate( dateMillis );
    }

    public void setEntryDescription( String entryDescription ) {
        currentEntry.setDescription( entryDescription );
    }

    public void setEntryNote( String entryNote ) {
        currentEntry.setNote( entryNote );
    }

    public boolean isActive() {
        return active;
    }

    public void activate() {
        active = true;
    }

    public void deactivate() {
        active = false;
    }

    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp( boolean unconditional ) {
    }

    /**
     * destroyApp is empty, so quit only tells the platform that the MIDlet has ended.
     */
    public void quit() {
        try {
            destroyApp( false );
            notifyDestroyed();
        }
        catch ( Exception e ) {
        }
    }

    public Display getDisplay() {
        return display;
    }

    public DisplayStack getController() {
        return controller;
    }

    public Resources getHelper()
    {
        return helper;
    }

    public void openNewEntry() {
        try {
            activate();
            // On the first call the entry from the constructor still has date -1, so today's date
            // is used; later calls carry the previous entry's date into the new one.
            if ( currentEntry.getDate() == noValue ) {
                entryDate = new Date();                
            }
            else {
                entryDate = new Date( currentEntry.getDate() );
            }
            
            // start a new expense
            currentEntry = new Transaction();
            currentEntry.setDate( entryDate.getTime() );

            // adjust the month view according to the entry date
            MonthView monthView = new MonthView( entryDate );
            display.setCurrent( monthView );
           
            // Each call replaces the DisplayStack with a new one starting from the MonthView.
            controller = new DisplayStack( display, monthView );            
        }
        catch ( Exception e ) {
        }
    }

    public void initOrderStore() {
        try {
            // Create the record store
            RecordStore recordStore = RecordStore.openRecordStore( "8_MoneyManager_Order", true );
            // The default record is written only when the store is empty: boolean true, int 0,
            // then resource string 66 as UTF. Existing records are left alone.
            if ( recordStore.getNumRecords() <= 0 ) {
                // add the default sort order record
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream( baos );
                dos.writeBoolean( true );
                dos.writeInt( 0 );

                dos.writeUTF( helper.getString( 66 ) );
                dos.flush();
                byte[] data = baos.toByteArray();
                recordStore.addRecord( data, 0, data.length );

                // close the resources
                baos.reset();
                baos.close();
                dos.close();
            }
            recordStore.closeRecordStore();
        }
        catch ( Exception e )
        {
        }
    }
}
