/*
 * Draws one text cell with LCDUI: a header band, a centred label, or a cell whose style is picked
 * by mode. Cells built with the six-argument constructor are drawn through drawHeader or
 * drawCentered. Cells built from text and mode get their Graphics and bounds later from configure,
 * and draw then sends them to plain, bold-with-ellipsis or right-aligned drawing. Each draw method
 * sets its own font and colours on the shared Graphics, leaves them changed afterwards, and
 * swallows any exception.
 */
package org.braviNix.j2me.moneymanager.util;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.braviNix.j2me.util.StringUtil;

public class TextCell
{
   private Graphics graphics;
   private int x;
   private int y;
   private int width;
   private int height;
   private String text;
   /**
    * -1 from the six-argument constructor, which makes draw do nothing; 0, 1 and 2 select the
    * plain, bold and right-aligned styles.
    */
   private int mode;

   private final int MODE_PLAIN = 0;
   private final int MODE_BOLD = 1;
   private final int MODE_RIGHT = 2;
   /**
    * Read only by drawRightAligned, which then drops the last three characters of longer texts.
    */
   private boolean trimSuffix;

   public TextCell( Graphics graphics, int x, int y, int width, int height, String text )
   {
      this.graphics = graphics;
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      this.text = text;
      this.mode = -1;
      this.trimSuffix = false;
   }

   /**
    * Leaves the Graphics null and the bounds at zero; configure must run before draw.
    */
   public TextCell( String text, int mode )
   {
      this.graphics = null;
      this.x = 0;
      this.y = 0;
      this.width = 0;
      this.height = 0;
      this.text = text;
      this.mode = mode;
      this.trimSuffix = false;
   }

   public void configure( Graphics graphics, int x, int y, int width, int height, boolean trimSuffix )
   {
      try {
         this.graphics = graphics;
         this.x = x;
         this.y = y;
         this.width = width;
         this.height = height;
         this.trimSuffix = trimSuffix;
      }
      catch ( Exception e )
      {
      }
   }

   /**
    * Fills the cell dark blue, centres headerText in bold white near the top, puts the light blue
    * << and >> markers at the left and right edges, and right-aligns headerLabel in plain yellow
    * below. Example: width 120 and a 60-pixel headerText put that text at x + 30.
    */
   public void drawHeader( String headerLabel, String headerText )
   {
      try {
         int PADDING_VERTICAL = 3;
         int PADDING_ORIZONTAL = 5;

         String HIGHLIGHT_DELIMITER_LEFT = "<<";
         String HIGHLIGHT_DELIMITER_RIGHT = ">>";

         Font boldFont = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL );
         Font plainFont = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL );

         graphics.setFont( plainFont );
         int headerLabelBaseline = graphics.getFont().getBaselinePosition();
         int headerLabelWidth = graphics.getFont().stringWidth( headerLabel );

         graphics.setFont( boldFont );
         int headerTextBaseline = graphics.getFont().getBaselinePosition();
         int headerTextWidth = graphics.getFont().stringWidth( headerText );

         // Measured in the bold font, so the >> marker ends flush with the cell's right edge.
         int highlightWidth = graphics.getFont().stringWidth( HIGHLIGHT_DELIMITER_RIGHT );
         
         graphics.setColor( 0x0000CC );
         graphics.drawRect( x, y, width, height );
         graphics.fillRect( x, y, width, height );

         // header text field
         graphics.setColor( 0xFFFFFF );
         graphics.drawString(
                 headerText,
                 x + ( width - headerTextWidth ) / 2,
                 y + PADDING_VERTICAL,
                 Graphics.TOP | Graphics.LEFT );

         // delimiters
         graphics.setColor( 0x66CCFF );
         graphics.drawString(
                 HIGHLIGHT_DELIMITER_LEFT,
                 x + 2,
                 y + PADDING_VERTICAL,
                 Graphics.TOP | Graphics.LEFT );
         graphics.drawString(
                 HIGHLIGHT_DELIMITER_RIGHT,
                 x + ( width - highlightWidth ),
                 y + PADDING_VERTICAL,
                 Graphics.TOP | Graphics.LEFT );

