/*
 * Supplies the fourth byte of the five-byte cut command from CutCommands.appendCutModeCode: 0x30
 * and 0x31 for the plain cuts, and 0x41 and 0x42 for the with-feed types.
 */
package printer;

import java.util.HashMap;

final class CutModeCodeMap extends HashMap<PrinterCommands.CutType, Byte> {
    CutModeCodeMap() {
        put(PrinterCommands.CutType.FullCut, (byte) 0x30);
        put(PrinterCommands.CutType.PartialCut, (byte) 0x31);
        put(PrinterCommands.CutType.FullCutWithFeed, (byte) 0x41);
        put(PrinterCommands.CutType.PartialCutWithFeed, (byte) 0x42);
    }
}
