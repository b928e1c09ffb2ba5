/*
 * Appends a three-byte character set command, 0x1b 0x52 followed by a table value, taken from
 * CountryCodeMapA, B or C depending on the method called. The no-op variant appends nothing.
 */
package printer;

import java.util.List;

abstract class CountryCommands {
    /**
     * A fresh map is built on each call. A charset with no entry, null included, throws
     * NullPointerException when the Byte is unboxed.
     */
    static void appendCountry(List buffer, PrinterCommands.InternationalCharset charset) {
        byte[] arr = new byte[3];
        arr[0] = (byte) 0x1b;
        arr[1] = (byte) 0x52;
        arr[2] = (byte) new CountryCodeMapA().get(charset);
        buffer.add(arr);
    }

    static void appendCountryNoop(List buffer, PrinterCommands.InternationalCharset charset) { }

    /**
     * The layout matches appendCountry and only the table differs, so Ireland sends 0 here but 14
     * there.
     */
    static void appendCountryB(List buffer, PrinterCommands.InternationalCharset charset) {
        byte[] arr = new byte[3];
        arr[0] = (byte) 0x1b;
        arr[1] = (byte) 0x52;
        arr[2] = (byte) new CountryCodeMapB().get(charset);
        buffer.add(arr);
    }

    static void appendCountryC(List buffer, PrinterCommands.InternationalCharset charset) {
        byte[] arr = new byte[3];
        arr[0] = (byte) 0x1b;
        arr[1] = (byte) 0x52;
        arr[2] = (byte) new CountryCodeMapC().get(charset);
        buffer.add(arr);
    }
}
