/*
 * Builds a fixed table of English interface text keyed by number and looks entries up. The
 * constructor fills a Hashtable whose keys are the decimal strings of the numbers. lookup turns
 * its int argument into the same form before the get, so an index is found only if its key was
 * stored exactly that way. Unknown numbers give the text "NO RESOURCE" instead of null.
 */
package org.braviNix.j2me.util;

import java.util.Hashtable;

public class StringTable
{
    private Hashtable entries;

    public StringTable()
    {	
        super();
		
        // Keys run from "1" to "72" with no gaps.
        entries = new Hashtable();	
		
	//Months abbreviations
	entries.put( new String( "1" ), new String( "Jan" ) );	        
        // Entries 1 to 12 follow calendar order, so month number m maps to key m.
        entries.put( new String( "2" ), new String( "Feb" ) );
	entries.put( new String( "3" ), new String( "Mar" ) );
	entries.put( new String( "4" ), new String( "Apr" ) );
	entries.put( new String( "5" ), new String( "May" ) );
	entries.put( new String( "6" ), new String( "Jun" ) );
	entries.put( new String( "7" ), new String( "Jul" ) );
	entries.put( new String( "8" ), new String( "Aug" ) );
	entries.put( new String( "9" ), new String( "Sep" ) );
	entries.put( new String( "10" ), new String( "Oct" ) );
	entries.put( new String( "11" ), new String( "Nov" ) );
	entries.put( new String( "12" ), new String( "Dec" ) );

	//Dialog Titles
	entries.put( new String( "13" ), new String( "Money Manager 1.3.1" ) );	        

	//Screens Titles 
	entries.put( new String( "14" ), new String( "OK" ) );
	entries.put( new String( "15" ), new String( "Expense" ) );
	entries.put( new String( "16" ), new String( "Modify Amount" ) );
	entries.put( new String( "17" ), new String( "Preferences" ) );
	entries.put( new String( "18" ), new String( "Transactions" ) );
	entries.put( new String( "19" ), new String( "Insert" ) );
	entries.put( new String( "20" ), new String( "About" ) );
	// This entry spans several lines separated by "\n".
	entries.put( new String( "21" ), new String( "Money Manager\n" +
						     "v.1.3.1\n" +
                                                     "(c)2004\n " +
						     "moneyapp.example\n" +
						     "Visit us at www.moneyapp.example" ) );
	entries.put( new String( "22" ), new String( "Exit" ) );
	entries.put( new String( "23" ), new String( "(no transactions)") );
	entries.put( new String( "24" ), new String( "View" ) );
	entries.put( new String( "25" ), new String( "Rename" ) );
	entries.put( new String( "26" ), new String( "Delete" ) ); 	        
	entries.put( new String( "27" ), new String( "Amount" ) );
	entries.put( new String( "28" ), new String( "Date" ) );
	entries.put( new String( "29" ), new String( "Categories" ) );
	entries.put( new String( "30" ), new String( "Note" ) );
	entries.put( new String( "31" ), new String( "Back" ) );
	entries.put( new String( "32" ), new String( "Cancel" ) );
	entries.put( new String( "33" ), new String( "Various" ) );
	entries.put( new String( "34" ), new String( "[New]" ) );
	// These labels end in ": " so a value can be appended right after them.
	entries.put( new String( "35" ), new String( "Amount: " ) );
	entries.put( new String( "36" ), new String( "Date: " ) );
	entries.put( new String( "37" ), new String( "Categ: " ) );
	entries.put( new String( "38" ), new String( "Note: " ) );
	entries.put( new String( "39" ), new String( "Resume" ) );

	entries.put( new String( "40" ), new String( "Transaction Date" ) );
	entries.put( new String( "41" ), new String( "Transaction Note:" ) );
	entries.put( new String( "42" ), new String( "[Save]" ) );
	entries.put( new String( "43" ), new String( "Category" ) );

        //Dialog messages
	entries.put( new String( "44" ), new String( "Attention" ) );
	// 45 ends with a space and 46 begins with one, so a name placed between them keeps a space on
	// each side.
	entries.put( new String( "45" ), new String( "Category " ) );
	entries.put( new String( "46" ), new String( " exists!" ) );
	entries.put( new String( "47" ), new String( "Info" ) ); 	        
        entries.put( new String( "48" ), new String( "Transaction deleted" ) ); 	        
        entries.put( new String( "49" ), new String( " (no category)" ) ); 
        // 50 holds the same text as 19, and 57 the same as 17; they are separate keys, so each can
        // be changed on its own.
        entries.put( new String( "50" ), new String( "Insert" ) ); 
        entries.put( new String( "51" ), new String( "Yes" ) ); 
        entries.put( new String( "52" ), new String( "No" ) ); 
        entries.put( new String( "53" ), new String( "Want to delete transaction " ) ); 
        entries.put( new String( "54" ), new String( "Want to delete all transactions " ) ); 
        entries.put( new String( "55" ), new String( "Statistics" ) ); 
        entries.put( new String( "56" ), new String( "Modify" ) ); 
        entries.put( new String( "57" ), new String( "Preferences" ) ); 
        entries.put( new String( "58" ), new String( "Save" ) ); 
        entries.put( new String( "59" ), new String( "Order by date:" ) ); 
        entries.put( new String( "60" ), new String( "ascending" ) ); 
        entries.put( new String( "61" ), new String( "descending" ) ); 
	entries.put( new String( "62" ), new String( "Trial Version Expired!" ) );	        
        entries.put( new String( "63" ), new String( "2" ) ); 
        entries.put( new String( "64" ), new String( "Send" ) ); 
        entries.put( new String( "65" ), new String( "Email" ) ); 
        entries.put( new String( "66" ), new String( "yourEmail@yourProvider" ) ); 
        entries.put( new String( "67" ), new String( "Expense Format" ) ); 
        entries.put( new String( "68" ), new String( "State" ) ); 
        entries.put( new String( "69" ), new String( "Sending..." ) ); 
        entries.put( new String( "70" ), new String( "Report has been sent" ) ); 
        entries.put( new String( "71" ), new String( "Report has not been sent!" ) ); 
        entries.put( new String( "72" ), new String( "Insert amount:" ) ); 
    }
    
    public String lookup( int index )
    {
	// Stays the result when no entry has the key, so lookup returns a non-null string.
	String entry = new String( "NO RESOURCE" );
	
	try
	{	  
	    // Integer.toString gives no leading zeros, e.g. 7 becomes "7", which matches how the keys
	    // were stored.
	    String num  = Integer.toString( index );
	    String text = (String) entries.get(  num );
	    
	    if( text != null )
		entry = text;    
	}
	catch( Exception e )
	{
	    e.printStackTrace();
	}
	
	return entry;
    }
}
