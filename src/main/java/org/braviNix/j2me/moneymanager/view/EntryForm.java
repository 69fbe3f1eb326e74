/*
 * Canvas screen for typing a signed money amount with two decimals, using the direction keys, the
 * digit keys, '#' and '*'. The constructor fills amountText from the current entry of
 * MoneyManager. keyPressed sends each key to handleKey or handleGameAction, which edit amountText
 * and cursorPos in place, and paint redraws the text with the character under the cursor inverted.
 * OK parses amountText back into the entry and moves on to the next screen, while Cancel returns
 * to the previous one. editStep carries state from one key press to the next, so a repeated digit
 * at the units place or at the last decimal shifts digits in instead of overwriting.
 */
package org.braviNix.j2me.moneymanager.view;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.braviNix.j2me.moneymanager.model.Transaction;
import org.braviNix.j2me.util.AmountFormatter;
import org.braviNix.j2me.util.DisplayStack;
import org.braviNix.j2me.util.Resources;
import org.braviNix.j2me.util.StringUtil;

public class EntryForm extends Canvas implements CommandListener
{
    private MoneyManager moneyManager;
    private String  defaultAmount         = "-0.00";
    /**
     * The text always starts with '+' or '-' and ends with a point and two decimals. Counted from
     * the end, the units digit is therefore at 4, the point at 3 and the decimals at 2 and 1,
     * which is what the cursor constants below rely on.
     */
    private String  amountText            = null;
    // cursor position, counted from the end of amountText
    private int     cursorPos             = 4;
    /**
     * 0 means the next digit overwrites the cell under the cursor. After one digit at the units
     * place or at the last decimal it becomes 1, and later digits are inserted. Any cursor move,
     * '#' or '*' sets it back to 0.
     */
    private int     editStep              = 0;
    private final int    initialCursor         =      4;
    private final int    unitCursor            =     1;
    /**
     * Upper bound on the whole length of amountText, sign and point included; it is only checked
     * when digits are inserted at the units place.
     */
    private final int    maxDigits             =     8;
    /**
     * Position of the first decimal digit, which is where '#' sends the cursor.
     */
    private final int    pointCursor           =     2;
    private final int    minCursor             =     1;
    private final int    noKey                 =    -1;
    private final String decimalPoint          =   ".";
    private final String plusSign              =   "+";
    private final String minusSign             =   "-";
      
    private Resources strings;
    private DisplayStack navigator;
    private Command okCommand;
    private Command cancelCommand;
    
    public EntryForm()
    {
	super();

	try
	{		
	    moneyManager = MoneyManager.getInstance();

	    // An amount of -1 in the current entry selects the blank default text instead of a
	    // formatted value.
	    if( moneyManager.getCurrentEntry().getAmount() == -1 )
		amountText = defaultAmount;
	    else
	    {
		// The amount is rounded to two decimals, e.g. 12.5 gives "12.50". A value without '-' gets
		// a leading '+', so the first character is always a sign that '*' and the sign cell can
		// toggle.
		String num = AmountFormatter.formatDecimals( moneyManager.getCurrentEntry().getAmount(), 2 );
		String sig = StringUtil.firstChars( num, 1 );
		
		if( !sig.equals( minusSign ) )
		    num = plusSign + num;
		
		amountText = num ;
	    }
	    
	    strings = moneyManager.getHelper();
	    navigator = moneyManager.getController();
	    
	    okCommand     = new Command( strings.getString( 14 ), Command.OK, 1 );
	    cancelCommand = new Command( strings.getString( 32 ), Command.BACK, 1 );

	    addCommand( okCommand );	    
	    addCommand( cancelCommand );
	    setCommandListener( this );       
	}
	catch( Exception e )
	{
	}
    }
    
