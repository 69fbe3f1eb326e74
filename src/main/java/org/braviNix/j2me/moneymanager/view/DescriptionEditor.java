/*
 * A TextBox of up to 30 characters for editing the note of MoneyManager's current entry, prefilled
 * with the existing note. OK stores the trimmed text through setEntryNote, pops the DisplayStack
 * and shows a new EditScreen. Cancel only pops, leaving the note unchanged.
 */
package org.braviNix.j2me.moneymanager.view;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class DescriptionEditor extends TextBox implements CommandListener
{   
    private MoneyManager manager;
    private Display display;
    
    private Command okCommand;
    private Command cancelCommand;
    
    public DescriptionEditor()
    {
        // The super call has to come first, so the singleton and its Resources are read outside
        // the try; if either is null the constructor throws.
        super(
                MoneyManager.
                    getInstance().
                        getHelper().
                            getString( 41 ),
                "",
                30,
                TextField.ANY);

        try
        {
            manager = MoneyManager.getInstance();
            display = manager.getDisplay();
            // TextBox.setString throws when the note is longer than 30 characters; the catch then
            // skips adding the commands and the listener.
            setString( manager.getCurrentEntry().getNote() );
                        
            // Prepare commands
            okCommand = new Command( manager.getHelper().getString( 14 ), Command.OK, 1 );
            cancelCommand = new Command( manager.getHelper().getString( 31 ), Command.BACK, 2 );
            
            // Add commands & set command listener
            addCommand( okCommand );
            addCommand( cancelCommand );      
            setCommandListener( this );
        }
        catch ( Exception e )
        {
        }
    }

    public void commandAction( Command command, Displayable screen )
    {
        try
        {
            if(command == okCommand)
            {
                // Memorizza la nota insieme alla spesa
                manager.setEntryNote( getString().trim() );
                manager.getController().popDisplayable();
                manager.getDisplay().setCurrent( new EditScreen() );
            }
            else if(command == cancelCommand)
            {
                manager.getController().popDisplayable();
            }
        }
        catch ( Exception e )
        {
        }
    }
}
