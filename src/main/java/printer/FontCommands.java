/*
 * Appends font size, style and selection commands to a command list, clamping numeric arguments to
 * one-byte ranges and taking font bytes from FontCodes, CharacterFontCodes or the enum's order.
 */
package printer;

import java.util.List;

abstract class FontCommands {

    static void buildFontSize(List<byte[]> commands, PrinterCommands.CharacterFont font, int fontSize) {
        FontCodes codes = new FontCodes();
        // 24 gives 2, 5 gives 0 and then 1, and 2000 gives 127; the result fills both size bytes.
        int fontByte = fontSize / 10;

        if (fontByte < 1) fontByte = 1;
        if (fontByte > 127) fontByte = 127;

        commands.add(new byte[] {0x1B, 0x07, (byte) fontByte, (byte) fontByte, codes.get(font)});
    }

    static void buildFontStyle(List<byte[]> commands, PrinterCommands.CharacterFont font, int fontStyle) {
        CharacterFontCodes codes = new CharacterFontCodes();
        // Halved, then clamped to 1..255; 255 casts to byte -1, which keeps the bit pattern 0xFF.
        int fontByte = fontStyle / 2;

        if (fontByte < 1) fontByte = 1;
        if (fontByte > 255) fontByte = 255;

        commands.add(new byte[] {0x1B, 0x70, codes.get(font), (byte) fontByte, (byte) fontByte});
    }

    static void buildFontNoop(List<byte[]> commands, PrinterCommands.CharacterFont font, int fontStyle) {
    }

    /**
     * Star ESC RS F n: No1 selects font A, No2 font B.
     */
    static void appendFontSelect(List<byte[]> commands, PrinterCommands.CharacterFont font) {
        // Writes the ordinal, so reordering CharacterFont changes the bytes sent.
        commands.add(new byte[] {0x1B, 0x1E, 0x46, (byte) font.ordinal()});
    }

    /**
     * ESC/POS ESC M n: No1 selects font A, No2 font B.
     */
    static void appendFontSelectEscPos(List<byte[]> commands, PrinterCommands.CharacterFont font) {
        commands.add(new byte[] {0x1B, 0x4D, (byte) font.ordinal()});
    }

}
