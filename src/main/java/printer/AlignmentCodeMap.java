/*
 * Maps each of the three alignments to the last byte of the four-byte command built by
 * AlignmentCommands.appendAlignment, from 0x30 to 0x32.
 */
package printer;

import java.util.HashMap;

final class AlignmentCodeMap extends HashMap<PrinterCommands.Alignment, Byte> {
    AlignmentCodeMap() {
        put(PrinterCommands.Alignment.Left, (byte) 0x30);
        put(PrinterCommands.Alignment.Center, (byte) 0x31);
        put(PrinterCommands.Alignment.Right, (byte) 0x32);
    }
}
