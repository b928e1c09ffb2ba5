/*
 * Drives a printer attached through Android USB host mode. The constructor stores the port name,
 * settings and timeout, then calls connect(). connect() parses the port prefix and suffix, picks a
 * protocol, finds the device by index or by serial or bus address, gets permission, takes the bulk
 * endpoints of interface 0 and claims it. read(), write() and getStatus() each call connect()
 * first; it does nothing while usbDevice is set, so after close() the next I/O call sets up the
 * link again. printAndWait() and waitDone() send protocol-specific commands and then poll status
 * replies until a counter or state shows completion, or a timeout expires.
 */
package printer.bluetooth;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeoutException;

class UsbPrinter extends Printer {
    private static Context appContext;
    /**
     * Static, so every instance shares it and each constructor call replaces it; connect() and
     * ensurePermission() use it for the USB service, the permission broadcast and the receiver
     * registration.
     */
    static Context printerContext;
    private String connectionString;
    private String printerModel;
    /**
     * Used as the limit for every bulk and control transfer and for each permission wait;
     * printAndWait() and fetchModelAndVersion() raise it to at least 10000 ms for their overall
     * loops.
     */
    private int timeoutMillis;
    /**
     * Read only by waitDone(), where values below 10000 ms act as 10000; setPrintTimeout() changes
     * it without touching timeoutMillis.
     */
    private int waitTimeoutMillis;
    /**
     * Non-null means connect() has already run its setup, so connect() returns at once; close()
     * and a permission failure reset it to null.
     */
    private UsbDevice usbDevice;
    private UsbManager usbManager;
    private UsbInterface usbInterface;
    private UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;
    private UsbDeviceConnection connection;
    /**
     * Holds only "StarLine" or "ESCPOS", chosen in connect() from the port settings; every
     * protocol branch below compares against these two literals.
     */
    private String protocol = "StarLine";
    private String modelName = "";
    private String firmwareVersion = "";
    /**
     * Set by findDeviceByIndex() or findDeviceBySerial() from the table the product id matched:
     * false for printerProductIds and true for vendorProductIds. It controls the claimInterface
     * force flag and the extra control transfer in read().
     */
    private boolean useVendorInterface;
    /**
     * Registered in ensurePermission() for the permission broadcast; the two flags below are reset
     * there before each request and read by its wait loops.
     */
    final BroadcastReceiver permissionReceiver = new PermissionReceiver(UsbPrinter.this);
    /**
     * Volatile so that the polling loops in ensurePermission() see writes made on another thread.
     */
    volatile boolean permissionPending;
    boolean permissionDenied;
    private UsbPrinter.ConnectionType connectionType;
    /**
     * A device is only a candidate if its product id appears in one of these two tables; which
     * table matched decides useVendorInterface.
     */
    private static final int[] vendorProductIds = new int[]{2, 4, 6, 10, 12, 14};
    private static final int[] printerProductIds = new int[]{3, 5, 7, 11, 13, 15};
    /**
     * A product id found here sets noFirmwareInfo, so getPrinterInfo() reports empty model and
     * version strings instead of querying the device.
     */
    private static final int[] legacyProductIds = new int[]{3, 5};
    /**
     * Static, so the device most recently set up by any instance decides what getPrinterInfo()
     * does.
     */
    private static boolean noFirmwareInfo = false;

    /**
     * Connects inside the constructor, so a missing device, a denied permission or a failed claim
     * is thrown as PrinterException before any object exists.
     */
    UsbPrinter(String portName, String portSettings, int ioTimeoutMillis, Context context) throws PrinterException {
        this.connectionString = portName;
        this.printerModel = portSettings;
        this.timeoutMillis = ioTimeoutMillis;
        this.waitTimeoutMillis = ioTimeoutMillis;
        printerContext = context;
        this.usbDevice = null;
        this.connect();
    }
    /**
     * Turns an Android device path into a "bus-device" string with leading zeros removed:
     * "/dev/bus/usb/001/023" gives "1-23". The 13 passed to substring is the length of the
     * "/dev/bus/usb/" prefix; a path without that prefix gives null. listPrinters() builds port
     * names from this form, and findDeviceBySerial() compares against it.
     */
    private static String parseDeviceAddress(String deviceName){
        if(!deviceName.startsWith("/dev/bus/usb/")) return null;
        String[] nameValues = deviceName.substring(13).split("/");
        String  bus = nameValues[0].replaceFirst("^0+", "");
        String  device = nameValues[1].replaceFirst("^0+", "");
        if(bus == null || device==null) return null;
        return bus + "-" + device;
    }