    public void commandAction( Command com, Displayable displayable ) 
    {
	try
	{
	    if( com == okCommand )
	    {
		Transaction currentEntry;
		currentEntry = moneyManager.getCurrentEntry();
		
		// AmountFormatter.parse treats only a leading '-' as a sign, so a '+' is cut off before
		// parsing, e.g. "+12.50" is parsed as "12.50".
		String sig = StringUtil.firstChars( amountText, 1 );

		if( sig.equals( plusSign ) )
		    currentEntry.setAmount( AmountFormatter.parse( amountText.substring( 1 ) ) );
		else
		    currentEntry.setAmount( AmountFormatter.parse( amountText ) );
		
		moneyManager.setCurrentEntry( currentEntry );

		// When MoneyManager reports itself active, the next screen is pushed on top and this form
		// stays on the stack. Otherwise the previous screen is popped back first and then replaced
		// by an EditScreen that is not pushed.
		if( moneyManager.isActive() )
		{
		    navigator.pushDisplayable( new SelectionList() );		    

		}
		else
		{
		    moneyManager.getController().popDisplayable();
		    moneyManager.getDisplay().setCurrent( new EditScreen() );
		}		
	    }
	    else
		if( com == cancelCommand )
		    navigator.popDisplayable();
	}
	catch( Exception e )
	{
	}
    }
    
