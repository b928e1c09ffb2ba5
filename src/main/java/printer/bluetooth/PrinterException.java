package printer.bluetooth;

/**
 * A printer port could not be opened, read, written or understood.
 */
public class PrinterException extends Exception {
    public PrinterException(String message) {
        super(message);
    }
}
