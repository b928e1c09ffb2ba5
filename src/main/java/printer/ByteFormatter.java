/*
 * Writes a number from 1 to 255 as a command of ASCII decimal digits followed by a NUL byte.
 */
package printer;

import java.util.Arrays;
import java.util.List;

abstract class ByteFormatter {
    static void appendAsciiNumber(List buffer, int digit) {
        // Values outside 0-255 are clamped. Zero, including a negative clamped to it, appends
        // nothing.
        if (digit < 0)
            digit = 0;
        if (digit > 255)
            digit = 255;
        if (digit == 0)
            return;
        // ESC * r Y n NUL: ASCII digits are written from index 4; the copied length follows the digit count
        int length = 8;
        byte[] arr = {0x1b, 0x2a, 0x72, 0x59, 0, 0, 0, 0};
        // For example, 137 puts '1', '3' and '7' at indexes 4-6 and the NUL at 7, keeping all
        // eight bytes. 42 keeps seven and 7 keeps six.
        if (digit >= 100) {
            arr[4] = (byte)('0' + (digit / 100));
            digit = digit % 100;
            arr[5] = (byte)('0' + (digit / 10));
            digit = digit % 10;
            arr[6] = (byte)('0' + digit);

        } else if (digit >= 10) {
            arr[4] = (byte)('0' + (digit / 10));
            arr[5] = (byte)('0' + (digit % 10));
            length = 7;

        } else {
            arr[4] = (byte)('0' + digit);
            length = 6;
        }
        // copyOf cuts the array just after the NUL that follows the last digit.
        buffer.add(Arrays.copyOf(arr, length));
    }
}
