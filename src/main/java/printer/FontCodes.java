/*
 * Maps the two CharacterFont constants to 0x07 and 0x1A, the last byte FontCommands.buildFontSize
 * emits.
 */
package printer;

import java.util.HashMap;

final class FontCodes extends HashMap<PrinterCommands.CharacterFont, Byte> {
    FontCodes() {
        put(PrinterCommands.CharacterFont.No1, (byte) 0x07); //07
        put(PrinterCommands.CharacterFont.No2, (byte) 0x1A); //1A
    }
}
