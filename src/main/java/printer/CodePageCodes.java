/*
 * Lookup table giving each CodePage constant the single byte that CodePageCommands.buildCodePage
 * appends after 0x1B 0x1D 0x74. It is a plain HashMap filled in its constructor, so each caller
 * that builds one gets its own mutable copy.
 */
package printer;

import java.util.HashMap;

/**
 * Exposes the available codes from the CodePage enum.
 */
final class CodePageCodes extends HashMap<PrinterCommands.CodePage, Byte> {
    /**
     * Adds exactly one entry per CodePage constant, in the enum's order, so get returns a non-null
     * Byte for every non-null constant. A constant added to the enum without a line here makes get
     * return null, which throws NullPointerException when it is unboxed into a byte.
     */
    CodePageCodes() {
        put(PrinterCommands.CodePage.CP437, (byte) 0x01);
        put(PrinterCommands.CodePage.CP737, (byte) 0x0F);
        put(PrinterCommands.CodePage.CP772, (byte) 0x13);
        put(PrinterCommands.CodePage.CP774, (byte) 0x14);
        put(PrinterCommands.CodePage.CP851, (byte) 0x10);
        put(PrinterCommands.CodePage.CP852, (byte) 0x05);
        put(PrinterCommands.CodePage.CP855, (byte) 0x0B);
        put(PrinterCommands.CodePage.CP857, (byte) 0x0C);
        put(PrinterCommands.CodePage.CP858, (byte) 0x04);
        put(PrinterCommands.CodePage.CP860, (byte) 0x06);
        put(PrinterCommands.CodePage.CP861, (byte) 0x07);
        put(PrinterCommands.CodePage.CP862, (byte) 0x0D);
        put(PrinterCommands.CodePage.CP863, (byte) 0x08);
        put(PrinterCommands.CodePage.CP864, (byte) 0x0E);
        put(PrinterCommands.CodePage.CP865, (byte) 0x09);
        put(PrinterCommands.CodePage.CP866, (byte) 0x0A);
        put(PrinterCommands.CodePage.CP869, (byte) 0x11);
        put(PrinterCommands.CodePage.CP874, (byte) 0x15);
        put(PrinterCommands.CodePage.CP928, (byte) 0x12);
        put(PrinterCommands.CodePage.CP932, (byte) 0x02);
        put(PrinterCommands.CodePage.CP998, (byte) 0x00);
        // CP999 and CP1252 share 0x20, so the byte alone does not tell them apart.
        put(PrinterCommands.CodePage.CP999, (byte) 0x20);
        put(PrinterCommands.CodePage.CP1001, (byte) 0x48);
        put(PrinterCommands.CodePage.CP1250, (byte) 0x21);
        put(PrinterCommands.CodePage.CP1251, (byte) 0x22);
        put(PrinterCommands.CodePage.CP1252, (byte) 0x20);
        put(PrinterCommands.CodePage.CP2001, (byte) 0x49);
        put(PrinterCommands.CodePage.CP3001, (byte) 0x4A);
        put(PrinterCommands.CodePage.CP3002, (byte) 0x4B);
        put(PrinterCommands.CodePage.CP3011, (byte) 0x4C);
        put(PrinterCommands.CodePage.CP3012, (byte) 0x4D);
        put(PrinterCommands.CodePage.CP3021, (byte) 0x4E);
        put(PrinterCommands.CodePage.CP3041, (byte) 0x4F);
        put(PrinterCommands.CodePage.CP3840, (byte) 0x40);
        put(PrinterCommands.CodePage.CP3841, (byte) 0x41);
        put(PrinterCommands.CodePage.CP3843, (byte) 0x42);
        put(PrinterCommands.CodePage.CP3844, (byte) 0x43);
        put(PrinterCommands.CodePage.CP3845, (byte) 0x44);
        put(PrinterCommands.CodePage.CP3846, (byte) 0x45);
        put(PrinterCommands.CodePage.CP3847, (byte) 0x46);
        put(PrinterCommands.CodePage.CP3848, (byte) 0x47);
        // 0x80 and 0xFF exceed 127, so these casts store -128 and -1, which keep the bit patterns
        // 0x80 and 0xFF when sent.
        put(PrinterCommands.CodePage.UTF8, (byte) 0x80);
        put(PrinterCommands.CodePage.Blank, (byte) 0xFF);
    }
}
