/*
 * Feeds raw reader replies to the parsing code and checks the results and error codes that come
 * out. It covers APDU status words, the Landi reader's magnetic-track and encrypted-data parsers,
 * card progress codes, the ErrorCode number lookup and hardware-type matching.
 */
package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import reader.enums.Command;
import reader.enums.DeviceModel;
import reader.enums.ErrorCode;
import reader.enums.Parameter;
import reader.enums.ProgressStatus;
import reader.enums.ResponseCode;

/** How a Landi reader's replies become results and errors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReaderResponsesTest {

    @Test
    public void statusWordsBadTracksProgressCodesAndHardwareTypes() throws Exception {
        // The status word is the last two bytes; 0x90 0x00 means success whatever data comes
        // before it.
        assertTrue(new ApduResponse(new byte[]{1, 2, (byte) 0x90, 0}).isSuccess());
        // 0x6D00 is not success, and its status maps to UnsupportedCommand.
        ApduResponse unknown = new ApduResponse(new byte[]{0x6D, 0});
        assertFalse(unknown.isSuccess());
        assertEquals(ErrorCode.UnsupportedCommand, unknown.getStatus());
        assertEquals(ErrorCode.InvalidParameters, new ApduResponse(new byte[]{0x6A, (byte) 0x86}).getStatus());
        try {
            // A single byte cannot hold a two-byte status word, so the constructor throws
            // InvalidDataException.
            new ApduResponse(new byte[]{0x6D});
            fail("a reply without a status word");
        } catch (InvalidDataException expected) {
        }

        // The device manager singleton is cast to BaseLandiReader to reach its parse methods.
        BaseLandiReader reader = (BaseLandiReader) Rp350xDeviceManager.getInstance();
        // A short track block gives a result map with ResponseCode.Error and TRACK_READ_ERROR, not
        // an exception.
        Map<?, ?> badSwipe = reader.parseMagneticTracks(new byte[]{1, 0, 0});
        assertEquals(ResponseCode.Error, badSwipe.get(Parameter.ResponseCode));
        assertEquals(ErrorCode.TRACK_READ_ERROR, badSwipe.get(Parameter.ErrorCode));
        // Two bytes of encrypted data yield an empty map.
        assertTrue(reader.parseEncryptedData(new byte[]{0x01, 0x00}).isEmpty());

        CardReaderCommand command = new CardReaderCommand(Command.ReadVersion, "FF00010000", 1);
        // Status codes match without regard to case, so "c009" is PleaseRemoveCard; an extra byte
        // makes the code Unknown.
        assertEquals(ProgressStatus.PleaseRemoveCard, command.parseCardStatus("c009"));
        assertEquals(ProgressStatus.Unknown, command.parseCardStatus("C0090A"));
        assertEquals(ErrorCode.CommandCancelledUponReceiptOfACancelWaitCommand, ErrorCode.fromCode(12));
        assertEquals(ErrorCode.CardReaderNotConnected, ErrorCode.fromCode(20));

        // Matching ignores case and trailing NUL padding, but a different model name never
        // matches.
        assertTrue(DeviceModel.RP350x.matchesHardwareType("rp350x\0\0\0"));
        assertFalse(DeviceModel.RP450c.matchesHardwareType("RP350x"));
    }
}
