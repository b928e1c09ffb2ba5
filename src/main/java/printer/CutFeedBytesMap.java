package printer;

import java.util.HashMap;

/**
 * Star Graphic mode EOT/FF mode values (ASCII): 9 full cut, 12 partial cut, 3 and 13 the same after a feed
 * to the cutting position.
 */
final class CutFeedBytesMap extends HashMap<PrinterCommands.CutType, byte[]> {
    CutFeedBytesMap() {
        put(PrinterCommands.CutType.FullCut, new byte[]{'9'});
        put(PrinterCommands.CutType.PartialCut, new byte[]{'1', '2'});
        put(PrinterCommands.CutType.FullCutWithFeed, new byte[]{'3'});
        put(PrinterCommands.CutType.PartialCutWithFeed, new byte[]{'1', '3'});
    }
}
