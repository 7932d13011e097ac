/*
 * Checks that ISODateParser.parseStringToDate drops fractional seconds and still applies the
 * offset, for a negative and a positive offset written without a colon.
 */
package com.ixravex.getfitplus.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.OffsetDateTime;

@RunWith(RobolectricTestRunner.class)
public class ISODateParserTest {

    @Test
    public void fractionalSecondsAreDroppedBeforeEitherOffsetSign() {
        // The expected values come from java.time, which takes the offset with a colon, so -0500
        // is written there as -05:00; both sides are compared in epoch milliseconds.
        assertEquals(OffsetDateTime.parse("2015-06-01T10:00:00-05:00").toInstant().toEpochMilli(),
                ISODateParser.parseStringToDate("2015-06-01T10:00:00.123-0500").getTime());
        assertEquals(OffsetDateTime.parse("2015-06-01T10:00:00+02:00").toInstant().toEpochMilli(),
                ISODateParser.parseStringToDate("2015-06-01T10:00:00.123+0200").getTime());
    }
}
