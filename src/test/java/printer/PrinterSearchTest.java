/*
 * Uses Robolectric shadows to fake one bonded Bluetooth device and two attached USB devices, then
 * calls Printer.search once for each port prefix. The Bluetooth search runs before any USB device
 * is added, so its first result can only be the paired device. The USB search must return exactly
 * one of the two devices. A "TCP:" search must throw PrinterException instead of returning a list.
 */
package printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import printer.bluetooth.Printer;
import printer.bluetooth.PrinterException;
import printer.bluetooth.PrinterInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrinterSearchTest {

    @Test
    public void searchFindsPairedBluetoothAndStarUsbPrintersButNoNetworkOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getBondedDevices and BluetoothDevice.getName need BLUETOOTH_CONNECT on Android 12 and
        // later, so the permission is granted before any Bluetooth lookup.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:62:0A:0B:0C");
        shadowOf(device).setName("TSP654");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        shadowOf(adapter).setEnabled(true);
        List<PrinterInfo> bluetooth = Printer.search("BT:", app);
        // The port name is the prefix followed by the device's name ("BT:" + "TSP654"), while the
        // hardware address is reported on its own through getMacAddress.
        assertEquals("BT:TSP654", bluetooth.get(0).getPortName());
        assertEquals("00:11:62:0A:0B:0C", bluetooth.get(0).getMacAddress());

        UsbManager usb = app.getSystemService(UsbManager.class);
        // The second argument gives the app permission for the device, so the search can open it
        // and read its serial number without a permission request.
        shadowOf(usb).addOrUpdateUsbDevice(usbDevice("/dev/bus/usb/001/002", 1305, "TSP143", "S123"), true);
        shadowOf(usb).addOrUpdateUsbDevice(usbDevice("/dev/bus/usb/001/003", 0x04B8, "Other", "S456"), true);
        // Only the first device is expected back; the one with vendor id 0x04B8 is left out. Its
        // port name is built from the serial that the serial reader returns: "USB:SN:" + "S123".
        List<PrinterInfo> found = Printer.search("USB:", app);
        assertEquals(1, found.size());
        assertEquals("USB:SN:S123", found.get(0).getPortName());
        assertEquals("TSP143", found.get(0).getModelName());

        // fail() is reached only if a TCP search returns normally; the expected PrinterException
        // skips it.
        try {
            Printer.search("TCP:", app);
            fail();
        } catch (PrinterException expected) {
        }
    }

    /**
     * UsbDevice has no public constructor, so the helper builds it by reflection with one
     * configuration holding one interface. The serial reader answers the given serial whatever
     * package name asks for it.
     */
    private static UsbDevice usbDevice(String name, int vendorId, String product, String serial) {
        UsbConfiguration configuration = new UsbConfiguration(1, "", 0, 0);
        configuration.setInterfaces(new Parcelable[] {new UsbInterface(0, 0, "", 7, 1, 2)});
        IUsbSerialReader serialReader = new IUsbSerialReader.Stub() {
            @Override
            public String getSerial(String packageName) {
                return serial;
            }
        };
        return ReflectionHelpers.callConstructor(UsbDevice.class, ClassParameter.from(String.class, name), ClassParameter.from(int.class, vendorId),
                ClassParameter.from(int.class, 3), ClassParameter.from(int.class, 7), ClassParameter.from(int.class, 1), ClassParameter.from(int.class, 2),
                ClassParameter.from(String.class, "Star"), ClassParameter.from(String.class, product), ClassParameter.from(String.class, "1.0"),
                ClassParameter.from(UsbConfiguration[].class, new UsbConfiguration[] {configuration}), ClassParameter.from(IUsbSerialReader.class, serialReader),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false));
    }
}
