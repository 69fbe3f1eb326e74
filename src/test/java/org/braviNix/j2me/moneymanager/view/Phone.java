/*
 * Sets up a headless MicroEmulator once per JVM and gives each test a new MoneyManager on emptied
 * in-memory record stores. The installed emulator keeps record stores in the static stores, loads
 * resources from the test class path, and sets destroyed when the MIDlet ends. Each action waits
 * in screen for the emulator to switch screens, then finds a command or list row on the current
 * screen by its label and fires it through DisplayAccess. Actions return this so that calls chain.
 * Static helpers read rows and private fields and store expenses without going through the UI.
 */
package org.braviNix.j2me.moneymanager.view;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Enumeration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.braviNix.j2me.moneymanager.model.DataStoreFacade;
import org.braviNix.j2me.moneymanager.model.Transaction;
import org.braviNix.j2me.util.AmountFormatter;
import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Test helper: runs the MIDlet headless in MicroEmulator (record stores in memory) and works it
 * through its commands and keys as a user does.
 */
public class Phone {
    /**
     * Negative key codes passed to keyPressed for the four arrow keys.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    /** A note of 30 euro signs, 90 bytes stored: it takes an expense's record past 100 bytes. */
    public static final String EUROS = new String( new char[30] ).replace( '\0', '\u20ac' );

    /**
     * Shared by every Phone in the JVM; boot creates it once and each constructor empties it.
     */
    private static MemoryRecordStoreManager stores;

    /** Set when the MIDlet tells the emulator it has ended. */
    public static volatile boolean destroyed;

    public final MoneyManager manager;

    private static InputStream resource( String name ) {
        // Names are made absolute so that the lookup starts at the class path root and not in this
        // class's package.
        return Phone.class.getResourceAsStream( name.startsWith( "/" ) ? name : "/" + name );
    }

    private static synchronized void boot() throws Exception {
        // Only the first call builds the emulator and device; later Phones reuse them and only
        // clear the stores.
        if ( stores != null )
            return;
        stores = new MemoryRecordStoreManager();
        MIDletBridge.setMicroEmulator( new MicroEmulator() {
            public RecordStoreManager getRecordStoreManager() { return stores; }
            public Launcher getLauncher() { return null; }
            public String getAppProperty( String key ) { return null; }
            public InputStream getResourceAsStream( String name ) { return resource( name ); }
            public void notifyDestroyed( MIDletContext context ) { destroyed = true; }
            public void destroyMIDletContext( MIDletContext context ) { }
            public int checkPermission( String permission ) { return 1; }
            public boolean platformRequest( String url ) { return false; }
        } );
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent component = new NoUiDisplayComponent();
            private final InputMethod input = new J2SEInputMethod();
            private final DeviceDisplay display = new J2SEDeviceDisplay( this );
            private final FontManager fonts = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return component; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return display; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream( String name ) { return resource( name ); }
            public boolean platformRequest( String url ) { return false; }
        };
        // The device comes from the default descriptor location as a J2SEDevice, using the context
        // above for its display, input and fonts.
        DeviceFactory.setDevice( DeviceImpl.create( context, Phone.class.getClassLoader(),
                DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class ) );
    }

    /** A fresh MIDlet on empty record stores, showing its splash screen. */
    public Phone() throws Exception {
        boot();
        // The stores are emptied before the MIDlet is built, so each test starts with no stored
        // records.
        stores.deleteStores();
        destroyed = false;
        manager = new MoneyManager();
    }

    private DisplayAccess access() {
        return MIDletBridge.getMIDletAccess( manager ).getDisplayAccess();
    }

    /** The screen shown, once the emulator has switched to it. */
    public Displayable screen() {
        try {
            // The wait gives the emulator time to finish switching screens before the current one
            // is read, 200 ms on every call.
            Thread.sleep( 200 );
        }
        catch ( InterruptedException e ) {
        }
        return access().getCurrent();
    }

    public Command command( String label ) {
        // Returns the first command on the current screen with exactly this label, or null; the
        // test of an empty month relies on that null.
        Enumeration e = access().getCurrentUI().getCommandsUI().elements();
        while ( e.hasMoreElements() ) {
            Command c = ( (org.microemu.device.ui.CommandUI) e.nextElement() ).getCommand();
            if ( c.getLabel().equals( label ) )
                return c;
        }
        return null;
    }

    /** Runs the command with this label on the current screen; fails when it has none. */
    public Phone press( String label ) {
        Displayable current = screen();
        Command c = command( label );
        if ( c == null )
            throw new AssertionError( "no command " + label + " on " + current );
        // The command reaches the screen's listener as if the user had chosen it.
        access().commandAction( c, current );
        return this;
    }

    /** Picks a row of the current implicit list with the select key. */
    public Phone select( int index ) {
        List list = (List) screen();
        // The row is highlighted first so that the key sent next acts on it.
        list.setSelectedIndex( index, true );
        return key( -5 );
    }

    public Phone select( String row ) {
        List list = (List) screen();
        for ( int i = 0; i < list.size(); i++ )
            if ( list.getString( i ).equals( row ) )
                return select( i );
        throw new AssertionError( "no row " + row );
    }

    public Phone keys( int[] codes ) {
        // Waiting before and after the keys lets the previous switch finish and the keys' effect
        // show.
        screen();
        for ( int i = 0; i < codes.length; i++ )
            access().keyPressed( codes[i] );
        screen();
        return this;
    }

    public Phone key( int code ) {
        return keys( new int[] { code } );
    }

    /** Types digits, '#' and '*' on the keypad. */
    public Phone type( String keypad ) {
        int[] codes = new int[keypad.length()];
        for ( int i = 0; i < codes.length; i++ )
            codes[i] = keypad.charAt( i );
        return keys( codes );
    }

    public static String[] rows( Displayable list ) {
        String[] rows = new String[( (List) list ).size()];
        for ( int i = 0; i < rows.length; i++ )
            rows[i] = ( (List) list ).getString( i );
        return rows;
    }

    /** Reads a private field of a screen, for what it only paints. */
    public static Object field( Object owner, String name ) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there and not in a superclass.
        Field f = owner.getClass().getDeclaredField( name );
        f.setAccessible( true );
        return f.get( owner );
    }

    /** Stores an expense straight away, as a saved one would be. */
    public static void expense( int year, int month, int day, String amount, String category, String note ) {
        Calendar c = Calendar.getInstance();
        // month is 1-based here and is turned into Calendar's 0-based month; noon puts the time
        // inside the given day.
        c.set( year, month - 1, day, 12, 0, 0 );
        // The amount string is parsed into the stored fixed-point form, and the record goes
        // straight to the expense store.
        DataStoreFacade.expenseStore.save( new Transaction( c.getTime().getTime(),
                AmountFormatter.parse( amount ), category, note ) );
    }
}
