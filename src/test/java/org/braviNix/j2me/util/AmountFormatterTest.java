/*
 * Tests AmountFormatter's fixed-point parsing and two-decimal formatting, feeding parse output
 * back into formatDecimals.
 */
package org.braviNix.j2me.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AmountFormatterTest {

    @Test
    public void parseBuildsFixedPointWithTheSignLast() {
        assertEquals( 12L << 24, AmountFormatter.parse( "12" ) );
        // 12L << 24 implies 24 fraction bits: 1.5 × 2^24 = 25165824 and -0.5 × 2^24 = -8388608.
        assertEquals( 25165824L, AmountFormatter.parse( "1.50" ) );
        assertEquals( -8388608L, AmountFormatter.parse( "-0.50" ) );
        assertEquals( "-0.50", AmountFormatter.formatDecimals( AmountFormatter.parse( "-.5" ), 2 ) );
    }

    @Test
    public void formatDecimalsRoundsHalfAwayFromZero() {
        // 2.495 rounds to 2.50 and -2.495 to -2.50, both away from zero, while 2.494 stays 2.49.
        assertEquals( "2.50", AmountFormatter.formatDecimals( AmountFormatter.parse( "2.495" ), 2 ) );
        assertEquals( "-2.50", AmountFormatter.formatDecimals( AmountFormatter.parse( "-2.495" ), 2 ) );
        assertEquals( "2.49", AmountFormatter.formatDecimals( AmountFormatter.parse( "2.494" ), 2 ) );
        assertEquals( "19.99", AmountFormatter.formatDecimals( AmountFormatter.parse( "19.99" ), 2 ) );
    }
}
