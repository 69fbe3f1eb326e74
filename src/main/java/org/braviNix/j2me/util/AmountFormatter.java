/*
 * Signed fixed-point arithmetic on long values with 24 fraction bits, so 1.0 is 16777216. parse
 * turns decimal text into such a value, and format and formatDecimals turn it back into text with
 * up to eight decimals. formatDecimals calls roundTo, which builds its offset with toFixed and
 * divide, and format's output is then cut to the requested places.
 */
package org.braviNix.j2me.util;

public abstract class AmountFormatter
{ 
    private static int  FRACTION_BITS   =  24;
    private static int  DECIMAL_DIGITS  =  8;

    private static long ONE             =  ( 1  << FRACTION_BITS );
    private static long FRACTION_MASK   =  ( 1  << FRACTION_BITS ) - 1;
    private static long SCALE           =  100000000;
    private static long ZERO            =  0;
    private static long PI_VALUE        =  52707178;
    private static long[] E_POWERS      =  new long[] { ONE, 45605201L, 123967790L, 336979391L, 916004956L }; 

    public static  long PI = PI_VALUE;
    public static  long E = E_POWERS[1];

    public static long toFixed( long val )
    {
	return( ( ( val ) << FRACTION_BITS ) );    
    }
    
    /**
     * Only a leading '-' counts as a sign: the magnitude is built first and negated at the end. An
     * empty string makes charAt throw.
     */
    public static long parse( String amount )
    {
	int start = 0;

	if( amount.charAt( 0 ) == '-' )
	    start = 1;
	
	int pointLoc = amount.indexOf( '.' );	

	// Without a point this stays "-1", so the +1 below makes the fraction 0.
	String aFraction = "-1";
	
	if( pointLoc >= 0 )
	{
	    aFraction = amount.substring( pointLoc + 1, amount.length() );
	    
	    while( aFraction.length() < DECIMAL_DIGITS )
		aFraction = aFraction + "0";
	    
	    if( aFraction.length() > DECIMAL_DIGITS )
		aFraction = aFraction.substring( 0, DECIMAL_DIGITS );
	}
	else
	    pointLoc = amount.length();
	
	long aInteger = ZERO;
	
	if( start != pointLoc )
	    aInteger = Long.parseLong( amount.substring( start, pointLoc ) );
	
	// The fraction is in units of 1e-8 and is scaled by 2^24/1e8. For example, "12.50" gives
	// 12<<24 = 201326592 plus 50000001*16777216/100000000 = 8388608, which makes 209715200, that
	// is 12.5.
	long fraction = ( Long.parseLong( aFraction ) + 1 );
	
	long result = ( aInteger << FRACTION_BITS ) + ( ( fraction << FRACTION_BITS ) ) / SCALE;

	if( start == 1 )
	    result = -result;
	
	return result;
    }
    
    public static String format( long num )
    {
	int  iSign = 0;
	
	if( num < 0 )
	{
	    iSign = 1;
	    num   =  -num;
	}
	
	long iValue 	 = ( num >> FRACTION_BITS );
	// Fraction bits times 1e8, shifted back by 24, give eight decimal digits, e.g. 8388608 becomes
	// 50000000; the product stays below 2^51, so it fits in a long.
	String fValue = Long.toString( ( SCALE * ( num & FRACTION_MASK ) ) >> FRACTION_BITS );		
	
	while( fValue.length() < DECIMAL_DIGITS )
	    fValue = "0" + fValue;
	
	return ( ( iSign != 0 ) ? "-" : "" ) + Long.toString( iValue ) + "." + fValue; 
    }

    public static String formatDecimals( long number, int decimals )
    {
	if( decimals > DECIMAL_DIGITS )
	    decimals = DECIMAL_DIGITS;

	String amount = format( roundTo( number, decimals ));

	return amount.substring( 0, amount.length() - DECIMAL_DIGITS + decimals );
    }
    
    public static long max( long a, long b )
    {
	return( ( a >= b ) ? a : b );
    }

    /**
     * Adds half a unit of the last kept decimal, away from zero, so the later truncation rounds
     * half away from zero. For 2 decimals, limit is 1000 and delta is 5/1000, which is 83886 in
     * fixed point.
     */
    public static long roundTo( long number, int decimals )
    {
	long limit = 10;
	
	for( int i = 0; i < decimals; i++ )
	    limit *= 10;
	
	long delta = divide( toFixed( 5 ), toFixed( limit ));
	
	if( number < 0 )
	    delta = -delta;

	return( ( number + delta ) );
    }
    
    public static long divide( long dividend, long divisor )
    {
	boolean fNegative;
	int shift = FRACTION_BITS;

	if( divisor == ONE )
	    return( dividend );
	
	// A divisor with no fraction bits is a whole number, so plain long division by that integer
	// gives the fixed-point quotient. A zero divisor ends here with an ArithmeticException.
	if( ( divisor & FRACTION_MASK ) == 0 )
	{
	    divisor >>= shift;
	    return ( dividend / divisor );
	}
	
	fNegative = ( ( ( dividend < 0 ) && ( divisor > 0 ) ) || ( ( dividend > 0 ) && ( divisor < 0 ) ) );
	
	if( dividend < 0 )
	    dividend = -dividend;
	
	if( divisor < 0 )
	    divisor = -divisor;

	// Halves both operands until dividend << shift cannot overflow, giving up low bits of
	// precision; the shift after the division puts the dropped bits of scale back.
	while( max( dividend, divisor ) >= ( 1L << ( 63 - shift ) ) )
	{ 
	    dividend >>= 1;
	    divisor >>= 1;
	    shift--;
	}
	
	long result = ( ( dividend << shift ) / divisor );
	result <<= ( FRACTION_BITS - shift );
	
	return( fNegative ? -result : result );
    }
}