    /**
     * Sends the model and version query, then polls the input every 100 ms. From each packet it
     * drops the header, whose length PrinterProtocol.headerLength() computes from the first byte,
     * and appends the rest to a 128-byte buffer. Once at least 6 bytes have arrived, it asks
     * PrinterProtocol.extractPayload() for the part framed by the terminator bytes. On success it
     * stores the model name and firmware version from the parsed map; a timeout or an overlong
     * reply is thrown as PrinterException.
     */
    private void fetchModelAndVersion() throws PrinterException {

        byte[] getModelData;
        getModelData = new byte[]{0x1b, 0x23, 0x2a, 0x0a, 0x00}; // ESC # * LF NUL

        try {
            write(getModelData, 0, 5);
        } catch (PrinterException writeException) {
            throw new PrinterException(writeException.getMessage());
        }

        byte[] result = null;
        int TIMEOUT_MS_FOR_FW_INFO_RETRIEVING = 10000;
        // The response wait is never shorter than 10 s: a timeoutMillis of 3000 gives 10000, and
        // 15000 stays 15000.
        int responseTimeout = this.timeoutMillis <= TIMEOUT_MS_FOR_FW_INFO_RETRIEVING ? TIMEOUT_MS_FOR_FW_INFO_RETRIEVING : this.timeoutMillis;
        long startTime = System.currentTimeMillis();

        int totalReceived = 0;
        byte[] readBuffer = new byte[128];
        int LENGTH_OF_FW_INFO = 128;
        int BUFFER_SIZE = 128;
        byte[] tmpBuffer = new byte[BUFFER_SIZE];
        byte[] terminators = new byte[]{0x1b, 0x23, 0x2a, 0x2c};
        byte[] values = new byte[]{'\n', 0};

        try {
            while (totalReceived < LENGTH_OF_FW_INFO) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException interruptedException) {
                    throw new PrinterException("Interrupt occurred in retieveFwInfo");
                }

                int readLength = read(tmpBuffer, 0, BUFFER_SIZE);
                // A packet no longer than its header adds nothing, so an empty or header-only read
                // just leads to the next poll.
                int prefix_len = PrinterProtocol.headerLength(tmpBuffer[0]);
                if (prefix_len < readLength) {
                    // Stops a reply that would run past the 128-byte readBuffer; for example 120
                    // bytes held plus a 12-byte packet with a 2-byte header needs 130 and throws.
                    if (BUFFER_SIZE < totalReceived + readLength - prefix_len) {
                        throw new PrinterException("FirmwareInfo data length was too long");
                    }

                    System.arraycopy(tmpBuffer, prefix_len, readBuffer, totalReceived, readLength - prefix_len);
                    totalReceived += readLength - prefix_len;
                }

                if (6 <= totalReceived) {
                    // An exact-length copy of everything gathered so far is handed to the parser,
                    // so a payload split across several packets is still found on a later pass.
                    byte[] buffer = new byte[totalReceived];
                    System.arraycopy(readBuffer, 0, buffer, 0, totalReceived);
                    result = PrinterProtocol.extractPayload(buffer, terminators, values);
                }

                if (result != null) {
                    break;
                }

                // The deadline is checked only after a parse attempt, so a reply that completes on
                // the last poll is still accepted.
                if (System.currentTimeMillis() - startTime > (long) responseTimeout) {
                    throw new TimeoutException("There was no response of the printer within the timeout period.");
                }
            }
        } catch (TimeoutException timeoutException) {
            throw new PrinterException(timeoutException.getMessage());
        } catch (PrinterException printerException) {
            throw new PrinterException(printerException.getMessage());
        }

        if (result == null) {
            throw new PrinterException("Failed to parse model and version");
        } else {
            // The parsed map is keyed by StatusField names; the values are cast to String, so a
            // missing key leaves the field null.
            Map<String, Object> params = PrinterProtocol.parseModelAndVersion(result);
            this.modelName = (String) params.get(PrinterProtocol.StatusField.MODEL_NAME.toString());
            this.firmwareVersion = (String) params.get(PrinterProtocol.StatusField.FW_VERSION.toString());
        }
    }

    private void connect() throws PrinterException {
        if (this.usbDevice == null) {

            // "USB:" allows both product-id tables, "USBVEN:" only the vendor table, and any other
            // port name falls through to PRINTER, because every string starts with the empty
            // prefix. "USBVEN:" does not start with "USB:", so the first test does not catch it.
            if(this.connectionString.toUpperCase().startsWith("USB:"))
                connectionType = ConnectionType.EITHER;
            else if(this.connectionString.toUpperCase().startsWith("USBVEN:"))
                connectionType = ConnectionType.VENDOR;
            else if(this.connectionString.toUpperCase().startsWith(""))
                connectionType = ConnectionType.PRINTER;

            // Rejects the connection when two attached devices of the accepted vendor report the
            // same non-empty serial, because a serial lookup could not tell them apart.
            if (hasDuplicateSerial(printerContext)) {
                throw new PrinterException("USB serial number is duplicated.");
            }
            String targetDeviceId = "";
            int index = 1;

            // Looks at the text after the first colon. "USB:2" selects the second matching device,
            // "USB:SN:ABC" gives index 0 and target "SN:ABC", and "USB:" keeps index 1. With no
            // colon, indexOf returns -1, so the whole name becomes the suffix. A digit string too
            // long for an int throws NumberFormatException and falls back to index 1.
            int pos = this.connectionString.indexOf(":") + 1;
            if (this.connectionString.length() > pos) {
                String cmp = this.connectionString.substring(pos);
                try {
                    if(isAllDigits(cmp)) {
                        index = Integer.parseInt(cmp);
                    }else {
                        index = 0;
                    }
                    if(index == 0) {
                        targetDeviceId = cmp;
                    }
                } catch (NumberFormatException numberFormatException) {
                    index = 1;
                }
            }

            // Any port settings containing "escpos" in any case select ESC/POS; everything else,
            // empty settings included, selects StarLine.
            if (this.printerModel.toUpperCase(Locale.US).contains("ESCPOS")) {
                this.protocol = "ESCPOS";
            } else {
                this.protocol = "StarLine";
            }

            // "usb" is the value of Context.USB_SERVICE.
            this.usbManager = (UsbManager) printerContext.getSystemService("usb");
            HashMap<String, UsbDevice> usbDetectedDevices = this.usbManager.getDeviceList();
            if (usbDetectedDevices.isEmpty()) {
                throw new PrinterException("Cannot find printer");
            }
            String[] keys = usbDetectedDevices.keySet().toArray(new String[usbDetectedDevices.keySet().size()]);
            // A positive index picks the n-th matching device. Index 0 instead matches
            // targetDeviceId against serial numbers and bus addresses; that lookup also sets
            // useVendorInterface.
            this.usbDevice = index > 0?findDeviceByIndex(index, keys, usbDetectedDevices): this.findDeviceBySerial(targetDeviceId, keys, usbDetectedDevices);


            if (this.usbDevice == null) {
                throw new PrinterException("Cannot find star micronics printer");
            }

            if (this.usbDevice.getInterfaceCount() == 0) {
                throw new PrinterException("Cannot find printer");
            }

            // Reset before the check so that a flag left by an earlier legacy device does not
            // carry over to this one.
            noFirmwareInfo = false;
            for(int i=0; i < legacyProductIds.length; i++){
                if(legacyProductIds[i] == this.usbDevice.getProductId()){
                    noFirmwareInfo = true;
                }
            }
            // Only interface 0 is used. If it has several endpoints in one direction, the last one
            // listed wins, and a missing IN or OUT endpoint aborts the connect.
            this.usbInterface = this.usbDevice.getInterface(0);
            int endpointCount = this.usbInterface.getEndpointCount();
            for (int i = 0; i < endpointCount; ++i) {
                UsbEndpoint endpoint = this.usbInterface.getEndpoint(i);
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    this.inEndpoint = endpoint;
                } else if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    this.outEndpoint = endpoint;
                }
            }
            if (this.inEndpoint == null || this.outEndpoint == null) {
                throw new PrinterException("Missing usb endpiont");
            }

            // Permission must be granted before openDevice(). Clearing usbDevice on denial makes
            // the next I/O call run the whole setup again instead of returning early.
            this.ensurePermission(this.usbDevice);
            if (!this.usbManager.hasPermission(this.usbDevice)) {
                this.usbDevice = null;
                throw new PrinterException("Permission denied");
            }

            this.connection = this.usbManager.openDevice(this.usbDevice);

            if (this.connection == null) {
                throw new PrinterException("unable to connect to printer");
            }

            // When the non-vendor table matched, force is true, so Android may detach a kernel
            // driver that holds the interface; the vendor table claims without forcing.
            boolean claimResult = (useVendorInterface) ? this.connection.claimInterface(usbInterface, false)
                        : this.connection.claimInterface(this.usbInterface, true);

            if (!claimResult) {
                throw new PrinterException("unable to claim interface");
            }
        }
    }

    /**
     * Finds the first ESC GS ETX sequence (27, 29, 3) and returns the byte six positions after its
     * start. For example, [27, 29, 3, a, b, c, s, x] gives s. Returns -1 when no sequence is
     * found. The byte is sign-extended, so values of 128 and above come back negative.
     */
    private int extractStatusByte(byte[] buf) {
        for(int i = 0; i < buf.length - 6; ++i) {
            if(buf[i] == 27 && buf[i + 1] == 29 && buf[i + 2] == 3) {
                return buf[i + 6];
            }
        }

        return -1;
    }

    /**
     * Reads once and copies the bytes to data, skipping every 4-byte group whose bytes pass the
     * bit masks tested below. The return value counts only the bytes kept: a 6-byte read whose
     * first four bytes form such a group returns 2, and a reply made only of such groups returns
     * 0, which the callers' loops treat as nothing received.
     */
    private int readFiltered(byte[] data, int offset, int length) throws PrinterException {
        int l = 0;
        byte[] t = new byte[length];
        int bytesRead = read(t, offset, length);

        // drop embedded 4-byte status blocks, copy everything else
        int pos = 0;
        while (pos < bytesRead) {
            if (bytesRead - pos >= 4 && (t[pos] & 147) == 16 && (t[pos + 1] & 144) == 0 && (t[pos + 2] & 144) == 0 && (t[pos + 3] & 144) == 0) {
                pos += 4;
                continue;
            }
            data[offset + l] = t[pos];
            pos++;
            l++;
        }
        return l;
    }

    /**
     * Counts matching devices in the order of the device map's keys and returns the one whose
     * 1-based count equals index. Under EITHER, each device is tried against the printer table
     * before the vendor table. Returns null if fewer devices match than index asks for.
     */
    private UsbDevice findDeviceByIndex(int index, String[] usbDeviceNames, HashMap<String, UsbDevice> usbDetectedDevices) {
        int count = 0;
        for(int i = 0; i < usbDeviceNames.length; ++i) {
            UsbDevice device  = usbDetectedDevices.get(usbDeviceNames[i]);
            // Only devices with vendor id 1305 are counted; listPrinters() and
            // hasDuplicateSerial() use the same filter.
            if(device.getVendorId() != 1305) {
                continue;
            }
            if(connectionType == ConnectionType.EITHER || connectionType==ConnectionType.PRINTER) {
                for (int j = 0; j < printerProductIds.length; ++j) {
                    if (printerProductIds[j] == device.getProductId()) {
                        count++;
                    }
                    if (count == index) {
                        this.useVendorInterface = false;
                        return device;
                    }
                }
            }
            if(connectionType == ConnectionType.EITHER || connectionType==ConnectionType.VENDOR) {
                for (int j = 0; j < vendorProductIds.length; ++j) {
                    if (vendorProductIds[j] == device.getProductId()) {
                        count++;
                    }
                    if (count == index) {
                        this.useVendorInterface = true;
                        return device;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Compares each candidate with targetId in three ways: the serial after the first three
     * characters ("SN:ABC" matches serial "ABC"), the whole serial, and the bus address from
     * parseDeviceAddress() ("1-23"). The port names built by listPrinters() therefore round-trip
     * through connect(). Permission is requested for each candidate before its serial is read, so
     * this search can block for up to the permission timeouts per device.
     */
    private UsbDevice findDeviceBySerial(String targetId, String[] usbDeviceNames, HashMap<String, UsbDevice> usbDetectedDevices) throws PrinterException {
        for(int i = 0; i < usbDeviceNames.length; ++i) {
            UsbDevice device = usbDetectedDevices.get(usbDeviceNames[i]);
            if ( device.getVendorId() != 1305 ) {
                continue;
            }
            if(connectionType == ConnectionType.EITHER || connectionType==ConnectionType.PRINTER) {
                for (int j = 0; j < printerProductIds.length; ++j) {
                    if (printerProductIds[j] == device.getProductId()) {
                        if (ensurePermission(device) && device.getInterfaceCount() > 0) {
                            String serial = device.getSerialNumber();
                            String devicePath = parseDeviceAddress(device.getDeviceName());
                            if (targetId.substring(3).equals(serial)) {
                                this.useVendorInterface = false;
                                return device;
                            }
                            if (targetId.equals(serial)) {
                                this.useVendorInterface = false;
                                return device;
                            }
                            if (targetId.equals(devicePath)) {
                                this.useVendorInterface = false;
                                return device;
                            }
                        }
                    }
                }
            }

            // Under EITHER, the vendor table is only searched when no printer-table match
            // returned, so a device listed in both tables is opened with useVendorInterface false.
            if(connectionType == ConnectionType.EITHER || connectionType==ConnectionType.VENDOR) {
                for (int j = 0; j < vendorProductIds.length; ++j) {
                    if (vendorProductIds[j] == device.getProductId()) {
                        if (ensurePermission(device) && device.getInterfaceCount() > 0) {
                            String serial = device.getSerialNumber();
                            String devicePath = parseDeviceAddress(device.getDeviceName());
                            if (targetId.substring(3).equals(serial)) {
                                this.useVendorInterface = true;
                                return device;
                            }
                            if (targetId.equals(serial)) {
                                this.useVendorInterface = true;
                                return device;
                            }
                            if (targetId.equals(devicePath)) {
                                this.useVendorInterface = true;
                                return device;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Lists every attached device of the accepted vendor that has at least one interface. Each
     * entry's port name is "USB:SN:" plus the serial, or "USB:" plus the bus address when the
     * serial is null; a device with neither is left out. It throws when serials are duplicated or
     * no USB device is attached at all, so an empty list only means none of the attached devices
     * matched.
     */
    public static ArrayList listPrinters(Context context) throws PrinterException {
        if (hasDuplicateSerial(context)) {
            throw new PrinterException("USB serial number is duplicated.");
        } else {
            ArrayList<PrinterInfo> printers = new ArrayList();
            appContext = context;

            UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> usbDetectedDevices = usbManager.getDeviceList();

            if (usbDetectedDevices.isEmpty()) {
                throw new PrinterException("Cannot find printer");
            }

            Iterator deviceIterator = usbDetectedDevices.values().iterator();

            while (deviceIterator.hasNext()) {
                UsbDevice device = (UsbDevice) deviceIterator.next();
                if (device.getInterfaceCount() != 0) {
                    if(device.getVendorId() != 1305) {
                        continue;
                    }
                    if(device.getSerialNumber() != null) {
                        printers.add(new PrinterInfo("USB:SN:" + device.getSerialNumber(), "",device.getProductName(), "" + device.getSerialNumber()));
                    }else {
                        // Without a serial, the "bus-device" form from parseDeviceAddress() is the
                        // only key findDeviceBySerial() can match later.
                        String devicePath = parseDeviceAddress(device.getDeviceName());
                        if(devicePath != null) {
                            printers.add(new PrinterInfo("USB:" + devicePath, "",device.getProductName(), "" + device.getSerialNumber()));
                        }
                    }
                }
            }
            return printers;
        }
    }



    /**
     * Returns at once if permission is already held. Otherwise it registers permissionReceiver,
     * requests permission and waits in three stages. It polls hasPermission() without sleeping for
     * up to timeoutMillis, then checks every 100 ms until permissionDenied is set, permission
     * arrives or a second timeoutMillis deadline passes. If permissionPending is set at that
     * point, it keeps waiting with no deadline. The result is the final hasPermission() check.
     */
    private boolean ensurePermission(UsbDevice usbDevice) throws PrinterException {
        PendingIntent pendingIntent;
        if (!this.usbManager.hasPermission(usbDevice)) {
            // Both flags are cleared before the request so that an answer to an earlier request
            // cannot end this wait.
            this.permissionDenied = false;
            this.permissionPending = false;
            // The intent and the filter use the same action string, so the permission result
            // broadcast reaches permissionReceiver.
            pendingIntent = PendingIntent.getBroadcast(printerContext, 0, new Intent("com.StarMicronics.StarIO.USB_PERMISSION"), 0);
            IntentFilter permissionFilter = new IntentFilter("com.StarMicronics.StarIO.USB_PERMISSION");
            printerContext.registerReceiver(this.permissionReceiver, permissionFilter);
            this.usbManager.requestPermission(usbDevice, pendingIntent);
            boolean hasPermission = this.usbManager.hasPermission(usbDevice);
            long startTime = System.currentTimeMillis();

            while (!hasPermission) {
                hasPermission = this.usbManager.hasPermission(usbDevice);
                if (System.currentTimeMillis() - startTime > (long) this.timeoutMillis) {
                    break;
                }

                if (hasPermission) {
                    break;
                }
            }

            // The deadline for the second stage is measured from here, after the first stage, so
            // the total wait can reach twice timeoutMillis.
            Calendar deadline = Calendar.getInstance();
            deadline.add(Calendar.MILLISECOND, this.timeoutMillis);

            while (!this.permissionDenied && !this.usbManager.hasPermission(usbDevice)) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException interruptedException) {
                    throw new PrinterException("Firmware check firmware");
                }

                Calendar now = Calendar.getInstance();
                if (deadline.before(now)) {
                    break;
                }
            }
            // This loop has no deadline and ends only when permission is granted or the thread is
            // interrupted; an interrupt is thrown as PrinterException.
            if(this.permissionPending){
                while (!this.usbManager.hasPermission(usbDevice)) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException interruptedException) {
                        throw new PrinterException("Firmware check firmware");
                    }
                }
            }
        }
        return this.usbManager.hasPermission(usbDevice);
    }

    /**
     * Uses the same prefix tests as connect() in any case; a name that matches neither prefix
     * reaches the last branch, which every string satisfies, so it also returns true.
     */
    static boolean isUsbAddress(String portName) {
        if(portName.toUpperCase().startsWith("USB:") ) {
            return true;
        }else if(portName.toUpperCase().startsWith("USBVEN:")) {
            return true;
        } else if(portName.toUpperCase().startsWith("")) {
            return true;
        }
        return false;
    }

    // blanks out ESC GS ETX responses, then returns the last status byte found
    private byte getStatusByte(byte[] buf) {
        // Works on a clone, so the caller's buffer is not blanked.
        byte[] copy = buf.clone();

        int i;
        for(i = 0; i < copy.length; ++i) {
            if(copy[i] == 27 && copy[i + 1] == 29 && copy[i + 2] == 3) {
                for(int j = i; j < i + 8; ++j) {
                    copy[j] = 0;
                }
                i += 8;
            }
        }

        // Scans backwards, so the newest status byte wins; a return of 0 tells the callers that no
        // status byte was found.
        for(i = copy.length - 1; i >= 0; --i) {
            if((copy[i] & 147) == 18) {
                return copy[i];
            }
        }

        return 0;
    }

    /**
     * Gathers the non-null serials of devices with vendor id 1305 and compares every pair. Empty
     * serials never count as duplicates: ["A", "B", "A"] gives true, and ["", ""] gives false. The
     * outer loop returns on its first pass.
     */
    private static boolean hasDuplicateSerial(Context context) {
        ArrayList<String> serialList = new ArrayList();

        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> usbDetectedDevices = usbManager.getDeviceList();
        Iterator deviceIterator = usbDetectedDevices.values().iterator();

        while (true) {
            while (deviceIterator.hasNext()) {
                UsbDevice device = (UsbDevice) deviceIterator.next();
                String serial = device.getSerialNumber();
                if (serial != null) {
                    if( device.getVendorId() == 1305) {
                        serialList.add(serial);
                    }
                }
            }

            boolean hasDuplicateSerial = false;

            for (int i = 0; i < serialList.size(); ++i) {
                if (!serialList.get(i).isEmpty()) {
                    for (int j = i + 1; j < serialList.size(); ++j) {
                        if (serialList.get(i).equals(serialList.get(j))) {
                            hasDuplicateSerial = true;
                        }
                    }
                }
            }

            return hasDuplicateSerial;
        }
    }
    /**
     * An empty string counts as all digits; connect() only calls this with at least one character
     * after the colon.
     */
    private boolean isAllDigits(String str) {
        for(int i=0; i<str.length() ; i++) {
            if (Character.isDigit(str.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Releases and closes the connection if one is open. Nulling usbDevice makes the next read,
     * write or getStatus reconnect through connect(); the endpoints are kept, and connect()
     * assigns them again.
     */
    @Override
    protected void close() {
        if (this.connection != null) {
            this.connection.releaseInterface(this.usbInterface);
            this.connection.close();
        }

        this.usbDevice = null;
        this.usbInterface = null;
        this.connection = null;
    }

    /**
     * Requires the printer to be online, and under StarLine to report checkedBlock. It then turns
     * off automatic status and clears the completion counter. Under StarLine it sends ETB and
     * polls getStatus() every 500 ms until state is 1. Under ESC/POS it asks for the print end
     * counter and repeatedly sends DLE EOT 1 until a counter block and a real-time status byte
     * have both been seen. The wait lasts at least 10000 ms, or timeoutMillis if that is longer.
     * The counter is cleared again before the collected status is returned.
     */
    @Override
    public PrinterStatus printAndWait() throws PrinterException {
        try {
            PrinterStatus printerStatus;

            PrinterStatus status = getStatus();
            if (status.offline) {
                throw new PrinterException("Printer is offline");
            }

            if ("StarLine".equals(this.protocol) && !status.checkedBlock) {
                throw new PrinterException("Checked block is not available for this printer");
            }

            byte data[];
            // no automatic status: ESC RS a 0 / GS a 0
            if ("StarLine".equals(this.protocol)) {
                data = new byte[]{0x1b, 0x1e, 0x61, 0x30};
            } else {
                data = new byte[]{0x1d, 0x61, 0x00};
            }
            write(data, 0, data.length);

            // clear the counter: ESC RS E 0 (ETB counter) / ESC GS ETX 1 0 0 (print end counter)
            if ("StarLine".equals(this.protocol)) {
                data = new byte[]{0x1b, 0x1e, 0x45, 0x00};
            } else if ("ESCPOS".equals(this.protocol)) {
                data = new byte[]{0x1b, 0x1d, 0x03, 0x01, 0x00, 0x00};
            } else {
                data = null;
            }
            // The counter command is chosen by protocol; with only two protocol values possible,
            // data is always one of the two arrays.
            write(data, 0, data.length);

            int defaultTimeout = 10000;
            int timeout = this.timeoutMillis <= defaultTimeout ? defaultTimeout : this.timeoutMillis;
            long startTime = System.currentTimeMillis();

            if ("StarLine".equals(this.protocol)) {
                write(new byte[] {0x17}, 0, 1); // ETB

                while (true) {
                    PrinterStatus status2 = getStatus();

                    if (status2.offline) {
                        throw new PrinterException("Printer is offline");
                    }
                    if (status2.state == 1) {
                        printerStatus = status2;
                        break;
                    }

                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException interruptedException) {
                        interruptedException.printStackTrace();
                    }

                    if (System.currentTimeMillis() - startTime > (long) timeout) {
                        throw new TimeoutException("There was no response of the printer within the timeout period.");
                    }
                }
            } else {
                write(new byte[] {0x1b, 0x1d, 0x03, 0x04, 0x00, 0x00}, 0, 6);
                boolean check = false;

                while (true) {
                    byte[] readBuf = new byte[64];
                    write(new byte[] {0x10, 0x04, 0x01}, 0, 3); // DLE EOT 1
                    int readLength = 0;

                    while (readLength == 0) {
                        readLength = readFiltered(readBuf, 0, 64);
                        if (System.currentTimeMillis() - startTime > timeout) {
                            throw new TimeoutException("There was no response of the printer within the timeout period.");
                        }

                        try {
                            Thread.sleep(10L);
                        } catch (InterruptedException interruptedException) {
                        }
                    }

                    // A reply of at least 8 bytes whose counter block carries 0 is taken as the
                    // counter answer. At 9 or more bytes, a status byte may follow in the same
                    // reply, and a non-zero one ends the wait. At exactly 8 bytes, one more
                    // filtered read is made so that the following status byte can be checked
                    // below.
                    if (readLength >= 8 && this.extractStatusByte(readBuf) == 0) {
                        if (readLength >= 9) {
                            if (this.getStatusByte(readBuf) != 0) {
                                break;
                            }
                        } else {
                            readLength = 0;
                            while (readLength == 0) {
                                readBuf = new byte[64];
                                readLength = readFiltered(readBuf, 0, 64);
                                if (System.currentTimeMillis() - startTime > timeout) {
                                    throw new TimeoutException("There was no response of the printer within the timeout period.");
                                }

                                try {
                                    Thread.sleep(10L);
                                } catch (InterruptedException interruptedException) {
                                }
                            }
                        }

                        check = true;
                    }

                    // A reply of 1 to 7 bytes is handled as a real-time status; if its status byte
                    // has bit 8 set, the printer is reported offline. If the counter block was
                    // already seen, the wait is over.
                    if (readLength >= 1 && readLength < 8) {
                        byte stat = this.getStatusByte(readBuf);
                        if (stat != 0 && (stat & 8) == 8) {
                            throw new PrinterException("Printer is offline");
                        }

                        if (check) {
                            break;
                        }
                    }

                    if (System.currentTimeMillis() - startTime > timeout) {
                        throw new TimeoutException("There was no response of the printer within the timeout period.");
                    }

                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException interruptedException) {
                    }
                }

                // The result comes from a fresh getStatus() rather than from the raw bytes read in
                // the loop.
                printerStatus = this.getStatus();
            }

            // Clears the counter again, using the same command as at the start, so the next job
            // starts from zero.
            byte[] data2 = new byte[]{0x1b, 0x1d, 0x03, 0x01, 0x00, 0x00};
            int off = 0;
            write(data2, off, 6);
            return printerStatus;
        } catch (TimeoutException timeoutException) {
            throw new PrinterException(timeoutException.getMessage());
        }
    }

    /**
     * Sends a feed or ETB, then asks for the print end counter to count up. Under StarLine it
     * polls getStatus() every 500 ms and returns the status when it goes offline or reaches state
     * 2. Under ESC/POS it loops on DLE EOT 1 until a positive counter block and a status byte
     * arrive or a status byte shows bit 8, and then returns a fresh getStatus(). Every
     * PrinterException, timeouts included, leaves with the message "can not write to printer".
     */
    @Override
    public PrinterStatus waitDone() throws PrinterException {
        try {
            byte data[];
            if ("StarLine".equals(this.protocol)) {
                data = new byte[] {(byte) 0x17};
            } else if ("ESCPOS".equals(this.protocol)) {
                data = new byte[]{0x1b, 0x4a, 0x00}; // ESC J 0
            } else {
                data = null;
            }
            this.write(data, 0, data.length);
            // ESC GS ETX 3 0 0: count up the print end counter once printed to here
            data = new byte[] {0x1b, 0x1d, 0x03, 0x03, 0x00, 0x00};
            int off = 0;
            write(data, off, 6);

            int defaultTimeout = 10000;
            // setPrintTimeout(30000) gives a 30000 ms wait, and setPrintTimeout(5000) gives 10000.
            int timeout = this.waitTimeoutMillis > defaultTimeout ? this.waitTimeoutMillis : 10000;
            long start = System.currentTimeMillis();

            if ("StarLine".equals(this.protocol)) {
                // The first status after the commands is read and discarded; only later polls are
                // examined.
                this.getStatus();

                do {
                    PrinterStatus status2 = this.getStatus();
                    if (status2.offline) {
                        return status2;
                    }

                    if (status2.state == 2) {
                        return status2;
                    }

                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException interruptedException) {
                        interruptedException.printStackTrace();
                    }
                } while (System.currentTimeMillis() - start <= (long) timeout);

                throw new TimeoutException("There was no response of the printer within the timeout period.");
            } else {
                boolean hasRead = false;

                while (true) {
                    byte[] buf = new byte[64];
                    data = new byte[] {0x10, 0x04, 0x01}; // DLE EOT 1
                    off = 0;
                    int len = 3;
                    this.write(data, off, len);
                    int l = 0;

                    while (l == 0) {
                        l = this.readFiltered(buf, 0, 64);
                        if (System.currentTimeMillis() - start > (long) timeout) {
                            throw new TimeoutException("There was no response of the printer within the timeout period.");
                        }

                        try {
                            Thread.sleep(10L);
                        } catch (InterruptedException interruptedException) {
                        }
                    }

                    // Here the counter must be positive, the opposite of printAndWait(), which
                    // looks for 0 after clearing the counter.
                    if (l >= 8 && this.extractStatusByte(buf) > 0) {
                        if (l >= 9) {
                            if (this.getStatusByte(buf) != 0) {
                                break;
                            }
                        } else {
                            l = 0;
                            while (l == 0) {
                                buf = new byte[64];
                                l = this.readFiltered(buf, 0, 64);

                                try {
                                    Thread.sleep(10L);
                                } catch (InterruptedException interruptedException) {
                                }

                                if (System.currentTimeMillis() - start > (long) timeout) {
                                    throw new TimeoutException("There was no response of the printer within the timeout period.");
                                }
                            }
                        }

                        hasRead = true;
                    }

                    if (l >= 1 && l < 8) {
                        byte statusByte = this.getStatusByte(buf);
                        // Unlike printAndWait(), a set bit 8 does not throw; the loop ends and the
                        // status from getStatus() reports the condition.
                        if (statusByte != 0 && (statusByte & 8) == 8) {
                            break;
                        }

                        if (hasRead) {
                            break;
                        }
                    }

                    if (System.currentTimeMillis() - start > (long) timeout) {
                        throw new TimeoutException("There was no response of the printer within the timeout period.");
                    }

                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException interruptedException) {
                    }
                }

                return this.getStatus();
            }
        } catch (TimeoutException timeoutException) {
            throw new PrinterException(timeoutException.getMessage());
        } catch (PrinterException printerException) {
            throw new PrinterException("can not write to printer");
        }
    }

    /**
     * Throws if the printer is offline. Otherwise it returns a map with the keys "ModelName" and
     * "FirmwareVersion". The device is queried again on every call unless the connected product id
     * is in legacyProductIds, in which case both values are empty strings.
     */
    @Override
    public Map getPrinterInfo() throws PrinterException{
        PrinterStatus status = this.getStatus();
        if(status.offline) {
            throw new PrinterException("printer is offline.");
        } else {
            Map<String, String> map = new HashMap<>();
            if (noFirmwareInfo) {
                this.modelName = "";
                this.firmwareVersion = "";
            } else {
                this.fetchModelAndVersion();
            }

            map.put("ModelName", this.modelName);
            map.put("FirmwareVersion", this.firmwareVersion);
            return map;
        }
    }

    /**
     * Calls connect() so that a read after close() reconnects. With useVendorInterface, a two-byte
     * vendor control transfer carrying len is made first, and the method returns 0 without a bulk
     * read when both reply bytes are zero.
     */
    @Override
    public int read(byte[] data, int off, int len) throws PrinterException {
        this.connect();
        byte[] tmp;
        int result;
        if (useVendorInterface) {
            tmp = new byte[2];
            this.connection.controlTransfer(192, 3, len, 0, tmp, 2, this.timeoutMillis);
            if (tmp[0] == 0 && tmp[1] == 0) {
                return 0;
            }
        }

        // At offset 0 the whole array is filled regardless of len, and a failed transfer, which
        // returns a negative count, is reported as 0 bytes.
        if (off == 0) {
            result = this.connection.bulkTransfer(this.inEndpoint, data, data.length, this.timeoutMillis);
            if (result < 0) {
                result = 0;
            }

            return result;
        } else {
            tmp = new byte[data.length - off];
            result = this.connection.bulkTransfer(inEndpoint, tmp, data.length - off, this.timeoutMillis);

            for (int i = 0; i < result; ++i) {
                data[off + i] = tmp[i];
            }

            return result;
        }
    }

    /**
     * For StarLine it throws away one read of up to 100 bytes and accepts the next read if it
     * holds at least 7 bytes. Otherwise it sends ESC ACK SOH and polls without sleeping for up to
     * 3000 ms, skipping the first full reply. For ESC/POS it sends DLE EOT 1, 2 and 4 one after
     * another, each waiting for a reply whose first byte passes the 147/18 mask test, all within
     * one 3000 ms budget. Any other protocol value returns an empty status.
     */
    @Override
    public PrinterStatus getStatus() {
        try {
            this.connect();
            PrinterStatus status = new PrinterStatus();

            if ("StarLine".equals(this.protocol)) {
                // discard pending data before reading the status
                byte[] data = new byte[100];
                this.read(data, 0, data.length);
                byte[] statusBuf = status.buffer;
                if ((status.length = this.read(statusBuf, 0, statusBuf.length)) >= 7) {
                    PrinterProtocol.parseStatus(status);
                    return status;
                }

                write(new byte[]{0x1b, 0x06, 0x01, 0x00}, 0, 4); // ESC ACK SOH
                long startTime = System.currentTimeMillis();
                // the first complete status after the request is skipped
                boolean skipFirst = true;

                while (true) {
                    statusBuf = status.buffer;
                    if ((status.length = this.read(statusBuf, 0, statusBuf.length)) >= 7) {
                        if (skipFirst) {
                            skipFirst = false;
                            continue;
                        }
                        PrinterProtocol.parseStatus(status);
                        return status;
                    }
                    if (3000L < System.currentTimeMillis() - startTime) {
                        throw new PrinterException("unable to read status");
                    }
                }
            }

            if ("ESCPOS".equals(this.protocol)) {
                long startTime = System.currentTimeMillis();
                this.write(new byte[]{0x1d, 0x61, 0x00, 0x1b, 0x4a, 0x00}, 0, 6); // GS a 0, ESC J 0
                this.write(new byte[]{0x10, 0x04, 0x01}, 0, 3); // DLE EOT 1

                while (true) {
                    byte[] statusBuf = status.buffer;
                    if ((status.length = this.readFiltered(statusBuf, 0, statusBuf.length)) >= 1 && (status.buffer[0] & 147) == 18) {
                        PrinterProtocol.setStatusFlag(status, "Online/CashDrawer");
                        // setStatusFlag() overwrites fields on the same status object at each
                        // stage, so the drawer, cover and offline results are saved in locals
                        // before the next request.
                        boolean drawerOpen = status.drawerOpen;
                        boolean offlineOnline = status.offline;
                        this.write(new byte[]{0x10, 0x04, 0x02}, 0, 3);

                        while (true) {
                            statusBuf = status.buffer;
                            if ((status.length = this.readFiltered(statusBuf, 0, statusBuf.length)) >= 1 && (status.buffer[0] & 147) == 18) {
                                PrinterProtocol.setStatusFlag(status, "CoverOpen");
                                boolean coverOpen = status.coverOpen;
                                boolean offlineCover = status.offline;
                                this.write(new byte[]{0x10, 0x04, 0x04}, 0, 3);

                                while (true) {
                                    statusBuf = status.buffer;
                                    if ((status.length = this.readFiltered(statusBuf, 0, statusBuf.length)) >= 1 && (status.buffer[0] & 147) == 18) {
                                        PrinterProtocol.setStatusFlag(status, "PaperEmpty");
                                        boolean offlinePaper = status.offline;
                                        status.drawerOpen = drawerOpen;
                                        status.coverOpen = coverOpen;
                                        // offline is true if any of the three replies reported it;
                                        // for example false, true and false give true.
                                        status.offline = offlineOnline || offlineCover || offlinePaper;
                                        return status;
                                    }

                                    if (3000L < System.currentTimeMillis() - startTime) {
                                        throw new PrinterException("There was no response of the printer within the timeout period.");
                                    }

                                    try {
                                        Thread.sleep(10L);
                                    } catch (InterruptedException interruptedException) {}
                                }
                            }

                            if (3000L < System.currentTimeMillis() - startTime) {
                                throw new PrinterException("There was no response of the printer within the timeout period.");
                            }

                            try {
                                Thread.sleep(10L);
                            } catch (InterruptedException interruptedException) {}
                        }
                    }

                    if (3000L < System.currentTimeMillis() - startTime) {
                        throw new PrinterException("There was no response of the printer within the timeout period.");
                    }

                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException interruptedException) {}
                }
            }

            return status;
        } catch (Throwable thrown) {
            // sneakyThrow() rethrows the original throwable unchanged, so a PrinterException still
            // reaches callers even though getStatus() declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void setPrintTimeout(int msec) {
        // Affects only waitDone(); values below 10000 ms still result in a 10000 ms wait.
        this.waitTimeoutMillis = msec;
    }

    /**
     * Copies len bytes from off and sends them in bulk transfers until all are written. A transfer
     * that writes 0 bytes ends the loop without an error, and a negative result throws. After a
     * partial write, the unsent tail is copied again: with a 6-byte array, off 0 and 4 bytes
     * written, the next transfer sends bytes 4 and 5. Every call in this class passes a whole
     * array from offset 0, so that tail is len minus the bytes written.
     */
    @Override
    public void write(byte[] data, int off, int len) throws PrinterException {
        this.connect();
        byte[] tmp = new byte[len];

        for (int i = 0; i < len; ++i) {
            tmp[i] = data[off + i];
        }

        int i = 0;
        while (i < len) {
            int written = this.connection.bulkTransfer(this.outEndpoint, tmp, tmp.length, this.timeoutMillis);
            if (written == 0) {
                break;
            }
            if (written < 0) {
                throw new PrinterException("unable to claim write");
            }

            i += written;
            int remaining = data.length - off - i;
            tmp = new byte[remaining];

            for (int j = 0; j < remaining; ++j) {
                tmp[j] = data[off + j + i];
            }
        }
    }

    // rethrows a checked exception from a method that does not declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so no check happens at run time. The compiler infers T as
        // RuntimeException at the call site, and the caller's "throw sneakyThrow(...)" form lets
        // getStatus() end without a return statement.
        throw (T) thrown;
    }

    /**
     * Set from the port-name prefix in connect(). PRINTER searches only printerProductIds, VENDOR
     * only vendorProductIds, and EITHER both, with the printer table first.
     */
    private enum ConnectionType {
        PRINTER,
        VENDOR,
        EITHER
    }

}
