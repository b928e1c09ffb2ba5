/*
 * Gives each of the 16 international character sets the byte used by
 * CountryCommands.appendCountryC. USA through Denmark2 take 0 through 10, as in the other two
 * tables, and the last five sets all get 0.
 */
package printer;

import java.util.HashMap;

final class CountryCodeMapC extends HashMap<PrinterCommands.InternationalCharset, Byte> {

    CountryCodeMapC() {
        put(PrinterCommands.InternationalCharset.USA, (byte) 0);
        put(PrinterCommands.InternationalCharset.France, (byte) 1);
        put(PrinterCommands.InternationalCharset.Germany, (byte) 2);
        put(PrinterCommands.InternationalCharset.UK, (byte) 3);
        put(PrinterCommands.InternationalCharset.Denmark, (byte) 4);
        put(PrinterCommands.InternationalCharset.Sweden, (byte) 5);
        put(PrinterCommands.InternationalCharset.Italy, (byte) 6);
        put(PrinterCommands.InternationalCharset.Spain, (byte) 7);
        put(PrinterCommands.InternationalCharset.Japan, (byte) 8);
        put(PrinterCommands.InternationalCharset.Norway, (byte) 9);
        put(PrinterCommands.InternationalCharset.Denmark2, (byte) 10);
        // Spain2, LatinAmerica, Korea, Ireland and Legal all encode like USA. Giving one of them a
        // distinct value here changes the byte that writer sends for it.
        put(PrinterCommands.InternationalCharset.Spain2, (byte) 0);
        put(PrinterCommands.InternationalCharset.LatinAmerica, (byte) 0);
        put(PrinterCommands.InternationalCharset.Korea, (byte) 0);
        put(PrinterCommands.InternationalCharset.Ireland, (byte) 0);
        put(PrinterCommands.InternationalCharset.Legal, (byte) 0);
    }
}
