package com.raldeto.mobile.android.ordering.host;

import static app.bluetooth.ReaderExchange.READ_VERSION;
import static app.bluetooth.ReaderExchange.bytes;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import app.bluetooth.CommunicationManager;
import app.bluetooth.CommunicationManager.CommMode;
import app.bluetooth.CommunicationManager.DeviceType;
import app.bluetooth.ReaderExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import reader.standin.StandInCardReader;

/**
 * The reader library's example (README): as a caller of the library would, opens the Bluetooth link
 * (CommunicationManager, BLUETOOTH) to the stand-in card reader at the far end of Robolectric's
 * RFCOMM socket, sends the version read (FF 00), prints the reader's answer and closes the link.
 * The host plays the system's part: a paired device, and the bond state and ACL disconnect
 * broadcasts. Run with {@code mvn -B -q test -Dtest=ReaderLink} (not part of the test run: the name
 * is no test's).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReaderLink {
    public static final String MAC = "8C:DE:52:6A:61:5E";

    @Test
    public void readVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice device = pairedDevice(app, MAC);
        StandInCardReader reader = readerAt(device, "RP350x");
        ExecutorService worker = Executors.newSingleThreadExecutor();
        ReaderExchange exchange = new ReaderExchange();
        try {
            CommunicationManager manager = CommunicationManager.createManager(DeviceType.BLUETOOTH, app);
            int opened = open(worker, app, device, () -> manager.openDevice(MAC, exchange, CommMode.MODE_MASTERSLAVE));
            System.out.println("open " + MAC + ": " + opened);
            int sent = worker.submit(() -> manager.sendData(bytes(READ_VERSION), 5000, exchange)).get(10, TimeUnit.SECONDS);
            System.out.println("sent " + hex(READ_VERSION, 0, READ_VERSION.length) + " (read version): " + sent);
            byte[] answer = exchange.answers.poll(5, TimeUnit.SECONDS);
            if (answer == null) {
                System.out.println("no answer " + exchange.failures);
            } else {
                System.out.println("answer, " + answer.length + " bytes, status " + hex(answer, answer.length - 2, answer.length) + ":");
                for (int i = 0; i < answer.length; i += 32) {
                    System.out.println("  " + hex(answer, i, Math.min(i + 32, answer.length)));
                }
                System.out.println("  " + String.join(" | ",
                        new String(answer, 0, answer.length - 2, StandardCharsets.US_ASCII).split("\0+")));
            }
            close(worker, app, device, manager::closeDevice);
            System.out.println("closed, ready: " + manager.isDeviceReady());
        } finally {
            reader.disconnect();
            worker.shutdownNow();
        }
    }

    /** A reader's device as the system shows it: Bluetooth on, the app allowed to use it, bonding allowed. */
    public static BluetoothDevice pairedDevice(Application app, String mac) {
        // Android lets receivers of protected system broadcasts (the Bluetooth actions) register
        // without RECEIVER_EXPORTED; Robolectric asks for the flag from target SDK 34 on.
        app.getApplicationInfo().targetSdkVersion = 33;
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName("M35-111111");
        shadowOf(device).setCreatedBond(true);
        return device;
    }

    /** The stand-in reader on the far end of the RFCOMM socket (Robolectric's one socket, whatever the UUID). */
    public static StandInCardReader readerAt(BluetoothDevice device, String hardwareType) throws IOException {
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        StandInCardReader reader = new StandInCardReader(hardwareType);
        reader.connect(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        return reader;
    }

    /** Opens the link on the worker; the system's part: once the app asked for the bond, the bond state broadcast. */
    public static int open(ExecutorService worker, Application app, BluetoothDevice device, Callable<Integer> openDevice)
            throws Exception {
        Future<Integer> opening = worker.submit(openDevice);
        long end = System.currentTimeMillis() + 10000;
        while (device.getBondState() != BluetoothDevice.BOND_BONDED && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Intent bonded = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED);
        app.sendBroadcast(bonded);
        return opening.get(30, TimeUnit.SECONDS);
    }

    /** Closes the link on the worker; the system's part: the ACL link drops once the app closed its socket. */
    public static void close(ExecutorService worker, Application app, BluetoothDevice device, Runnable closeDevice)
            throws Exception {
        Future<?> closing = worker.submit(closeDevice);
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        long end = System.currentTimeMillis() + 10000;
        while (socket.isConnected() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        closing.get(10, TimeUnit.SECONDS);
    }

    private static String hex(byte[] data, int from, int to) {
        StringBuilder text = new StringBuilder();
        for (int i = from; i < to; i++) {
            text.append(i > from ? " " : "").append(String.format("%02X", data[i]));
        }
        return text.toString();
    }
}
