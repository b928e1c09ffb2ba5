/*
 * Stores the caller's array itself in the command list and skips null, so later changes to that
 * array show up in getData.
 */
package printer;

import java.util.List;

abstract class RawBytesCommands {
    static void appendRaw(List buffer, byte[] data) {
        if (data == null)
            return;
        buffer.add(data);
    }
}
