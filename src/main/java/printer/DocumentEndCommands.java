package printer;

import java.util.List;

abstract class DocumentEndCommands {
    static void appendEndNone(List buffer) { }

    static void appendEndEmpty(List buffer) {
        buffer.add(new byte[]{});
    }

    static void appendEndNoop(List buffer) { }
}
