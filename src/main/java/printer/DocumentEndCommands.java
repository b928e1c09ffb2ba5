package printer;

import java.util.List;

abstract class DocumentEndCommands {
    static void appendEndNone(List buffer) { }

    static void appendEndEmpty(List buffer) {
        buffer.add(new byte[]{0x1b, 0x2a, 0x72, 0x42}); // ESC * r B: quit raster mode
    }

    static void appendEndNoop(List buffer) { }
}