    protected void paint( Graphics g ) 
    {
	try
	{
	    if( amountText != null )
	    {
		// This is the index of the character under the cursor. For example, "-0.00" with
		// cursorPos 4 gives 1.
		int cursorIndex = amountText.length() - cursorPos;
		
		int width  = getWidth();
		int height = getHeight();
		
		//
		// Set color and clear background
		//
		g.setColor( 0xffffff );
		g.fillRect( 0, 0, width, height );
		
		//
		// Print title
		//
		g.setColor( 0x000000 );
		g.setFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM ) );	
		g.drawString( strings.getString( 72 ), 2, 2, Graphics.LEFT | Graphics.TOP );	    
		
		//
		// Print amount
		//
		g.setFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE ) );
		g.drawString( amountText, width - 2, height - 15, Graphics.RIGHT | Graphics.BOTTOM );   

		Font font = g.getFont();
		
		// The text is drawn right-aligned, so its left end is width - 2 minus its width. Adding
		// the width of the characters before cursorIndex gives the left edge of the character
		// under the cursor.
		int cursorX = width - 2 - font.stringWidth( amountText ) + font.substringWidth( amountText, 0, cursorIndex );

		// The text's bottom sits at height - 15, so one font height above that is the top of the
		// cursor cell.
		int cursorY = height - 15 - font.getHeight();
		
		int cursorW = font.substringWidth( amountText, cursorIndex, 1 );
		int cursorH = font.getHeight();
		
		// Clipping to that one cell means the fill and the second drawString below touch only it,
		// giving white on blue for the cursor while the rest stays black on white.
		g.setClip( cursorX, cursorY, cursorW, cursorH );
		
		//
		// Print cursor
		//
		g.setColor( 0x000088 );	  
		g.fillRect( cursorX, cursorY, cursorW, cursorH );
		g.setColor( 0xffffff );
		g.drawString( amountText, width - 2, height - 15, Graphics.RIGHT | Graphics.BOTTOM );   
	    }
	}
	catch( Exception e )
	{
	}
    }

    protected void keyPressed( int keyCode )
    {
	try
	{
	    // Positive codes are keypad characters such as digits, '#' and '*'. Negative codes are
	    // device keys and go through getGameAction.
	    if( keyCode > 0 )
		handleKey( keyCode );
	    else
		handleGameAction( keyCode );
	    
	    repaint();
	}
	catch( Exception e )
	{	    
	}
    }
    
    /**
     * Raising cursorPos moves the cursor one cell toward the start of the text, which is leftward
     * on screen, and it stops on the sign. It is bound to the LEFT action.
     */
    private void moveRight()
    {	
	try
	{
	    if( amountText.length() != cursorPos )
	    {		
		cursorPos++;
		
		// Steps over the point. For example, from cursorPos 2 on "-0.00" it first reaches 3, which
		// is index 2, the point, and goes on to 4, the units digit.
		if( amountText.indexOf( decimalPoint ) == amountText.length() - cursorPos )
		    cursorPos++;
	    }
	}
	catch( Exception e )
	{
	}
    }
    
    /**
     * Lowering cursorPos moves the cursor rightward, down to the last decimal at minCursor. It
     * skips the point the same way, e.g. from 4 it passes 3 and stops at 2.
     */
    private void moveLeft()
    {
	try
	{
	    if( cursorPos != minCursor )
	    {
		cursorPos--;
		
		if( amountText.indexOf( decimalPoint ) == amountText.length() - cursorPos )
		    cursorPos--;
	    }
	}
	catch( Exception e )
	{
	}
    }

    /**
     * Raises the cell under the cursor by one, wrapping 9 to 0 with no carry into the next digit;
     * on the sign cell it flips between '+' and '-'.
     */
    private void incrementDigit()
    {
	try
	{
	    int unitPos = amountText.length() - cursorPos;
	    
	    String digit = amountText.substring( unitPos, unitPos + 1 );
	    
	    if( unitPos == 0 )
	    {
		if( digit.equals( minusSign ) )
		    amountText = plusSign + amountText.substring( 1 );
		else
		    amountText = minusSign + amountText.substring( 1 );
	    }
	    else
	    {	    
		int numDigit = Integer.parseInt( digit );
		int newDigit;
		
		if( numDigit == 9 )
		    newDigit = 0;
		else
		newDigit = numDigit + 1;	    
		
		if( unitPos == 0 )
		    amountText = Integer.toString( newDigit ) + amountText.substring( 1 );
		else
		    if( cursorPos == minCursor )
			amountText = amountText.substring( 0, amountText.length() - 1 ) + Integer.toString( newDigit );
		    else
			amountText = amountText.substring( 0, unitPos ) + Integer.toString( newDigit ) + amountText.substring( unitPos + 1 );
	    }
	}
	catch( Exception e )
	{}   
    }
    
    /**
     * Mirror of incrementDigit: it lowers the cell by one, wrapping 0 to 9 with no borrow, and
     * flips the sign on the sign cell.
     */
    private void decrementDigit()
    {
	try
	{	    
	    int unitPos = amountText.length() - cursorPos;
	    
	    String digit    = amountText.substring( unitPos, unitPos + 1 );
	    
	    if( unitPos == 0 )
	    {
		if( digit.equals( minusSign ) )
		    amountText = plusSign + amountText.substring( 1 );
		else
		    amountText = minusSign + amountText.substring( 1 );	    
	    }
	    else
	    {
		int numDigit = Integer.parseInt( digit );
		int newDigit;
		
		if( numDigit == 0 )
		    newDigit = 9;
		else
		    newDigit = numDigit - 1;	    
		
		if( unitPos == 0 )
		    amountText = Integer.toString( newDigit ) + amountText.substring( 1 );
		else
		    if( cursorPos == minCursor )
			amountText = amountText.substring( 0, amountText.length() - 1 ) + Integer.toString( newDigit );
		    else
			amountText = amountText.substring( 0, unitPos ) + Integer.toString( newDigit ) + amountText.substring( unitPos + 1 );
	    }	    
	}
	catch( Exception e )
	{}   
    }

    /**
     * Maps LEFT and RIGHT to cursor moves and UP and DOWN to digit changes, each ending any
     * multi-digit entry by clearing editStep. It returns true only when the action is none of
     * those four.
     */
    private boolean handleGameAction( int keyCode )
    {
	boolean retVal = false;
	
	try
	{	    
	    switch( getGameAction( keyCode ) )
	    {
	    case Canvas.LEFT:
		      moveRight();
		      editStep = 0;
		      break;
	    case Canvas.RIGHT:
		      moveLeft();
		      editStep = 0;
		      break;  	  
	    case Canvas.UP: 
		      incrementDigit();
		      editStep = 0;
		      break;		      
	    case Canvas.DOWN:
		      decrementDigit();
		      editStep = 0;
		      break;
	    default:
		      retVal = true;
		break;
	    }
	}	
	catch( Exception e )
	{	    
	}

	return retVal;
    }
	
    private void handleKey( int keyCode )
    {
	try
        {
	    switch( keyCode )
	    {
	    // The next two digits fill the decimals from left to right, e.g. '#', 4, 5 on "-3.00"
	    // gives "-3.45" with the cursor left on the last decimal.
	    case '#': cursorPos = pointCursor;
	              editStep  = 0;
		      break;
	    case '*': 
		      // '*' both puts the cursor on the sign cell and flips the sign, e.g. "-3.45" becomes
		      // "+3.45".
		      cursorPos = amountText.length();

		      String sig = StringUtil.firstChars( amountText, 1 );
		      
		      if( sig.equals( minusSign ) )
			  amountText = plusSign + amountText.substring( 1 );
		      else
			  amountText = minusSign + amountText.substring( 1 );

		      editStep  = 0;
		      break;
	    default:	
		      appendDigit( keyCode );		
	    }
	}
	catch( Exception e )
	{
	}
    }
    
    /**
     * What a digit does depends on the cursor. On the sign it only steps right to the first digit,
     * and left of the units digit it overwrites and steps right. At the units digit or the last
     * decimal the first digit overwrites and later ones shift in. On the first decimal it
     * overwrites and steps to the last one.
     */
    private void appendDigit( int key )
    {
	try
	{
	    int unitPos = amountText.length() - cursorPos;
	    
	    String digit = amountText.substring( unitPos, unitPos + 1 );
	    
	    if( unitPos == 0 )
	    {
		cursorPos--;
		editStep = 0;
	    }
	    else
	    {
		// The digit comes from the key's name, so a key whose name is not a number makes parseInt
		// throw and the catch below drops the press.
		int    key2Num     = Integer.parseInt( getKeyName( key ) );

		if( cursorPos == initialCursor )
		{
		    if( editStep == 0 )
		    {
			if( unitPos == 0 )
			    amountText = Integer.toString( key2Num ) + amountText.substring( 1 );		
			else
			    amountText = amountText.substring( 0, unitPos ) + Integer.toString( key2Num ) + amountText.substring( unitPos + 1 );       			
			   
			editStep++;
		    }
		    else
		    {
			// Later digits go in just after the cursor cell and push the integer part left like a
			// calculator, with cursorPos 4 now marking the new digit, e.g. "-1.00" then 2 gives
			// "-12.00".
			amountText = amountText.substring( 0, unitPos + 1 ) + Integer.toString( key2Num ) + amountText.substring( unitPos + 1 );
			
			if( amountText.length() > maxDigits )
			{
			    int excess = amountText.length() - maxDigits;
			    String signStr = StringUtil.firstChars( amountText, 1 );
			    amountText = signStr + amountText.substring( excess ); 
			}
		    }
		}
		else
		    if( cursorPos > initialCursor )
		    {
			// Overwrites the cell and steps one cell right, e.g. "-12.00" with the cursor on the 1
			// and key 7 gives "-72.00" with the cursor on the 2.
			amountText = amountText.substring( 0, unitPos ) + Integer.toString( key2Num ) + amountText.substring( unitPos + 1 );
			cursorPos--;
			editStep = 0;
		    }
		    else
			if( cursorPos == minCursor )
			{
			    if( editStep == 0 )
			    {
				amountText = amountText.substring( 0, amountText.length() - 1 ) + Integer.toString( key2Num );
				editStep++;
			    }
			    else
			    {
				// Appends after the last decimal, then drops the oldest decimals so two remain,
				// e.g. "-0.05" then 7 gives "-0.057" and then "-0.57".
				amountText = amountText.substring( 0, unitPos + 1 ) + Integer.toString( key2Num ) + amountText.substring( unitPos + 1 );
				
				int posDecimal = amountText.indexOf( decimalPoint );
				
				String decimals = amountText.substring( posDecimal + 1 );
				
				if( decimals.length() > 2 )
				{
				    int excess = decimals.length() - 2;
				    amountText = amountText.substring( 0, posDecimal + 1 ) + amountText.substring( posDecimal + 1 + excess );
				}
			    }
			}
			else
			    if( cursorPos < initialCursor && cursorPos > minCursor )
			    {
				// With the cursor on the first decimal, that digit is overwritten and the cursor
				// steps to the last decimal.
				amountText = amountText.substring( 0, unitPos ) + Integer.toString( key2Num ) + amountText.substring( unitPos + 1 );
				cursorPos--;
				editStep = 0;
			    }	 	
	    }
	}
	catch( Exception e )
	{
	}
    }    
}
