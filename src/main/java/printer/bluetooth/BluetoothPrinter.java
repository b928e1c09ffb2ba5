/*
 * Drives a paired Android Bluetooth printer over an RFCOMM socket, speaking StarLine or ESC/POS
 * byte commands as chosen from the options string given to the constructor. connect opens the
 * socket lazily and is called first by read, write and readStatus, so once close has set the
 * socket to null the next call reconnects. getStatus sends a status request and parses the reply
 * through PrinterProtocol. printAndWait and waitDone write counter or state commands, then poll
 * getStatus and raw reads until the printer reports the expected state or a timeout of at least
 * ten seconds passes. The static lastResponse carries an ESC-led frame caught by readStatusBytes
 * over to those polling loops and is shared by every instance.
 */
package printer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds one connection; model is "StarLine" or "ESCPOS", set in the constructor, and the status
 * and print routines branch on it.
 */
class BluetoothPrinter extends Printer {

    /**
     * Null means not connected: connect does nothing while it is set, and close and the failure
     * paths in connect reset it to null so a later call reconnects.
     */
    private BluetoothSocket socket = null;
    private OutputStream outputStream;
    private InputStream inputStream;

    /**
     * The code strips the first three characters with substring(3) and matches the rest against a
     * bonded device's name, then its MAC address. An address of exactly three characters makes
     * connect call findPrinterAddress, which replaces it with "BT:" plus the first suitable MAC.
     */
    private String address;
    private String options;
    /**
     * Milliseconds; most wait loops raise anything under 10000 to 10000, so it can only lengthen
     * those waits.
     */
    private int timeout;

    /**
     * Used only by waitDone; starts equal to timeout and can be replaced by setPrintTimeout or by
     * a non-zero value decoded from dip switch 1 in readDipSwitchCondition.
     */
    private int printTimeout;
    private final String label = "";

    /**
     * When set, write flushes the output stream after every call.
     */
    private boolean flushOnWrite;
    /**
     * True selects createRfcommSocketToServiceRecord; false selects the insecure variant, called
     * by reflection.
     */
    private boolean secureSocket = false;

    private String model = "StarLine";
    /**
     * Filled by readModelAndVersion; an empty model name is what lets readVersion go on to read
     * the dip switch.
     */
    private String modelName = "";
    private String firmwareVersion = "";
    /**
     * -1 means no delay was given; connect may set it through parseDipSwitch, which yields -1 or 0
     * to 255, and waitDone stretches its timeout to (dipSwitchDelay + 3) seconds.
     */
    private int dipSwitchDelay;
    private static Vector bufferPool = new Vector();
    /**
     * Static, so shared by all instances: readStatusBytes stores an ESC-led reply of at least 8
     * bytes here, and the ESC/POS loops in printAndWait and waitDone use it instead of reading,
     * then set it back to null.
     */
    private static byte lastResponse[] = null;

    /**
     * Thrown only by the retry loop in connect when the adapter is not on or not enabled; that
     * loop catches it and tries again rather than failing.
     */
    class AdapterException extends Exception {
        AdapterException(String name) {
            super(name);
        }
    }

    /**
     * When true, connect retries until the adapter and socket are ready or the timeout passes;
     * when false, it fails at the first problem.
     */
    private boolean waitForAdapter = false;

    /**
     * Connects immediately, so a failed connection surfaces here as a PrinterException thrown
     * through sneakyThrow. The model check ignores case: options "portable;escpos" pick ESCPOS,
     * and anything without that word picks StarLine. aOptions must not be null.
     */
    BluetoothPrinter(String aAddress, String aOptions, int aTimeout) {
        dipSwitchDelay = -1;
        this.address = aAddress;
        this.options = aOptions;
        this.model = aOptions.toUpperCase(Locale.US).contains("ESCPOS") ? "ESCPOS" : "StarLine";
        this.timeout = aTimeout;
        this.printTimeout = aTimeout;
        connect();
    }

    /**
     * True only for names of at least three characters whose first three match "BT:" ignoring
     * case: "bt:TSP" is true, and "BT" is false because the length check comes before substring.
     */
    static boolean matchesPrefix(String aName) {
        boolean ret = false;
        if(aName.length() >= 3) {
        	if(aName.substring(0, 3).equalsIgnoreCase("BT:")) ret =true;
        }
        return ret;
    }


    /**
     * Two passes: sum the lengths, then copy each array in order at the running offset. Arrays of
     * 4 and 6 bytes give 10 bytes, with the second starting at index 4. Every element must be
     * non-null.
     */
    private static byte[] concatBytes(List<byte[]> list) {
        int length = 0;
        for(int index = 0; index < list.size(); ++ index) {
        	length += list.get(index).length;
        }

        byte[] arr = new byte[length];
        length = 0;
        for(int index = 0; index < list.size(); ++ index) {
        	System.arraycopy(list.get(index), 0, arr, length, list.get(index).length);
        	length += list.get(index).length;
        }
        return arr;
    }

