/*
 * Paints a panel and its labels onto an LCDUI Graphics. The five-argument constructor or setBounds
 * supplies the Graphics and bounds, and each label method wraps them in a throwaway TextCell that
 * does the drawing. With the no-argument constructor, setBounds must run first; otherwise the
 * draws hit a null Graphics and their catch blocks silently skip them. The items Vector only
 * stores TextCells for callers, and no method here draws them.
 */
package org.braviNix.j2me.moneymanager.util;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class BoxPanel {
    private Graphics graphics;
    private int x;
    private int y;
    private int width;
    private int height;
    private Vector items;

    public BoxPanel() {
        items = new Vector();
    }

    public BoxPanel( Graphics graphics, int x, int y, int width, int height ) {
        this.items = new Vector();
        this.graphics = graphics;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Vector getItems() {
        return items;
    }

    public void addItem( TextCell item ) {
        items.addElement( item );
    }

    public void setBounds( Graphics graphics, int x, int y, int width, int height ) {
        try {
            this.graphics = graphics;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
        catch ( Exception e ) {
        }
    }

    public void drawTitledLabel( String title, String text ) {
        try {
            // The header cell gets y 0 rather than the panel's y, so titled labels are drawn from
            // the top of the surface.
            TextCell headerTextCell = new TextCell(
                   graphics,
                   x,
                   0,
                   width,
                   height,
                   "" );
            headerTextCell.drawHeader( title, text );
        }
        catch ( Exception e ) {
        }
    }

    public void drawLabel( String text ) {
        try {
            TextCell textCell = new TextCell(
                   graphics,
                   x,
                   y,
                   width,
                   height,
                   text );
            textCell.drawCentered();
        }
        catch ( Exception e ) {
        }
    }

    public void drawBox() {
        try {
            graphics.setColor( 255, 255, 255 );
            graphics.fillRect( x, y, width, height );
            // The outline is drawn after the fill so the fill cannot cover the border.
            graphics.setColor( 0x000000 );
            graphics.drawRect( x, y, width, height );
        }
        catch ( Exception e ) {
        }
    }

    public void drawHighlightedBox() {
        try {
            // Differs from drawBox only in the light blue fill.
            graphics.setColor( 0x66CCFF );
            graphics.fillRect( x, y, width, height );
            graphics.setColor( 0x000000 );
            graphics.drawRect( x, y, width, height );
        }
        catch ( Exception e ) {
        }
    }
}
