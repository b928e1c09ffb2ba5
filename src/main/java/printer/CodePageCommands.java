/*
 * Turns a CodePage into a code-page selection command appended to a shared command list, with
 * variants that differ in prefix bytes and lookup map.
 */
package printer;

import java.util.List;

/**
 * Builds the CodePage command.
 */
abstract class CodePageCommands {

    /**
     * Appends 0x1B 0x1D 0x74 plus the CodePageCodes byte, so CP852 gives 0x1B 0x1D 0x74 0x05. A
     * null codePage makes get return null, which throws NullPointerException when unboxed.
     */
    static void buildCodePage(List<byte[]> commands, PrinterCommands.CodePage codePage) {
        CodePageCodes codePageCodes = new CodePageCodes();
        commands.add(new byte[] {0x1B, 0x1D, 0x74, codePageCodes.get(codePage)});
    }

    static void buildCodePageNoop(List<byte[]> commands, PrinterCommands.CodePage codePage) {
    }

    static void buildCodePageAlt(List<byte[]> commands, PrinterCommands.CodePage codePage) {
        CodePageMapA codePageCodes = new CodePageMapA();
        commands.add(new byte[] {0x1B, 0x74, codePageCodes.get(codePage)});
    }

    static void buildCodePageSecond(List<byte[]> commands, PrinterCommands.CodePage codePage) {
        CodePageMapB codePageCodes = new CodePageMapB();
        commands.add(new byte[] {0x1B, 0x74, codePageCodes.get(codePage)});
    }

    static void buildCodePageThird(List<byte[]> commands, PrinterCommands.CodePage codePage) {
        CodePageMapC codePageCodes = new CodePageMapC();
        commands.add(new byte[] {0x1B, 0x1D, 0x74, codePageCodes.get(codePage)});
    }
}