    /**
     * Lists bonded devices whose address passes isSupportedName, naming each port "BT:" plus the
     * device name. The list is empty when there is no adapter or it is off. aModelName must not be
     * null.
     */
    public static ArrayList findPrinters(String aModelName) {
        ArrayList<PrinterInfo> printerList = new ArrayList<PrinterInfo>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
            if (pairedDevices.size() > 0 ) {
                for (BluetoothDevice device : pairedDevices) {
                    if(BluetoothPrinter.isSupportedName(device.getAddress()))
                    	printerList.add(new PrinterInfo("BT:"+device.getName(), device.getAddress(), "", ""));
                }
            }
        }
		
		// A non-empty filter needs at least three characters. Those are dropped, and the rest is
		// compared case-insensitively as a prefix of each entry's port name after its own first
		// three characters, so a filter of BT:TSP keeps an entry whose port name is BT:TSP100.
		if (!aModelName.equals("")) {
			ArrayList<PrinterInfo> retdata = new ArrayList<PrinterInfo>();
			String modeltemp = aModelName.substring(3).toUpperCase();

			for (PrinterInfo info : printerList) {
				if (info.getPortName().substring(3).toUpperCase().startsWith(modeltemp)) {
					retdata.add(info);
				}
			}
			return retdata;
		}
        return printerList;
    }

    /**
     * Reads model and firmware version. When the printer reports no model name, the first three
     * characters of the firmware version are parsed as a number: "2.10" reads as 2.1 and triggers
     * readDipSwitchCondition, which may change printTimeout, while "1.5" does not. A version that
     * does not parse becomes a PrinterException.
     */
    private void readVersion() throws PrinterException
    {
        try {
            readModelAndVersion();
			if (modelName.equals(""))
			{
				try {
					if (Float.parseFloat(firmwareVersion.substring(0, 3)) >= 2.0f) { 

                        readDipSwitchCondition();
					}
				} catch (NumberFormatException e) {
					throw new PrinterException(e.getMessage());
				}
			}
        } catch (PrinterException e) {
            throw new PrinterException(e.getMessage());
        }
    }

    /**
     * Sends the model and version query, then polls read, which returns 0 when nothing is waiting,
     * and accumulates up to 128 bytes. Once 6 bytes are in (the header ESC # * , plus the footer
     * LF NUL, the shortest possible frame), extractPayload is tried on everything received; a null
     * result means wait 50 ms and read again. On success it stores the model name and firmware
     * version from the parsed map.
     */
    private void readModelAndVersion() throws PrinterException {
        byte[] cmdModelAndVersion = {0x1b, 0x23, 0x2a, 0x0a, 0x00}; // ESC # * LF NUL

        try {
            write(cmdModelAndVersion, 0, 5);
        } catch (PrinterException e) {
            throw new PrinterException(e.getMessage());
        }
        // At least 10 s: a timeout of 3000 waits 10000 ms, and one of 15000 waits 15000 ms.
        int aTimeout = timeout > 10000 ? timeout : 10000;
        long started = System.currentTimeMillis();
        byte[] buf = new byte[128];

        byte[] data = null;
        int offset = 0;
        byte[] header = {0x1b, 0x23, 0x2a, 0x2c};
        byte[] footer = {10, 0};
        while(offset < 128) {
            try {
                offset += read(buf, offset, 128 - offset);
                if(6 <= offset) {
                    byte[] b = new byte[offset];
                    System.arraycopy(buf, 0, b, 0, offset);
                    data = PrinterProtocol.extractPayload(b, header, footer);
                }
                if(null == data) {
                    try {
                        Thread.sleep(50);
                    } catch(InterruptedException e) {
                    }
                    if(System.currentTimeMillis() - started > aTimeout) {
                        throw new java.util.concurrent.TimeoutException("There was no response of the device within the timeout period.");
                    }
                    continue;
                }
                break;
            }catch(java.util.concurrent.TimeoutException e) {
                throw new PrinterException(e.getMessage());
            }catch(PrinterException e) {
                throw new PrinterException(e.getMessage());
            }
        } 
        // Reached only when 128 bytes arrived with no frame among them.
        if(null == data) {
            throw new PrinterException("Failed to parse model and version");
        }
        Map<String, String> aMapModel = PrinterProtocol.parseModelAndVersion(data);

        modelName = aMapModel.get(PrinterProtocol.StatusField.MODEL_NAME.toString());
        firmwareVersion = aMapModel.get(PrinterProtocol.StatusField.FW_VERSION.toString());
    }


    /**
     * Every caller passes a device's MAC address, not its name; the result decides which bonded
     * devices count as printers.
     */
    private static boolean isSupportedName(String name) {
        name = name.toUpperCase();
        return( name.startsWith("")
        		|| name.startsWith("") 
        		|| name.startsWith("")
            	|| name.startsWith("") 
            	|| name.startsWith(""));
    }
    /**
     * Takes the first match of the outer pattern, then the first run of decimal digits inside it.
     * It returns that number when it is at most 255, so "300" gives -1, and it also returns -1
     * when either search fails. A digit run too long for an int makes parseInt throw
     * NumberFormatException.
     */
    private static int parseDipSwitch(String str) {
        Pattern p = Pattern.compile("");
        Matcher m = p.matcher(str);
        if(m.find()) {
            String subString = m.group();
            p = Pattern.compile("[0-9]+");
            m = p.matcher(subString);
            if(m.find()) {
                int value = Integer.parseInt(m.group());
                if(255 >= value) return value;
            }
        }
        return -1;
    }


    /**
     * Sends the dip switch 1 query and polls inputStream directly every 100 ms, bypassing read and
     * its connect, so it relies on readModelAndVersion having connected first, as readVersion
     * arranges. After at least 7 bytes arrive, it looks for the frame ESC # , 1 x LF NUL, hands x
     * with timeout to decodeDipSwitch, and adopts the result as printTimeout unless it is 0.
     */
    private void readDipSwitchCondition() throws PrinterException{
        byte[] cmdDipSwitch = {0x1b, 0x23, 0x2c, 0x31, 0x0a, 0x00}; // ESC # , 1 LF NUL
        try {
            write(cmdDipSwitch, 0, 6);
        }catch(PrinterException e) {
            throw new PrinterException(e.getMessage());
        }

        int aTimeout = timeout > 10000 ? timeout : 10000;
        long started = System.currentTimeMillis();
        byte[] buf = new byte[100];
        int read = 0;
        try {
            int offset = 0;
            while(true) {
                if(0 < inputStream.available()) {
                    // read counts every byte received so far, however many chunks they came in
                    offset += inputStream.read(buf, offset, 100 - offset);
                    read = offset;
                    if(7 <= read) break;
                }
                if(System.currentTimeMillis() - started > aTimeout) 
                    throw new java.util.concurrent.TimeoutException("There was no response of the device within the timeout period.");
                try {
                    Thread.sleep(100);
            }catch(InterruptedException e) {};
            }
        }catch(IOException e) {
            throw new PrinterException(e.getMessage());
        }catch(java.util.concurrent.TimeoutException e) {
            throw new PrinterException(e.getMessage());
        }

        // i advances while read counts down, so the loop stops once fewer than 7 bytes remain from
        // i onward. With 9 bytes received the window starts at 0, 1 and 2, and i + 6 never passes
        // the received data.
        for(int i = 0; 7 <= read; ++ i, -- read) {
            if( 27 == buf[i] 
            	&& 35 == buf[i + 1] 
            	&& 44 == buf[i + 2] &&  49 == buf[i + 3] 
            	&& 10 == buf[i + 5] && 0 == buf[i + 6]) {
                byte[] b = {buf[i + 4]};
                int value = PrinterProtocol.decodeDipSwitch(b, timeout);

                if(0 != value) printTimeout = value;
                return;
            }
        }
        // Only the bytes held when the read loop stopped are scanned, so a frame still arriving
        // counts as not found.
        throw new PrinterException("Failed to parse dip-switch1 condition.");
    }


    /**
     * Picks the first bonded device, in the set's iteration order, whose MAC passes
     * isSupportedName and rewrites address to "BT:" plus that MAC, so the address match in connect
     * finds it. Callers reach it only after connect has checked that an adapter exists.
     */
    private void findPrinterAddress() throws PrinterException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
        BluetoothDevice[] devices = pairedDevices.toArray(new BluetoothDevice[pairedDevices.toArray().length]);

        for(int i = 0; i < devices.length; ++i) {
            String devAddress = devices[i].getAddress();
            if(BluetoothPrinter.isSupportedName(devAddress)) {
                this.address = "BT:" + devAddress;
                return;
            }
        }
        throw new PrinterException("Cannot find bluetooth printer");
    }

    /**
     * Does nothing while a socket exists. Otherwise it reads flags from options and finds the
     * target among bonded devices, first by name and then, if the text after the prefix is a valid
     * MAC, by address. It then opens an RFCOMM socket to the serial port profile UUID. Failures
     * are rethrown through sneakyThrow, so callers see a PrinterException although none is
     * declared.
     */
    private void connect() {
        try {
            if (socket == null) {
                try {
                    // With PORTABLE present the socket defaults to secure and single-character
                    // tokens between semicolons adjust the flags; otherwise the text after the
                    // first semicolon is searched for markers that set the flags and the dip
                    // switch delay.
                    if(options.toUpperCase(Locale.US).contains("PORTABLE")) {
                        secureSocket = true;
                        String []params = options.split(";");
                        for(int index = 0; index< params.length; index ++) {
                            if(1 == params[index].length()) {
                                if(params[index].equals("")) this.flushOnWrite = true;
                                else if(params[index].equals("")) secureSocket = false;
                                else if(params[index].equals("")) waitForAdapter = true;
                            }
                        }
                    } else if(options.contains(";")) {
                        String dipSw = options.substring(options.indexOf(';') + 1);
                        if(dipSw.contains(""))
                            this.flushOnWrite = true;
                        if(dipSw.contains("")) secureSocket = true;
                        if(dipSw.contains("")) waitForAdapter = true;
                        if(dipSw.contains("")) dipSwitchDelay = BluetoothPrinter.parseDipSwitch(dipSw);
                    }
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter == null) {
                        throw new PrinterException("No bluetooth adapter found");
                    }

                    // Fail-fast path: an adapter that is not on is an error at once.
                    if(!waitForAdapter) {
						if(adapter.getState() != BluetoothAdapter.STATE_ON) {
							throw new PrinterException("bluetooth adapter is off");
						}
						if (address.length() == 3) {
							findPrinterAddress();
						}

						Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
						BluetoothDevice[] devices = pairedDevices.toArray(new BluetoothDevice[pairedDevices.toArray().length]);
						BluetoothDevice device = null;
						// A device name equal to the text after the prefix wins; the MAC
						// comparison below runs only when no name matched.
						for(int i = 0; i < devices.length; ++i) {
							if(address.substring(3).equals(devices[i].getName()) 
								&& BluetoothPrinter.isSupportedName(devices[i].getAddress())) {
								device = devices[i];
								break;
							}
						}
                        if(null == device && BluetoothAdapter.checkBluetoothAddress(address.substring(3))) {
                            for(int i = 0; i < devices.length; ++i) {
                                if( devices[i].getAddress().equals(address.substring(3)) 
                                	&& BluetoothPrinter.isSupportedName(devices[i].getAddress())) {
                                    device = devices[i];
                                    break;
                                }
                            }
                        }

						if (device == null) {
							throw new PrinterException("Cannot find printer");
						}

						// If the insecure method cannot be found by reflection, the
						// NoSuchMethodException is reported below as needing a newer Android
						// version.
						if(secureSocket) socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
						else socket = (BluetoothSocket) device.getClass().getMethod("createInsecureRfcommSocketToServiceRecord", UUID.class).invoke(device, UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
						// Discovery is cancelled before connecting because an ongoing scan slows
						// or disrupts Bluetooth connections.
						if (adapter.isDiscovering()) {
							adapter.cancelDiscovery();
						}
						socket.connect();
						Thread.sleep(100);  
						outputStream = socket.getOutputStream();
						inputStream = socket.getInputStream();
						return;
					} else {
						// This floor differs from the other loops: a timeout above 1000 is used as
						// is, so 5000 waits 5000 ms, while 500 waits 10000 ms.
						int aTimeout = timeout > 1000 ? timeout : 10000;

						long started = System.currentTimeMillis();
						String aFunction = "";
						String aMessage = "";
						// Keep retrying until the adapter is ready and the socket connects, or the timeout passes
						while (true) {
							try {
								if (adapter.getState() != BluetoothAdapter.STATE_ON) throw new AdapterException("Adapter failed: code 001");
								if (!adapter.isEnabled()) throw new AdapterException("Adapter failed: code 002");

								if (address.length() == 3) {
									findPrinterAddress();
								}

								Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
								BluetoothDevice[] devices = pairedDevices.toArray(new BluetoothDevice[pairedDevices.toArray().length]);
								BluetoothDevice device = null;
								for (int i = 0; i < devices.length; ++i) {
									if (address.substring(3).equals(devices[i].getName()) &&
										BluetoothPrinter.isSupportedName(devices[i].getAddress())) {
										device = devices[i];
										break;
									}
								}

								if (device == null && BluetoothAdapter.checkBluetoothAddress(address.substring(3))) {
									for (int i = 0; i < devices.length; ++i) {
										if (devices[i].getAddress().equals(address.substring(3)) &&
											BluetoothPrinter.isSupportedName(devices[i].getAddress())) {
											device = devices[i];
											break;
										}
									}
								}

								// None of this loop's handlers catches it, so a missing device,
								// like a failure in findPrinterAddress, ends the wait at once
								// instead of being retried.
								if (device == null) {
									throw new PrinterException("Cannot find printer");
								}

								if (secureSocket)
									socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
								else
									socket = (BluetoothSocket) device.getClass().getMethod("createInsecureRfcommSocketToServiceRecord", UUID.class).invoke(device, UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                                if (adapter.isDiscovering()) {
                                    adapter.cancelDiscovery();
                                }
								socket.connect();
								Thread.sleep(100);
								outputStream = socket.getOutputStream();
								inputStream = socket.getInputStream();
								break;
							} catch (AdapterException e) {
								aFunction = e.getClass().toString();
								aMessage = e.getMessage();
							} catch (IOException e) {
								aFunction = e.getClass().toString();
								aMessage = e.getMessage();
								// A failed connect closes the socket and clears the streams, so
								// the next pass builds a fresh socket.
								socket.close();
								socket = null;
								outputStream = null;
								inputStream = null;
							}
							// Retries every 500 ms; on timeout the message carries the class and
							// text of the last adapter or I/O failure.
							if (System.currentTimeMillis() - started > aTimeout)
								throw new PrinterException("Failed to connect port within the timeout period." + aFunction + " : " + aMessage);
							Thread.sleep(500);
						}
						return;
					}
                } catch (PrinterException e) {
                    // Rethrown unchanged; the other handlers reset the socket to null before
                    // converting.
                    throw e;
                } catch (IOException e) {
                    socket = null;
                    e.printStackTrace();
                    throw new PrinterException(e.getMessage());
                } catch (SecurityException e) {
                    socket = null;
                    throw new PrinterException(e.getMessage());
                } catch (NoSuchMethodException e) {
                    socket = null;
                    throw new PrinterException("Need android version 3.1 to use unsecure method");
                } catch (IllegalArgumentException e) {
                    socket = null;
                    throw new PrinterException(e.getMessage());
                } catch (IllegalAccessException e) {
                    socket = null;
                    throw new PrinterException(e.getMessage());
                } catch (InvocationTargetException e) {
                    socket = null;
                    throw new PrinterException(e.getMessage());
                }catch (InterruptedException e) {
                }
            }
        } catch (Throwable e) {
            // Lets the checked PrinterException leave a method that declares no exceptions.
            throw sneakyThrow(e);
        }
    }

    /**
     * Sends a status request in the model's command set and returns the parsed PrinterStatus. For
     * StarLine, a timeout returns the status without any reply copied into it. For a model other
     * than the two handled it returns null.
     */
    private PrinterStatus readStatus() {
        try {
            try {
                connect();
                if ("StarLine".equals(model)) {
                    // ESC RS a 0 (no automatic status), ESC ACK SOH (send the status), two NUL
                    byte[] b = {0x1b, 0x1e, 0x61, 0x30, 0x1b, 0x06, 0x01, 0x00, 0x00};
                    write(b, 0, 9);
                    int aTimeout = timeout > 10000 ? timeout : 10000;
                    long started = System.currentTimeMillis();
                    boolean lastReadIsNormal = false;
                    int dataLength = 0;
                    PrinterStatus status = new PrinterStatus();
                    b = new byte[status.buffer.length];
                    int offset = 0;
                    int n = 0;
                    // Each pass waits 100 ms and appends whatever read returns after the bytes
                    // already held; readIsNormal records whether this read added anything.
                    while (true) {
                        Thread.sleep(100);
                        n = read(b, offset, b.length - offset) + offset;
                        boolean readIsNormal = offset != n;
                        if (n != 0) {
                            // headerLength maps the first byte to the expected reply length, with
                            // 0 meaning no known header. It is recomputed each pass, so after a
                            // trim the new first byte gets its own chance.
                            dataLength = PrinterProtocol.headerLength(b[0]);
                        }
                        int body_max = 15;
                        // Without a recognized header keep only the last bytes received
                        if (dataLength == 0 && body_max < n) {
                            // With n = 20 and no header, bytes 5 to 19 move to the front and n
                            // becomes 15.
                            n -= body_max;
                            System.arraycopy(b, n, b, 0, body_max);
                            n = body_max;
                        }

                        // Once data stops arriving, look for a header whose length matches the remaining bytes
                        if (dataLength == 0 && !readIsNormal && lastReadIsNormal) {
                            // Tries lengths from 15 down to 1 and takes the longest i where the
                            // byte i places from the end announces a reply of exactly i bytes.
                            // With n = 12, i = 5 checks b[7], and a match moves those 5 bytes to
                            // the front.
                            for (int i = body_max; i > 0; --i) {
                                offset = n - i;
                                if (offset >= 0 && i == PrinterProtocol.headerLength(b[offset])) {
                                    System.arraycopy(b, offset, b, 0, i);
                                    dataLength = i;
                                    n = dataLength;
                                    break;
                                }
                            }
                        }

                        // A complete reply is copied into status, but only replies of 7 bytes or
                        // more are parsed into flags.
                        if (dataLength != 0 && dataLength <= n) {
                            System.arraycopy(b, 0, status.buffer, 0, dataLength);
                            status.length = dataLength;
                            if (dataLength >= 7) {
                                PrinterProtocol.parseStatus(status);
                            }
                            return status;
                        }

                        if (System.currentTimeMillis() - started > aTimeout) {
                            return status;
                        }
                        lastReadIsNormal = readIsNormal;
                        offset = n;
                    }
                } else if ("ESCPOS".equals(model)) {
                    // the print end counter (ESC GS ETX 4 0 0), then DLE EOT n
                    byte[] b = {0x1b, 0x1d, 0x03, 0x04, 0x00, 0x00, 0x10, 0x04, 0x02};
                    write(b, 0, 9);
                    // Three rounds of counter request plus DLE EOT, with n = 2, 4 and 1, are each
                    // read by readStatusBytes; the first round yields the cover flag and the
                    // second the paper-empty flag.
                    PrinterStatus pthrPtr = readStatusBytes();
                    boolean coverOpen = false;
                    if (1 <= pthrPtr.length) {
                        PrinterProtocol.setStatusFlag(pthrPtr, "CoverOpen");
                        coverOpen = pthrPtr.coverOpen;
                    }

                    try {
                       Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                    b = new byte[]{0x1b, 0x1d, 0x03, 0x04, 0x00, 0x00, 0x10, 0x04, 0x04};
                    write(b, 0, 9);
                    pthrPtr = readStatusBytes();
                    boolean paperEmpty = false;

                    if (1 <= pthrPtr.length) {
                        PrinterProtocol.setStatusFlag(pthrPtr, "PaperEmpty");
                        paperEmpty = pthrPtr.paperEmpty;
                        if (coverOpen) {
                            pthrPtr.coverOpen = true;
                        }
                    }

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }

                    b = new byte[]{0x1b, 0x1d, 0x03, 0x04, 0x00, 0x00, 0x10, 0x04, 0x01};
                    write(b, 0, 9);
                    pthrPtr = readStatusBytes();
                    // The status returned is the third reply's, with the cover and paper flags
                    // from the first two copied onto it. The four branches amount to that: cover
                    // open with paper present gives coverOpen true and paperEmpty false. An empty
                    // third reply gets neither flag.
                    if (1 <= pthrPtr.length) {
                        PrinterProtocol.setStatusFlag(pthrPtr, "Online/CashDrawer");
                        if (coverOpen && paperEmpty) {
                            pthrPtr.coverOpen = true;
                            pthrPtr.paperEmpty = true;
                        } else if (!coverOpen && paperEmpty) {
                            pthrPtr.coverOpen = false;
                            pthrPtr.paperEmpty = true;
                        } else if (coverOpen && !paperEmpty) {
                            pthrPtr.coverOpen = true;
                            pthrPtr.paperEmpty = false;
                        } else {
                            pthrPtr.coverOpen = false;
                            pthrPtr.paperEmpty = false;
                        }
                    }
                    return pthrPtr;
                }
                return null;
            } catch (InterruptedException e) {
                throw new PrinterException(e.getMessage());
            } catch (PrinterException e) {
                throw new PrinterException(e.getMessage());
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Waits 100 ms and takes a single read, so a reply still in transit is missed. With 8 or more
     * bytes containing an ESC, the buffer array itself becomes lastResponse for the print loops.
     */
    private PrinterStatus readStatusBytes() throws PrinterException {
        PrinterStatus status = new PrinterStatus();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }

        status.length = read(status.buffer, 0, status.buffer.length);

        if(8 <= status.length) {
            for(int index = 0; index < status.length; ++ index) {
                if(0x1b == status.buffer[index]) {
                    lastResponse = status.buffer;
                    break;
                }
            }
            // Walks the reply, skipping each ESC-led frame as 8 bytes (index += 7 plus the loop
            // step), and returns the first other byte with both bits of 0x12 set as a one-byte
            // status. With ESC at 0 and 0x16 at index 8, 0x16 & 0x12 is 0x12, so that byte is
            // returned alone.
            if(8 < status.length) {
                for(int index = 0; index < status.length; ++ index) {
                    if(0x1b == status.buffer[index]) {
                        index += 7;
                    } else {
                        byte b = status.buffer[index];
                        if(0x12 == (b & 0x12)) {
                            status.buffer = new byte[1];
                            status.buffer[0] = b;
                            status.length = status.buffer.length;
                            return status;
                        }
                    }
                }
            }
        }

        return status;
    }

    /**
     * Closes output, input and socket in that order, then after a 500 ms pause sets socket to null
     * so the next read or write reconnects. An IOException also nulls the socket before being
     * reported.
     */
    @Override
    protected void close() throws PrinterException {
        try {
            outputStream.close();
            inputStream.close();
            socket.close();
        } catch (IOException e) {
            socket = null;
            throw new PrinterException(e.getMessage());
        }

        try {
            Thread.sleep(500);
            socket = null;
        } catch (InterruptedException e) {
        }
    }

    /**
     * Requires an online printer, and for StarLine a set checkedBlock, then reads the version,
     * which may update printTimeout from the dip switch. It writes one batch that turns off
     * automatic status, clears the counter and adds the model's footer, then polls until StarLine
     * reports state 1 or ESC/POS reports printState 0. Both models finish with ESC GS ETX 1 0 0
     * and return the last status read.
     */
    @Override
    public PrinterStatus printAndWait() throws PrinterException {
        PrinterStatus status = getStatus();
        try {
            if (status.offline) {
                throw new PrinterException("Printer is offline");
            }
            if ("StarLine".equals(model) && !status.checkedBlock) {
                throw new PrinterException("Checked block is not available for this printer");
            }
            try {
                readVersion();
            } catch (PrinterException e) {
                throw new PrinterException(e.getMessage());
            }
            List<byte[]> bytes = new ArrayList<byte[]>();
            if(dipSwitchDelay != -1) {
                byte[] prefix = {};
                bytes.add(prefix);
            }
            // no automatic status: ESC RS a 0 / GS a 0
            byte[] header = "StarLine".equals(model) ? new byte[]{0x1b, 0x1e, 0x61, 0x30} : new byte[]{0x1d, 0x61, 0x00};
            bytes.add(header);

            // clear the counter: ESC RS E 0 (ETB counter) / ESC GS ETX 1 0 0 (print end counter)
            byte[] cmd = "StarLine".equals(model) ? new byte[]{0x1b, 0x1e, 0x45, 0x00} : "ESCPOS".equals(model) ? new byte[]{0x1b, 0x1d, 0x03, 0x01, 0x00, 0x00} : null;
            bytes.add(cmd);

            // Uses timeout, not printTimeout, with a 10 s floor.
            int aTimeout = timeout > 10000 ? timeout : 10000;
            long started = System.currentTimeMillis();

            if ("StarLine".equals(model)) {

                byte[] footer = new byte[]{0x17}; // ETB
                bytes.add(footer);

                byte[] b = concatBytes(bytes);
                write(b, 0, b.length);
                // Polls every 200 ms; an offline printer fails at once.
                while (true) {
                    status = getStatus();
                    if (status.offline) {
                        throw new PrinterException("Printer is offline");
                    }
                    if (status.state == 1) {
                        break;
                    }

                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (System.currentTimeMillis() - started > aTimeout) {
                        throw new java.util.concurrent.TimeoutException("There was no response of the printer within the timeout period.");
                    }
                }
            } else {
                byte[] footer = new byte[]{0x1b, 0x1d, 0x03, 0x04, 0x00, 0x00};
                bytes.add(footer);
                byte[] buf = new byte[10];
                byte[] b = concatBytes(bytes);
                write(b, 0, b.length);
                // Each pass calls getStatus, whose ESC/POS reads may stash an ESC-led frame in
                // lastResponse. That frame is used if present; otherwise read fills buf directly.
                while (true) {
                    status = getStatus();
                    if (status.offline) {
                        throw new PrinterException("Printer is offline");
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    int read = 0;
                    if(null != lastResponse) {
                        buf = lastResponse;
                        read = lastResponse.length;
                    } else {
                        read = read(buf, 0, buf.length);
                    }
                    // A reply of 8 bytes or more goes to printState, and lastResponse is cleared
                    // so it is not reused; any value but 0 resends the counter request and waits
                    // again.
                    if(8 <= read) {
                        int printState = PrinterProtocol.printState(buf);
                        lastResponse = null;
                        if(0 == printState) break;
                        b = new byte[]{0x1b, 0x1d, 0x03, 0x04, 0x00, 0x00};
                        write(b, 0, 6);
                    }

                    if (System.currentTimeMillis() - started > aTimeout) {
                        throw new java.util.concurrent.TimeoutException("There was no response of the printer within the timeout period.");
                    }
                }
            }
            byte[] b = new byte[]{0x1b, 0x1d, 0x03, 0x01, 0x00, 0x00};
            write(b, 0, 6);
        } catch (TimeoutException e) {
            throw new PrinterException(e.getMessage());
        }
        return status;
    }

    /**
     * Writes the model's terminator (ETB, or ESC J 0) and a counter count-up command, then polls
     * until printing is reported finished. StarLine ends when getStatus shows state 2 or the
     * printer goes offline, returning that status rather than failing. ESC/POS fails when offline
     * and ends when printState reads 1.
     */
    @Override
    public PrinterStatus waitDone() throws PrinterException {
        try {
           byte[] b = null;
            if ("StarLine".equals(model)) {
                b = new byte[]{ 0x17 };
            } else if ("ESCPOS".equals(model)) {
                b = new byte[]{0x1b, 0x4a, 0x00}; // ESC J 0
            }
            write(b, 0, b.length);
            // ESC GS ETX 3 0 0: count up the print end counter once printed to here
            b = new byte[]{0x1b, 0x1d, 0x03, 0x03, 0x00, 0x00};
            write(b, 0, 6);

              // printTimeout with a 10 s floor, then stretched to cover the dip switch delay:
              // printTimeout 5000 with dipSwitchDelay 20 gives 10000, then 23000. With no delay
              // (-1) the second step yields 2000 and changes nothing.
              int aTimeout = printTimeout > 10000 ? printTimeout : 10000;
              aTimeout = (dipSwitchDelay + 3) * 1000 > aTimeout ? 1000 * (dipSwitchDelay + 3) : aTimeout;

               long started = System.currentTimeMillis();
               PrinterStatus status = getStatus();

              if ("StarLine".equals(model)) {
                 while(true) {
                     status = getStatus();
                     if(status.offline)
                         break;
                     if(status.state == 2)
                             break;
                     try {
                            Thread.sleep(200);
                      } catch (InterruptedException e) {
                            e.printStackTrace();
                      }
                      if(System.currentTimeMillis() - started > aTimeout) {
                         throw new java.util.concurrent.TimeoutException("There was no response of the printer within the timeout period.");
                      }
                 }
              } else {
                 // The counter request goes out before the first poll and is resent after every
                 // reply of 8 or more bytes whose printState is not 1.
                 b = new byte[]{0x1b, 0x1d, 0x03, 0x04, 0x00, 0x00};
                  byte[] buf = new byte[10];
                  write(b, 0, 6);

                 while(true) {
                           status = getStatus();
                          if(status.offline) {
                             throw new PrinterException("Printer is offline");
                          }
                          try {
                              Thread.sleep(100);
                          } catch (InterruptedException e) {
                              e.printStackTrace();
                          }
                          int read = 0;
                          if(null != lastResponse) {
                              buf = lastResponse;
                              read = lastResponse.length;
                          } else {
                               read = read(buf, 0, buf.length);
                          }
                          if(8 <= read) {
                             int printState = PrinterProtocol.printState(buf);
                              lastResponse = null;
                              if(1 == printState) {
                                  break;
                              } else {
                                  write(b, 0, 6);
                              }
                          }
                          if(System.currentTimeMillis() - started > aTimeout) {
                             throw new java.util.concurrent.TimeoutException("There was no response of the printer within the timeout period.");
                          }
                 }

              }

                return status;

        } catch(TimeoutException e) {
            throw new PrinterException(e.getMessage());
        } catch(PrinterException e) {
            throw new PrinterException(e.getMessage());
        }

    }

    /**
     * Unlike printAndWait, it checks readStatus directly and never reads the dip switch; the map
     * holds exactly the keys ModelName and FirmwareVersion.
     */
    @Override
    public Map getPrinterInfo() throws PrinterException {
        PrinterStatus status = readStatus();
        if (status.offline) {
            throw new PrinterException("printer is offline.");
        }
        Map<String, String> ret = new HashMap<String, String>();
        readModelAndVersion();
        ret.put("ModelName", modelName);
        ret.put("FirmwareVersion", firmwareVersion);
        return ret;
    }

    /**
     * Non-blocking: returns 0 when no byte is waiting or at end of stream, so every caller polls
     * with its own sleeps and timeout. It connects first if needed.
     */
    @Override
    public int read(byte[] buf, int offset, int length) throws PrinterException {
        try {
            connect();
            int nRead = 0;
            if (0 == inputStream.available()) return nRead;
            nRead = inputStream.read(buf, offset, length);
            if (-1 == nRead) return 0;

            return nRead;
        } catch (IOException e) {
            throw new PrinterException("Failed to read");
        }
    }

    /**
     * Each call sends a fresh status request through readStatus, and ESC/POS calls may update
     * lastResponse.
     */
    @Override
    public PrinterStatus getStatus() {
        return readStatus();
    }

    /**
     * Affects only waitDone, and a later printAndWait may overwrite it from the dip switch.
     */
    @Override
    public void setPrintTimeout(int aTimeout) {
        this.printTimeout = aTimeout;
    }

    /**
     * Connects if needed, then writes at most 1024 bytes per stream call: 2500 bytes go out as
     * 1024, 1024 and 452, while exactly 1024 goes in one write. It flushes afterwards only when
     * flushOnWrite is set.
     */
    @Override
    public void write(byte[] buf, int offset, int length) throws PrinterException {
        try {
            connect();
            if (1024 < length) {
                int nWritten = 0;
                int towrite = 1024;
                while (nWritten < length) {
                    outputStream.write(buf, offset + nWritten, towrite);
                    nWritten += towrite;
                    int nRemained = length - nWritten;
                    towrite = nRemained < 1024 ? nRemained : 1024;

                    try {
                        Thread.sleep(0);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                outputStream.write(buf, offset, length);
            }
            if (flushOnWrite) {
                outputStream.flush();
            }
        } catch (IOException e) {
            throw new PrinterException("failed to write");
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the throwable is rethrown as is. Callers write
        // throw sneakyThrow(e) so the compiler sees the path end, though this method never
        // returns.
        throw (T) thrown;
    }

}
