package printer.bluetooth;

/**
 * The printer's answer to a status request: the bytes read (buffer, length) and what they say.
 * state is the checked-block counter (Star ETB counter), checkedBlock whether the printer has one.
 */
public class PrinterStatus {
    public byte[] buffer = new byte[100];
    public int length;
    public boolean offline;
    public boolean coverOpen;
    public boolean paperEmpty;
    public boolean drawerOpen;
    public boolean checkedBlock;
    public int state;
}
