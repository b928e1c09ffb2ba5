package printer;

import java.util.List;

abstract class EmptyCommands {
    static void appendEmptyA(List buffer) {
        buffer.add(new byte[]{0x1b, 0x40}); // ESC @
    }

    static void appendEmptyB(List buffer) {
        buffer.add(new byte[]{0x1b, 0x2a, 0x72, 0x52, 0x1b, 0x2a, 0x72, 0x41}); // ESC * r R, ESC * r A: raster mode
    }

    static void appendEmptyTriple(List buffer) {
        buffer.add(new byte[]{0x1b, 0x40}); // ESC @
        buffer.add(new byte[]{0x1c, 0x2e}); // FS .: Kanji mode off
        buffer.add(new byte[]{0x1d, 0x21, 0x00}); // GS ! 0: normal size
    }

    static void appendEmptyPair(List buffer) {
        buffer.add(new byte[]{0x1b, 0x40}); // ESC @
        buffer.add(new byte[]{0x1c, 0x2e}); // FS .: Kanji mode off
    }
}
