/*
 * Checks how FrameUtil packs frames: the byte layout, the XOR checksum, and how the send frame
 * number set by reset moves after each pack. Each test calls reset first because that number is
 * state FrameUtil keeps between calls.
 */
package app.bluetooth2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FrameUtilTest {

    @Test
    public void dataFrameIsPackedWithItsChecksum() {
        FrameUtil.reset(2048, (short) 8, (short) 0, (byte) 1);
        byte[] frame = FrameUtil.packFrame(new ProtocolFrame((byte) 68, Arrays.asList((byte) 0x10))).toBytes();
        // STX, 'D', frame number 8, length 1, payload, LRC 0x44^0x08^0x01^0x10 = 0x5D, ETX
        assertArrayEquals(new byte[]{2, 68, 0, 8, 0, 1, 0x10, 0x5D, 3}, frame);
        // XOR of every byte between STX and ETX, the LRC included, must be zero, since the LRC is
        // the XOR of the bytes before it.
        byte lrc = 0;
        for (int i = 1; i < frame.length - 1; i++) {
            lrc ^= frame[i];
        }
        assertEquals(0, lrc);
        // One data frame moved the number from 8 to 16, a step of eight.
        assertEquals(16, FrameUtil.getSendFrameNumber());
    }

    @Test
    public void ackCarriesNoItemsUnknownTypeIsNotPackedAndNumberWraps() {
        // Starting at 0xFFF8 makes the next step wrap: 0xFFF8 + 8 = 0x10000, which reads back as
        // 0.
        FrameUtil.reset(2048, (short) 0xFFF8, (short) 0, (byte) 1);
        byte[] ack = FrameUtil.packFrame(new ProtocolFrame((byte) 65, Arrays.asList((byte) 0x10))).toBytes();
        // An ack (type 65) drops the payload it was given: length 0, LRC 0x41^0xFF^0xF8 = 0x46.
        assertArrayEquals(new byte[]{2, 65, (byte) 0xFF, (byte) 0xF8, 0, 0, 0x46, 3}, ack);
        assertEquals(0, FrameUtil.getSendFrameNumber());
        // Type 88 is not packed: null comes back and the number stays at 0.
        assertNull(FrameUtil.packFrame(new ProtocolFrame((byte) 88, null)));
        assertEquals(0, FrameUtil.getSendFrameNumber());
    }
}
