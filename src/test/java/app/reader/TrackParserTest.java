/*
 * Track1Parser and Track2Parser take the hex of a swiped track's ASCII bytes, decode it, and split
 * the text into Track1Data fields. The tests cover both track layouts, NUL bytes inside a track,
 * and null, empty, unmatched and non-hex input.
 */
package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TrackParserTest {

    @Test
    public void track1HexParsesToItsFields() {
        // %B4111111111111111^DOE/JOHN^2512101000000000?
        Track1Data t = Track1Parser.parse("2542343131313131313131313131313131315E444F452F4A4F484E5E323531323130313030303030303030303F");
        // The format code is the letter right after the '%' start sentinel.
        assertEquals("B", t.getFormatCode());
        assertEquals("4111111111111111", t.getAccountNumber());
        assertEquals("DOE/JOHN", t.getHolderName());
        // After the second '^', the first four digits are the expiry (2512) and the next three are
        // the service code (101).
        assertEquals("2512", t.getExpirationDate());
        assertEquals("101", t.serviceCode);
        // The last four digits come from the end of the account number.
        assertEquals("1111", t.getLastFourDigits());
        // The raw data is the decoded text with its sentinels kept.
        assertEquals("%B4111111111111111^DOE/JOHN^2512101000000000?", t.getRawData());
    }

    @Test
    public void track2HexParsesToItsFields() {
        // ;4111111111111111=25121011234567890?
        Track1Data t = Track2Parser.parse("3B343131313131313131313131313131313D32353132313031313233343536373839303F");
        // On track 2 the account number ends at '=', and the expiry and service code follow it.
        assertEquals("4111111111111111", t.getAccountNumber());
        assertEquals("2512", t.getExpirationDate());
        assertEquals("101", t.serviceCode);
        // Track 2 carries no name, so the holder name is empty rather than null.
        assertEquals("", t.getHolderName());
        assertEquals(";4111111111111111=25121011234567890?", t.getRawData());
    }

    @Test
    public void zeroBytesAreFilledPerTrack() {
        // track 1: a 00 byte in the name reads as a space; track 2: as the digit 0
        assertEquals("DOE JOHN", Track1Parser.parse("2542343131313131313131313131313131315E444F45004A4F484E5E323531323130313F").getHolderName());
        // Here "25121" is followed by 00 and then "1"; the 00 becomes '0', so the service code
        // reads 1, 0, 1.
        assertEquals("101", Track2Parser.parse("3B343131313131313131313131313131313D323531323100313F").serviceCode);
    }

    @Test
    public void emptyNoMatchAndBadHexInput() {
        // Null and empty input give null, not an empty object.
        assertNull(Track1Parser.parse(null));
        assertNull(Track2Parser.parse(""));
        // "ABC" is no track: raw and every field are empty
        Track1Data t1 = Track1Parser.parse("414243");
        Track1Data t2 = Track2Parser.parse("414243");
        // Decoded text that matches neither layout still yields an object, with each field empty.
        assertEquals("", t1.getRawData());
        assertEquals("", t1.getAccountNumber());
        assertEquals("", t1.getHolderName());
        assertEquals("", t2.getAccountNumber());
        assertEquals("", t2.getExpirationDate());
        assertEquals("", t2.getLastFourDigits());
        // Non-hex characters raise NumberFormatException instead of giving empty data.
        assertThrows(NumberFormatException.class, () -> Track2Parser.parse("3BZZ"));
    }
}
