/*
 * Encodes a cut in one of four byte layouts, each appended to the shared command list. The layouts
 * are a line feed plus a table byte, two framed commands carrying ASCII values from
 * CutFeedBytesMap, a line feed plus a five-byte form from CutModeCodeMap, or a feed chosen by a
 * switch followed by a fixed command.
 */
package printer;

import java.util.List;
import java.util.Map;

abstract class CutCommands {
    /**
     * A cut type missing from CutCodeMap, null included, throws NullPointerException on unboxing.
     */
    static void appendCut(List buffer, PrinterCommands.CutType cutType) {
        byte[] arr = new byte[4];
        arr[0] = (byte) 0x0a;
        arr[1] = (byte) 0x1b;
        arr[2] = (byte) 0x64;
        arr[3] = (byte) new CutCodeMap().get(cutType);
        buffer.add(arr);
    }

    static void appendCutWithFeedLines(List buffer, PrinterCommands.CutType cutType) {
            Map feeds = new CutFeedBytesMap();

            buffer.add(new byte[]{0x1b, 0x2a, 0x72, 0x45}); // ESC * r E n NUL: EOT mode
            // The map value goes in as its own list element, and the same value follows both
            // headers. For example, PartialCut sends '1' '2' after the E header and again after
            // the F header.
            buffer.add(feeds.get(cutType));
            buffer.add(new byte[]{0x00});
            buffer.add(new byte[]{0x1b, 0x2a, 0x72, 0x46}); // ESC * r F n NUL: FF mode
            buffer.add(feeds.get(cutType));
            buffer.add(new byte[]{0x00});
    }

    static void appendCutModeCode(List buffer, PrinterCommands.CutType cutType) {
            byte[] arr = new byte[5];
            arr[0] = (byte) 0x0a; // \n
            arr[1] = (byte) 0x1d; // GS
            arr[2] = (byte) 0x56; // V
            arr[3] = (byte) new CutModeCodeMap().get(cutType);
            arr[4] = (byte) 0x00;
            buffer.add(arr);
    }

    static void appendCutFeedMode(List buffer, PrinterCommands.CutType cutType) {
        // Only the two with-feed types get the three-byte feed. A null cutType throws
        // NullPointerException from the switch.
        switch (cutType)
        {
            case FullCutWithFeed:
            case PartialCutWithFeed:
                buffer.add(new byte[]{0x1b, 0x64, 0x04}); // ESC d 4: feed to the tear bar
                break;
            default:
                buffer.add(new byte[]{0x0a});
                break;
        }
        buffer.add(new byte[]{0x1b, 0x4a, 0x00}); // ESC J 0: print the buffer
    }
}
