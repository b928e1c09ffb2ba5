/*
 * The widest of the three code page tables, where almost every one of the 43 pages gets its own
 * value. Values run from 1 to 21 with no entry taking 3, then 32-34, then 64-79. Only CP998 and
 * Blank map to 0, and CP999 and CP1252 share 32.
 */
package printer;

import java.util.HashMap;

final class CodePageMapC extends HashMap<PrinterCommands.CodePage, Byte> {

    CodePageMapC() {
        // Unlike in CodePageMapA and CodePageMapB, CP437 is 1 rather than 0.
        put(PrinterCommands.CodePage.CP437, (byte) 1);
        put(PrinterCommands.CodePage.CP737, (byte) 15);
        put(PrinterCommands.CodePage.CP772, (byte) 19);
        put(PrinterCommands.CodePage.CP774, (byte) 20);
        put(PrinterCommands.CodePage.CP851, (byte) 16);
        put(PrinterCommands.CodePage.CP852, (byte) 5);
        put(PrinterCommands.CodePage.CP855, (byte) 11);
        put(PrinterCommands.CodePage.CP857, (byte) 12);
        put(PrinterCommands.CodePage.CP858, (byte) 4);
        put(PrinterCommands.CodePage.CP860, (byte) 6);
        put(PrinterCommands.CodePage.CP861, (byte) 7);
        put(PrinterCommands.CodePage.CP862, (byte) 13);
        put(PrinterCommands.CodePage.CP863, (byte) 8);
        put(PrinterCommands.CodePage.CP864, (byte) 14);
        put(PrinterCommands.CodePage.CP865, (byte) 9);
        put(PrinterCommands.CodePage.CP866, (byte) 10);
        put(PrinterCommands.CodePage.CP869, (byte) 17);
        put(PrinterCommands.CodePage.CP874, (byte) 21);
        put(PrinterCommands.CodePage.CP928, (byte) 18);
        put(PrinterCommands.CodePage.CP932, (byte) 2);
        // CP998 is one of only two zero entries.
        put(PrinterCommands.CodePage.CP998, (byte) 0);
        put(PrinterCommands.CodePage.CP999, (byte) 32);
        put(PrinterCommands.CodePage.CP1001, (byte) 72);
        put(PrinterCommands.CodePage.CP1250, (byte) 33);
        put(PrinterCommands.CodePage.CP1251, (byte) 34);
        put(PrinterCommands.CodePage.CP1252, (byte) 32);
        put(PrinterCommands.CodePage.CP2001, (byte) 73);
        put(PrinterCommands.CodePage.CP3001, (byte) 74);
        put(PrinterCommands.CodePage.CP3002, (byte) 75);
        put(PrinterCommands.CodePage.CP3011, (byte) 76);
        put(PrinterCommands.CodePage.CP3012, (byte) 77);
        put(PrinterCommands.CodePage.CP3021, (byte) 78);
        put(PrinterCommands.CodePage.CP3041, (byte) 79);
        // CP3840-CP3848 take 64-71, and CP1001 and CP2001-CP3041 above carry the run on as 72-79.
        put(PrinterCommands.CodePage.CP3840, (byte) 64);
        put(PrinterCommands.CodePage.CP3841, (byte) 65);
        put(PrinterCommands.CodePage.CP3843, (byte) 66);
        put(PrinterCommands.CodePage.CP3844, (byte) 67);
        put(PrinterCommands.CodePage.CP3845, (byte) 68);
        put(PrinterCommands.CodePage.CP3846, (byte) 69);
        put(PrinterCommands.CodePage.CP3847, (byte) 70);
        put(PrinterCommands.CodePage.CP3848, (byte) 71);
        // 128 is outside the byte range, so the cast stores -128 (bit pattern 0x80), the only
        // negative value in this table.
        put(PrinterCommands.CodePage.UTF8, (byte) 128);
        // Blank shares 0 with CP998.
        put(PrinterCommands.CodePage.Blank, (byte) 0);
    }
}
