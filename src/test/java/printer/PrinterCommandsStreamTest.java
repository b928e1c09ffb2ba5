/*
 * Fills one command list through the code page, country, alignment, raw-byte and cut helpers. It
 * then writes each array into a ByteArrayOutputStream in list order and compares the result with
 * the whole expected stream, so the test checks each helper's bytes and the order in which they
 * were appended.
 */
package printer;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PrinterCommandsStreamTest {

    @Test
    public void starTextCommandsMakeTheExpectedStream() {
        List<byte[]> commands = new ArrayList<>();
        CodePageCommands.buildCodePage(commands, PrinterCommands.CodePage.CP437);
        CountryCommands.appendCountry(commands, PrinterCommands.InternationalCharset.Germany);
        AlignmentCommands.appendAlignment(commands, PrinterCommands.Alignment.Center);
        RawBytesCommands.appendRaw(commands, new byte[]{'H', 'i'});
        // Appending null must add nothing. The expected stream goes straight from "Hi" to the cut
        // bytes, and a null entry in the list would fail at c.length in the loop below.
        RawBytesCommands.appendRaw(commands, null);
        CutCommands.appendCut(commands, PrinterCommands.CutType.PartialCutWithFeed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] c : commands) {
            out.write(c, 0, c.length);
        }
        assertArrayEquals(new byte[]{
                0x1B, 0x1D, 0x74, 1,      // ESC GS t: code page 437
                0x1B, 0x52, 2,            // ESC R: Germany
                0x1B, 0x1D, 0x61, 0x31,   // ESC GS a: centre
                'H', 'i',
                0x0A, 0x1B, 0x64, 0x33},  // LF, ESC d: partial cut after feed
                out.toByteArray());
    }
}
