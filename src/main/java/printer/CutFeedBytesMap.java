package printer;

import java.util.HashMap;

final class CutFeedBytesMap extends HashMap<PrinterCommands.CutType, byte[]> {
    CutFeedBytesMap() {
        put(PrinterCommands.CutType.FullCut, new byte[]{});
        put(PrinterCommands.CutType.PartialCut, new byte[]{});
        put(PrinterCommands.CutType.FullCutWithFeed, new byte[]{});
        put(PrinterCommands.CutType.PartialCutWithFeed, new byte[]{});
    }
}
