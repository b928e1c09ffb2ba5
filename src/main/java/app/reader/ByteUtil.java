package app.reader;

import java.util.ArrayList;
import java.util.List;

import util.Logger;

/**
 * Utility methods for converting between byte arrays, hex strings, and lists.
 */
abstract class ByteUtil {

    /**
     * Convert a single hex character (0-9, A-F, a-f) to its byte nibble value.
     *
     * @param hexChar hex character
     * @return byte value or -1 if invalid
     */
    private static byte hexCharToNibble(char hexChar) {
        // Returns -1 for any character that is not hex, and hexToBytes treats that as invalid
        // input.
        if (hexChar >= '0' && hexChar <= '9') {
            return (byte) (hexChar - '0');
        } else if (hexChar >= 'a' && hexChar <= 'f') {
            return (byte) (hexChar - 'a' + 10);
        } else if (hexChar >= 'A' && hexChar <= 'F') {
            return (byte) (hexChar - 'A' + 10);
        }
        return -1;
    }

    /**
     * Convert byte array to a hex string.
     *
     * @param data input bytes
     * @return uppercase hex string or empty on error
     */
    static String bytesToHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        try {
            for (byte b : data) {
                // & 0xFF turns negative bytes into 0 to 255, so (byte) 0xC0, which is -64, gives
                // "c0".
                String hex = Integer.toHexString(b & 0xFF);
                // toHexString drops the leading zero, so 0x0A would be "a"; padding makes it "0a",
                // and the later uppercase step makes it "0A".
                if (hex.length() < 2) {
                    sb.append(0);  // pad single-digit
                }
                sb.append(hex);
            }
            return sb.toString().toUpperCase();
        } catch (Exception ex) {
            Logger.error("ByteUtil", ex);
            return "";
        }
    }

    /**
     * Convert a hex string into a list of bytes.
     *
     * @param hexStr hex string
     * @return list of bytes or null on invalid input
     */
    static List hexToBytes(String hexStr) {
        // Null or odd-length input returns null. An empty string returns an empty list.
        if (hexStr == null || hexStr.length() % 2 != 0) {
            return null;
        }
        List<Byte> result = new ArrayList<>();
        int length = hexStr.length() / 2;
        for (int i = 0; i < length; i++) {
            char hi = hexStr.charAt(2 * i);
            char lo = hexStr.charAt(2 * i + 1);
            byte hiNibble = hexCharToNibble(hi);
            byte loNibble = hexCharToNibble(lo);
            if (hiNibble < 0 || loNibble < 0) {
                return null;
            }
            // "C0" gives hi 12 and lo 0, which is 192; the cast stores it as the byte -64.
            result.add((byte) ((hiNibble << 4) + loNibble));
        }
        return result;
    }

    /**
     * Trim zero bytes from both ends of the input array.
     *
     * @param data input bytes
     * @return new array without leading/trailing zeros, or null
     */
    static byte[] trimZeroBytes(byte[] data) {
        // Null or empty input returns null, not an empty array.
        if (data == null || data.length <= 0) {
            return null;
        }
        byte[] out = null;
        int len = data.length - 1;
        int end = len;

        // Find last non-zero
        while (end >= 0 && data[end] == 0) {
            end--;
        }

        // Find first non-zero
        int start = 0;
        while (start <= len && data[start] == 0) {
            start++;
        }

        // If buffer is all zeros
        if (end < 0 && start > len) {
            return null;
        }

        // Ensure indices valid
        if (end >= 0) {
            // If any byte is nonzero, start never passes len, so only the else branch sets len to
            // end.
            if (start > len) {
                start = 0;
                len = end;
            } else {
                len = end;
            }
        }

        // Copy the trimmed section
        out = new byte[len - start + 1];
        System.arraycopy(data, start, out, 0, len - start + 1);
        return out;
    }
}