         // header label text
         graphics.setColor( 0xFFFF00 );
         graphics.setFont( plainFont );
         // This y leaves out the cell's y and equals 3 plus the bold baseline plus 5, e.g. 20 for
         // a baseline of 12; BoxPanel passes y 0, so there the two agree.
         graphics.drawString(
                 headerLabel,
                 x + ( width - headerLabelWidth ),
                 PADDING_VERTICAL + headerTextBaseline + PADDING_ORIZONTAL,
                 Graphics.TOP | Graphics.LEFT );
      }
      catch ( Exception e )
      {
      }
   }

   /**
    * Fills the cell white and centres the text in medium plain black; its top sits (height -
    * baseline) / 2 below y, e.g. 4 pixels for height 20 and baseline 12.
    */
   public void drawCentered()
   {
      try {
         Font font = Font.getFont(
               Font.FACE_SYSTEM,
               Font.STYLE_PLAIN,
               Font.SIZE_MEDIUM );
         graphics.setFont( font );

         int textWidth = graphics.getFont().stringWidth( text );
         int baseline = graphics.getFont().getBaselinePosition();

         graphics.setColor( 0xFFFFFF );
         graphics.drawRect( x, y, width, height );
         graphics.fillRect( x, y, width, height );

         graphics.setColor( 0x000000 );
         graphics.drawString(
               text,
               x + ( width - textWidth ) / 2,
               y + ( height - baseline ) / 2,
               Graphics.TOP | Graphics.LEFT );
      }
      catch ( Exception e )
      {
      }
   }

   public void draw()
   {
      try {
         switch ( mode )
         {
            case MODE_PLAIN:
               drawPlain();
               break;
            case MODE_BOLD:
               drawBoldEllipsis();
               break;
            case MODE_RIGHT:
               drawRightAligned();
               break;
         }
      }
      catch ( Exception e ) {
      }
   }

   /**
    * Outlines the cell in light grey and draws the text 2 pixels in from the left; long text is
    * not shortened and can run past the cell.
    */
   private void drawPlain()
   {
      try
      {
         Font font = Font.getFont(
                 Font.FACE_SYSTEM,
                 Font.STYLE_PLAIN,
                 Font.SIZE_SMALL );
         graphics.setFont( font );

         int textWidth = graphics.getFont().stringWidth( text );
         int baseline = graphics.getFont().getBaselinePosition();

         graphics.setColor( 0xCCCCCC );
         graphics.drawRect( x, y, width, height );

         graphics.setColor( 0x000000 );
         graphics.drawString(
                 text,
                 x + 2,
                 y + ( height - baseline ) / 2,
                 Graphics.TOP | Graphics.LEFT );
      }
      catch ( Exception e )
      {
      }
   }

   private void drawBoldEllipsis()
   {
      try
      {
         Font font = Font.getFont(
                 Font.FACE_SYSTEM,
                 Font.STYLE_BOLD,
                 Font.SIZE_SMALL );
         graphics.setFont( font );

         int baseline = graphics.getFont().getBaselinePosition();

         graphics.setColor( 0xCCCCCC );
         graphics.drawRect( x, y, width, height );

         graphics.setColor( 0x000000 );

         String str = text;         
         // Text ending in a parenthesised part is shortened in the middle so that part stays
         // visible; other text loses characters from the end.
         if ( hasParentheses( text ) )
            str = ellipsisMiddle( text, font );
         else
            str = ellipsisEnd( text, font );

         graphics.drawString(
                 str,
                 x + 2,
                 y + ( height - baseline ) / 2,
                 Graphics.TOP | Graphics.LEFT );
      }
      catch ( Exception e )
      {
      }
   }

   /**
    * Right-aligns the text in a small plain font: with width 80 and a 30-pixel text it starts at x
    * + 50, and text wider than the cell starts left of x.
    */
   private void drawRightAligned()
   {
      try
      {
         String textToDraw = text;
         Font font = Font.getFont(
                 Font.FACE_SYSTEM,
                 Font.STYLE_PLAIN,
                 Font.SIZE_SMALL );
         graphics.setFont( font );

         if ( trimSuffix )
         {
            int CURRENCY_SUFFIX_LEN = 3;
            // Texts of three characters or fewer are kept whole; "abcdef" becomes "abc".
            if ( textToDraw.length() > CURRENCY_SUFFIX_LEN )
               textToDraw = textToDraw.substring(
                  0,
                  textToDraw.length() - CURRENCY_SUFFIX_LEN );
         }
         
         int textWidth = graphics.getFont().stringWidth( textToDraw );
         int baseline = graphics.getFont().getBaselinePosition();

         graphics.setFont( font );

         graphics.setColor( 0xCCCCCC );
         graphics.drawRect( x, y, width, height );

         graphics.setColor( 0x000000 );
         graphics.drawString(
            textToDraw,
            x + ( width - textWidth ),
            y + ( height - baseline ) / 2,
            Graphics.TOP | Graphics.LEFT );
      }
      catch ( Exception e )
      {
      }
   }

   /**
    * Drops one character at a time from the end, trimming spaces, until the shortened text plus
    * "..." fits the width, then appends "...". Text that already fits skips the loop, so
    * textString stays null and no ellipsis is added. If the text runs empty first, substring
    * throws and the catch returns it without "...".
    */
   private String ellipsisEnd( String text, Font font )
   {
      String str = text;
      try
      {
         String ellipsisString = "...";
         String textString = null;

         int wholeStringWidth = font.stringWidth( str );
         int ellipsisStringWidth = font.stringWidth( ellipsisString );

         while ( wholeStringWidth > width )
         {
            textString = str.substring( 0, str.length() - 1 ).trim();
            wholeStringWidth = font.stringWidth( textString + ellipsisString );
            str = textString;
         }

         if ( textString != null )
            str += ellipsisString;
      }
      catch ( Exception e )
      {
      }
      
      return str;
   }

   private String ellipsisMiddle( String text, Font font )
   {
      String str = text;      
      try
      {
         String ellipsisString = "...";
         String textString = null;

         int wholeStringWidth = font.stringWidth( str );
         int ellipsisStringWidth = font.stringWidth( ellipsisString );

         // Only the first "(" and first ")" are found; the kept tail is requested from lastChars
         // with a count of close index minus open index plus one, the length of the "(...)" span.
         int initialStringPos = text.indexOf( "(" );
         int finalStringPos = text.indexOf( ")" );
         String finalString = StringUtil.lastChars(
            text,
            finalStringPos - initialStringPos + 1 );
         
         // Each pass cuts str with firstChars to a count one less than the index of "(" while one
         // remains, or else one less than its length, and trims it; the fit test measures the cut
         // text plus the tail and "...".
         while ( wholeStringWidth > width )
         {
            int tmpStringPos = str.indexOf( "(" );
            if ( tmpStringPos != -1 )
               textString = StringUtil.firstChars( str, tmpStringPos - 1 ).trim();
            else
               textString = StringUtil.firstChars( str, str.length() - 1 ).trim();
            wholeStringWidth = font.stringWidth( textString + finalString + ellipsisString );
            str = textString;
         }

         if ( textString != null )
            str += ellipsisString + finalString;
      }
      catch ( Exception e )
      {
      }

      return str;
   }

   /**
    * True when the text contains "(" and ")" and ends with ")"; the order of the first "(" and ")"
    * is not checked. A null value throws inside the try and yields false.
    */
   private boolean hasParentheses( String value )
   {
      boolean retVal = false;
      try
      {
         int initialStringPos = value.indexOf( "(" );
         int finalStringPos = value.indexOf( ")" );
         if ( initialStringPos != -1 && finalStringPos != -1 && value.endsWith( ")" ) )
            retVal = true;
      }
      catch ( Exception e )
      {
      }
      return retVal;
   }
}
