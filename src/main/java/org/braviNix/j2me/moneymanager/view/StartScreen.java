/*
 * The first form shown: a centred logo, then either a message with an exit command when
 * previouslyOpened is true, or only a command that starts a new entry. An anonymous listener sends
 * the new-entry command to openNewEntry and the exit command to quit on the MoneyManager passed
 * in.
 */
package org.braviNix.j2me.moneymanager.view;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;

public class StartScreen extends Form {
    private final Command newEntryCommand;
    private final Command exitCommand;
    private final MoneyManager manager;

    public StartScreen(MoneyManager manager, boolean previouslyOpened) {
        super( manager.getHelper().getString( 13 ) );
        
        this.manager = manager;
        // The commands are built before the try, so the listener can compare against them even if
        // loading the logo fails.
        this.newEntryCommand = new Command( manager.getHelper().getString( 14 ), Command.OK, 1 );
        this.exitCommand = new Command( manager.getHelper().getString( 22 ), Command.OK, 1 );

        try {
            // If the image fails to load, the catch skips the rest of the try, so no command is
            // added to the form.
            Image splashImage = Image.createImage( "/icons/logo.png" );
            ImageItem splashImageItem = new ImageItem(
                    null, //  with no label
                    splashImage, // the image
                    ImageItem.LAYOUT_NEWLINE_AFTER | ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_CENTER,
                    null ); // without alt text

            append( splashImageItem );            
            if ( previouslyOpened ) {
                append( manager.getHelper().getString( 62 ) );
                addCommand( exitCommand );
            }
            else {
                addCommand( newEntryCommand );
            }
        }
        catch ( Exception e ) {
        }

        setCommandListener( new CommandListener() {
            public void commandAction( Command command, Displayable screen ) {
                if ( command == newEntryCommand ) {
                    StartScreen.this.manager.openNewEntry();
                }
                else if ( command == exitCommand )
                    StartScreen.this.manager.quit();
            }
        });
    }
}
