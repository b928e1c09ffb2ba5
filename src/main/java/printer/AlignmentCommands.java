/*
 * Appends one alignment command per call to a command list, in a four-byte form, a three-byte form
 * or not at all, depending on which method a writer calls.
 */
package printer;

import java.util.List;

abstract class AlignmentCommands {
    /**
     * Builds a new AlignmentCodeMap on each call. An alignment with no entry, null included, makes
     * the Byte unboxing throw NullPointerException.
     */
    static void appendAlignment(List buffer, PrinterCommands.Alignment alignment) {
        byte[] arr = new byte[4];
        arr[0] = (byte) 0x1b;
        arr[1] = (byte) 0x1d;
        arr[2] = (byte) 0x61;
        arr[3] = (byte) new AlignmentCodeMap().get(alignment);
        buffer.add(arr);
    }

    static void appendNoOpAlignment(List buffer, PrinterCommands.Alignment alignment) { }

    static void appendAlignmentLegacy(List buffer, PrinterCommands.Alignment alignment) {
        byte[] arr = new byte[3];
        arr[0] = (byte) 0x1b; // ESC
        arr[1] = (byte) 0x61;
        arr[2] = (byte) new AlignmentCodes().get(alignment);
        buffer.add(arr);
    }
}
