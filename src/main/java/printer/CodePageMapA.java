/*
 * Assigns each of 43 code pages a one-byte selector value. All but ten entries map to 0, so those
 * pages share one byte and cannot be told apart once encoded. HashMap.get returns null for a code
 * page with no entry, so a new CodePage constant needs a line here.
 */
package printer;

import java.util.HashMap;

final class CodePageMapA extends HashMap<PrinterCommands.CodePage, Byte> {
    CodePageMapA()
    {
        // CP437 takes 0, the same value as most entries below, UTF8 included.
        put(PrinterCommands.CodePage.CP437, (byte) 0);
        put(PrinterCommands.CodePage.CP737, (byte) 0);
        put(PrinterCommands.CodePage.CP772, (byte) 0);
        put(PrinterCommands.CodePage.CP774, (byte) 0);
        put(PrinterCommands.CodePage.CP851, (byte) 0);
        // CP852 and CP858 take 18 and 19, the highest values in this table.
        put(PrinterCommands.CodePage.CP852, (byte) 18);
        put(PrinterCommands.CodePage.CP855, (byte) 0);
        put(PrinterCommands.CodePage.CP857, (byte) 0);
        put(PrinterCommands.CodePage.CP858, (byte) 19);
        // CP860, CP863 and CP865 take 3, 4 and 5, the same as in CodePageMapB.
        put(PrinterCommands.CodePage.CP860, (byte) 3);
        put(PrinterCommands.CodePage.CP861, (byte) 0);
        put(PrinterCommands.CodePage.CP862, (byte) 0);
        put(PrinterCommands.CodePage.CP863, (byte) 4);
        put(PrinterCommands.CodePage.CP864, (byte) 0);
        put(PrinterCommands.CodePage.CP865, (byte) 5);
        put(PrinterCommands.CodePage.CP866, (byte) 17);
        put(PrinterCommands.CodePage.CP869, (byte) 0);
        put(PrinterCommands.CodePage.CP874, (byte) 0);
        put(PrinterCommands.CodePage.CP928, (byte) 0);
        put(PrinterCommands.CodePage.CP932, (byte) 1);
        put(PrinterCommands.CodePage.CP998, (byte) 0);
        // CP999 and CP1252 share 16, so choosing either one yields the same byte.
        put(PrinterCommands.CodePage.CP999, (byte) 16);
        put(PrinterCommands.CodePage.CP1001, (byte) 0);
        put(PrinterCommands.CodePage.CP1250, (byte) 0);
        put(PrinterCommands.CodePage.CP1251, (byte) 0);
        put(PrinterCommands.CodePage.CP1252, (byte) 16);
        put(PrinterCommands.CodePage.CP2001, (byte) 0);
        put(PrinterCommands.CodePage.CP3001, (byte) 0);
        put(PrinterCommands.CodePage.CP3002, (byte) 0);
        put(PrinterCommands.CodePage.CP3011, (byte) 0);
        put(PrinterCommands.CodePage.CP3012, (byte) 0);
        put(PrinterCommands.CodePage.CP3021, (byte) 0);
        put(PrinterCommands.CodePage.CP3041, (byte) 0);
        put(PrinterCommands.CodePage.CP3840, (byte) 0);
        put(PrinterCommands.CodePage.CP3841, (byte) 0);
        put(PrinterCommands.CodePage.CP3843, (byte) 0);
        put(PrinterCommands.CodePage.CP3844, (byte) 0);
        put(PrinterCommands.CodePage.CP3845, (byte) 0);
        put(PrinterCommands.CodePage.CP3846, (byte) 0);
        put(PrinterCommands.CodePage.CP3847, (byte) 0);
        put(PrinterCommands.CodePage.CP3848, (byte) 0);
        put(PrinterCommands.CodePage.UTF8, (byte) 0);
        // Blank is the only negative entry: -1 is stored as the bit pattern 0xFF.
        put(PrinterCommands.CodePage.Blank, (byte) -1);
    }
}
