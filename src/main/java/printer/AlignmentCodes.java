/*
 * Maps each Alignment to its one-byte parameter: Left 0x30, Center 0x31, Right 0x32.
 */
package printer;

import java.util.HashMap;

final class AlignmentCodes extends HashMap<PrinterCommands.Alignment, Byte> {
    AlignmentCodes() {
        put(PrinterCommands.Alignment.Left, (byte) 0x30); //48
        put(PrinterCommands.Alignment.Center, (byte) 0x31); //49
        put(PrinterCommands.Alignment.Right, (byte) 0x32); //50
    }

}
