package printer.bluetooth;

/**
 * One printer found by Printer.search: its port name ("BT:" plus the device name, "USB:..."),
 * Bluetooth MAC address and model name. A USB printer's serial number is part of its port name.
 */
public class PrinterInfo {
    private final String portName;
    private final String macAddress;
    private final String modelName;

    public PrinterInfo(String portName, String macAddress, String modelName, String usbSerialNumber) {
        this.portName = portName;
        this.macAddress = macAddress;
        this.modelName = modelName;
    }

    public String getPortName() {
        return portName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getModelName() {
        return modelName;
    }
}
