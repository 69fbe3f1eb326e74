/*
 * Hands out interface text by number from its own StringTable.
 */
package org.braviNix.j2me.util;

public class Resources
{
    private StringTable table;

    public Resources()
    {
	super();
	
	table = new StringTable();
    }
    
    public String getString( int number )
    {
	return table.lookup( number );
    }   
}
