package printer;

import java.util.List;

abstract class EmptyCommands {
    static void appendEmptyA(List buffer) {
        buffer.add(new byte[]{});
    }

    static void appendEmptyB(List buffer) {
        buffer.add(new byte[]{});
    }

    static void appendEmptyTriple(List buffer) {
        buffer.add(new byte[]{});
        buffer.add(new byte[]{});
        buffer.add(new byte[]{});
    }

    static void appendEmptyPair(List buffer) {
        buffer.add(new byte[]{});
        buffer.add(new byte[]{});
    }
}
