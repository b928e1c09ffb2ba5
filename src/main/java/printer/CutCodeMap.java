/*
 * Supplies the last byte of the four-byte cut command from CutCommands.appendCut, one value from
 * 0x30 to 0x33 for each of the four cut types.
 */
package printer;

import java.util.HashMap;

final class CutCodeMap extends HashMap<PrinterCommands.CutType, Byte> {
    CutCodeMap() {
        put(PrinterCommands.CutType.FullCut, (byte) 0x30);
        put(PrinterCommands.CutType.PartialCut, (byte) 0x31);
        put(PrinterCommands.CutType.FullCutWithFeed, (byte) 0x32);
        put(PrinterCommands.CutType.PartialCutWithFeed, (byte) 0x33);
    }
}
