package printer.bluetooth;

import android.content.Context;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A printer port. search finds printers by port prefix ("BT:", "USB:"), getPort opens one and
 * releasePort closes it. A print job is printAndWait, write, waitDone: the first checks that the
 * printer is ready and starts a checked block, the last waits until everything written is printed.
 */
public abstract class Printer {

    public static List<PrinterInfo> search(String target, Context context) throws PrinterException {
        if (BluetoothPrinter.matchesPrefix(target)) {
            return BluetoothPrinter.findPrinters(target);
        }
        if (!isTcpAddress(target) && UsbPrinter.isUsbAddress(target)) {
            return UsbPrinter.listPrinters(context);
        }
        throw new PrinterException("No printer support for " + target);
    }

    public static Printer getPort(String portName, String portSettings, int timeoutMillis, Context context) throws PrinterException {
        if (BluetoothPrinter.matchesPrefix(portName)) {
            return new BluetoothPrinter(portName, portSettings, timeoutMillis);
        }
        if (!isTcpAddress(portName) && UsbPrinter.isUsbAddress(portName)) {
            return new UsbPrinter(portName, portSettings, timeoutMillis, context);
        }
        throw new PrinterException("No printer support for " + portName);
    }

    public static void releasePort(Printer port) throws PrinterException {
        if (port != null) {
            port.close();
        }
    }

    // No class here speaks to network printers.
    private static boolean isTcpAddress(String portName) {
        return portName.toUpperCase(Locale.US).startsWith("TCP:");
    }

    protected abstract void close() throws PrinterException;

    public abstract PrinterStatus printAndWait() throws PrinterException;

    public abstract PrinterStatus waitDone() throws PrinterException;

    public abstract Map getPrinterInfo() throws PrinterException;

    public abstract int read(byte[] buf, int offset, int length) throws PrinterException;

    public abstract PrinterStatus getStatus() throws PrinterException;

    public abstract void setPrintTimeout(int timeoutMillis);

    public abstract void write(byte[] buf, int offset, int length) throws PrinterException;
}
