/*
 * Maps the two CharacterFont constants to 0x30 and 0x31, the font byte FontCommands.buildFontStyle
 * emits.
 */
package printer;

import java.util.HashMap;

final class CharacterFontCodes extends HashMap<PrinterCommands.CharacterFont, Byte> {
    CharacterFontCodes() {
        put(PrinterCommands.CharacterFont.No1, (byte) 0x30); //30
        put(PrinterCommands.CharacterFont.No2, (byte) 0x31); //31
    }
}
