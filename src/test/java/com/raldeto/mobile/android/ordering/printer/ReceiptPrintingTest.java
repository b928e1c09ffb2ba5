package com.raldeto.mobile.android.ordering.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.raldeto.mobile.android.ordering.printer.communication.Communication;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import printer.PrinterCommands;
import printer.PrinterFactory;
import printer.bluetooth.Printer;
import printer.bluetooth.PrinterInfo;
import printer.bluetooth.PrinterStatus;
import printer.standin.StandInPrinter;

/**
 * Discovery picks a paired Bluetooth printer, its model gives the port settings and emulation, and
 * the receipt goes through Communication to a stand-in printer on Robolectric's Bluetooth socket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ReceiptPrintingTest.ShadowSerialPortDevice.class)
public class ReceiptPrintingTest {
    /**
     * The well-known Serial Port Profile UUID. Sockets created for it are the ones the shadow
     * replaces with piped streams.
     */
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private Application app;
    private BluetoothDevice device;

    @Before
    public void pairPrinter() {
        app = RuntimeEnvironment.getApplication();
        // Bluetooth calls on newer platform levels require BLUETOOTH_CONNECT, so it is granted
        // before any device is touched.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // A single bonded device on an enabled adapter. Discovery can therefore only find this
        // one, and get(0) in discover is always it.
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:62:0A:0B:0C");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @Test
    public void eachEmulationsReceiptReachesThePrinterFoundByDiscovery() throws Exception {
        // The device name alone selects the model, so renaming the same device walks through each
        // emulation that ModelCapability knows for these names.
        for (String name : new String[] {"TSP100IV", "SM-L300", "TSP654", "TSP143", "BSC10", "SM-S230i", "SP742"}) {
            StandInPrinter printer = switchOn(name);
            PrinterSetting setting = discover();
            byte[] receipt = receipt(setting.getEmulation());
            assertEquals(name, Communication.Result.Success, send(receipt, setting));
            byte[] received = printer.received();
            assertTrue(name, indexOf(received, receipt) >= 0);
            PrinterCommands part = PrinterFactory.create(setting.getEmulation());
            part.initialize();
            // A fresh builder's initialize output must open the receipt at offset 0, and the cut
            // sequence further down must appear after it. Together these check that the emulation
            // chosen for the name is the one that built the receipt.
            assertTrue(name, part.getData().length > 0 && indexOf(receipt, part.getData()) == 0);
            part = PrinterFactory.create(setting.getEmulation());
            part.cut(PrinterCommands.CutType.PartialCutWithFeed);
            assertTrue(name, part.getData().length > 0 && indexOf(receipt, part.getData()) > 0);
            printer.stop();
        }
    }

    @Test
    public void anOfflinePrinterRefusesTheJobAndReportsOffline() throws Exception {
        StandInPrinter printer = switchOn("TSP654");
        printer.offline = true;
        PrinterSetting setting = discover();
        assertEquals(Communication.Result.ErrorBeginCheckedBlock, send(receipt(setting.getEmulation()), setting));
        switchOn("TSP654").offline = true;
        PrinterStatus[] status = new PrinterStatus[1];
        Communication.retrieveStatus(this, setting.getPortName(), setting.getPortSettings(), 10000, app, s -> status[0] = s);
        waitFor(status);
        assertTrue(status[0].offline);
    }

    // A new socket for the device, as a printer that has just been switched on answers it.
    public StandInPrinter switchOn(String name) throws IOException {
        // The name set here is what the search reports after "BT:", and what ModelCapability maps
        // to a model.
        shadowOf(device).setName(name);
        ShadowBluetoothDevice.reset();
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        PipedInputStream fromApp = new PipedInputStream(1 << 20);
        shadow.setOutputStream(new PipedOutputStream(fromApp));
        return new StandInPrinter(fromApp, shadow.getInputStreamFeeder(), name, "5.0");
    }

    // What PrinterManagerImpl and ConsumptionContainerActivity do with the first printer found.
    private PrinterSetting discover() throws Exception {
        PrinterInfo info = Printer.search("BT:", app).get(0);
        // The port name has the form "BT:<device name>". substring(3) removes the prefix, so
        // "BT:TSP654" becomes "TSP654".
        int model = ModelCapability.getModel(info.getPortName().substring(3));
        assertNotEquals(ModelCapability.NONE, model);
        PrinterSetting setting = new PrinterSetting(app);
        // The saved port is "BT:" plus the MAC address, not the name, so later connections address
        // the device by MAC.
        setting.write(info.getPortName().substring(3), "BT:" + info.getMacAddress(), info.getMacAddress(), ModelCapability.getPortSettings(model), ModelCapability.getEmulation(model), true);
        return setting;
    }

    private static byte[] receipt(PrinterFactory.PrinterModel emulation) {
        // The 16 by 8 bitmap has its first 64 pixels, the top four rows, black and the last four
        // rows white, so the image contains both ink and blank lines.
        int[] pixels = new int[16 * 8];
        Arrays.fill(pixels, 0, 64, Color.BLACK);
        Arrays.fill(pixels, 64, 128, Color.WHITE);
        PrinterCommands builder = PrinterFactory.create(emulation);
        builder.initialize();
        builder.setFont(PrinterCommands.CharacterFont.No1);
        builder.writeRaw("Total 9.99\n".getBytes(StandardCharsets.US_ASCII));
        builder.printBitmap(Bitmap.createBitmap(pixels, 16, 8, Bitmap.Config.ARGB_8888), false);
        // A null bitmap is also passed, so the builder has to accept one without failing.
        builder.printBitmap(null, false);
        builder.cut(PrinterCommands.CutType.PartialCutWithFeed);
        builder.endDocument();
        return builder.getData();
    }

    private Communication.Result send(byte[] receipt, PrinterSetting setting) throws InterruptedException {
        Communication.Result[] result = new Communication.Result[1];
        Communication.sendCommands(this, receipt, setting.getPortName(), setting.getPortSettings(), 10000, app, (ok, r) -> result[0] = r);
        waitFor(result);
        return result[0];
    }

    private static void waitFor(Object[] answer) throws InterruptedException {
        // The loop polls up to 1500 times at 20 ms, about 30 seconds in all. Idling the main
        // looper lets callbacks posted there run. On timeout it returns with the slot still null,
        // and the caller's assertion then fails.
        for (int i = 0; answer[0] == null && i < 1500; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A plain search for the first position where part occurs in data, or -1 when there is none.
     * An empty part matches at 0.
     */
    private static int indexOf(byte[] data, byte[] part) {
        for (int i = 0; i + part.length <= data.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + part.length), part)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Robolectric shadows only the secure serial-port socket; desktop printers are opened insecurely.
     */
    @Implements(BluetoothDevice.class)
    public static class ShadowSerialPortDevice extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            // Routing the insecure call to the secure one makes the Robolectric socket, with its
            // settable streams, serve printers that are opened insecurely.
            return createRfcommSocketToServiceRecord(uuid);
        }
    }
}
