/*
 * Prefix and suffix helpers: firstChars clamps n to the length, and lastChars reverses the string,
 * takes a prefix and reverses it back. An n of 0 returns the whole string, not an empty one.
 */
package org.braviNix.j2me.util;

public class StringUtil
{
    public static String firstChars( String s, int n ) 
    { 
	if( n > s.length() )
	    n = s.length();
	
	String res;
	
	if( n == 0 )
	    res = s;
	else
	    res = s.substring( 0, n );
	
	return res;
    }
    
    public static String lastChars( String s, int n ) 
    {	   

	String aux = "";

	for( int i = 0; i < s.length(); i++ )
	{
	    char ch = s.charAt( i );
	    
	    aux = ch + aux;
	}
	
	aux = firstChars( aux, n );
	
	String res = "";
	
	for( int i = 0; i < aux.length(); i++ )
	{
	    char ch = aux.charAt( i );
	    
	    res = ch + res;
	}
	
	return res;
    }
}
