/*
 * Keeps the screens shown before the current one on a Stack so navigation can go back.
 * pushDisplayable saves the current Displayable and shows a new one, and popDisplayable shows the
 * last saved one again. home discards saved screens and shows the home screen. Errors are caught
 * and printed to System.err.
 */
package org.braviNix.j2me.util;

import java.util.Stack;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class DisplayStack extends Stack
{
    private Display display;
    private Displayable homeScreen;
    
    public DisplayStack( Display display, Displayable homeScreen )
        {
            super();

            try
            {
                this.display     = display;
                this.homeScreen  = homeScreen;
            }
            catch( Exception e )
            {
            }

        }
    
    public void pushDisplayable( Displayable newDisplayable )
        {
            try
            {
                push( display.getCurrent() );
                display.setCurrent( newDisplayable );
            }
            catch( Exception e )
            {
                String clName = getClass().getName();
                
                System.err.println( clName + ".pushDisplayable( Displayable newDisplayable ): " + e.getMessage() );
            }
        }
    
    public void home()
        {
            try
            {
                // Pops until two saved screens remain; those stay on the stack beneath the home
                // screen.
                while( elementCount > 2 )
                {
                    pop();
                }
                
                display.setCurrent( homeScreen );
            }
            catch( Exception e )
            {
                String clName = getClass().getName();
                
                System.err.println( clName + ".home(): " + e.getMessage() );
            }
        }
    
    public void popDisplayable()
        {
            try
            {
                // On an empty stack pop throws EmptyStackException, which is printed while the
                // current screen stays shown.
                display.setCurrent( (Displayable) pop() );
            }
            catch( Exception e )
            {
                String clName = getClass().getName();
                
                System.err.println( clName + ".popDisplayable(): " + e.getMessage() );
            }
        }
}
