package app.bluetooth;

import static app.bluetooth.ReaderExchange.READ_VERSION;
import static app.bluetooth.ReaderExchange.answer;
import static app.bluetooth.ReaderExchange.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import app.bluetooth.CommunicationManager.CommMode;
import app.bluetooth.CommunicationManager.DeviceType;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Bluetooth SPP link over Robolectric's Bluetooth shadows, with a stand-in card reader on the
 * far end of the RFCOMM socket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothCommManagerTest {
    private static final String MAC = "8C:DE:52:6A:61:5E";

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final ReaderExchange callback = new ReaderExchange();
    private Application app;
    private BluetoothDevice device;
    private BluetoothSocket socket;
    private StandInReader reader;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Android lets receivers of protected system broadcasts (the Bluetooth actions) register
        // without RECEIVER_EXPORTED; Robolectric asks for the flag from target SDK 34 on.
        app.getApplicationInfo().targetSdkVersion = 33;
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName("M35-111111");
        shadowOf(device).setCreatedBond(true);
        socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        reader = new StandInReader(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        reader.start();
    }

    @After
    public void tearDown() {
        reader.interrupt();
        worker.shutdownNow();
    }

    @Test
    public void commandGoesOutOverRfcommAndTheReadersAnswerComesBack() throws Exception {
        CommunicationManager manager = CommunicationManager.createManager(DeviceType.BLUETOOTH, app);
        assertTrue(manager instanceof BluetoothCommManager);

        assertEquals(0, open(manager));
        assertTrue(manager.isDeviceReady());
        assertEquals(0x50, reader.awaitFrame(0)[0]);  // the link parameters go first

        assertEquals(0, send(manager, READ_VERSION));
        assertTrue(callback.sent.await(5, TimeUnit.SECONDS));
        assertArrayEquals(answer(READ_VERSION), callback.answers.poll(5, TimeUnit.SECONDS));
        assertTrue(callback.failures.toString(), callback.failures.isEmpty());
        assertEquals(0x44, reader.received.get(1)[0]);
        assertArrayEquals(READ_VERSION, Arrays.copyOfRange(reader.received.get(1), 3, 8));
        // the app acknowledges the answer with its frame number plus one
        byte[] ack = reader.awaitFrame(2);
        assertEquals(0x41, ack[0]);
        assertEquals(reader.lastNumber + 1, number(ack));

        close(manager);
        assertFalse(manager.isDeviceReady());
        assertEquals(-2, manager.sendData(bytes(READ_VERSION), 5000, callback));
    }

    @Test
    public void nakedFrameIsSentAgainUnderItsNumberAndErrorsBeforeOpening() throws Exception {
        CommunicationManager manager = CommunicationManager.createManager(DeviceType.BLUETOOTH, app);
        assertEquals(-1, manager.openDevice2("8c-de-52", callback, CommMode.MODE_MASTERSLAVE));
        assertEquals(-2, manager.sendData(bytes(READ_VERSION), 5000, callback));
        assertEquals(-2, manager.cancelExchange());

        reader.naks = 1;
        assertEquals(0, open(manager));
        assertEquals(0, send(manager, new byte[]{0x7F}));
        assertArrayEquals(answer(new byte[]{0x7F}), callback.answers.poll(5, TimeUnit.SECONDS));
        byte[] first = reader.awaitFrame(1);
        byte[] again = reader.awaitFrame(2);
        assertEquals(0x44, again[0]);
        assertEquals(number(first), number(again));
        close(manager);
    }

    private int open(CommunicationManager manager) throws Exception {
        Future<Integer> opening = worker.submit(() -> manager.openDevice2(MAC, callback, CommMode.MODE_MASTERSLAVE));
        // the system side of pairing: once the app asked for the bond, the bond state broadcast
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

    // sendData blocks until the frame is acknowledged
    private int send(CommunicationManager manager, byte[] command) throws Exception {
        return worker.submit(() -> manager.sendData(bytes(command), 5000, callback)).get(10, TimeUnit.SECONDS);
    }

    private void close(CommunicationManager manager) throws Exception {
        Future<?> closing = worker.submit(manager::closeDevice);
        // the system side: the ACL link drops once the app closed its socket
        long end = System.currentTimeMillis() + 10000;
        while (socket.isConnected() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        closing.get(10, TimeUnit.SECONDS);
    }

    private static int number(byte[] frame) {
        return ((frame[1] & 0xff) << 8) | (frame[2] & 0xff);
    }


    /**
     * Stand-in for a Landi reader's Bluetooth side: reads STX|type|number|length|data|LRC|ETX frames,
     * acknowledges each data frame with its number plus one (or NAKs it while naks > 0), and answers
     * it with a data frame: ReadVersion (FF 00) gives the version and 90 00, other commands 6D 00.
     * received holds type, number and data of each frame that came in.
     */
    static class StandInReader extends Thread {
        // like the reader's own frame counter, it runs on from one link to the next
        private static int number = 0x0100;
        final List<byte[]> received = new CopyOnWriteArrayList<>();
        volatile int naks = 0;
        private final InputStream fromApp;
        private final OutputStream toApp;
        volatile int lastNumber;

        StandInReader(InputStream fromApp, OutputStream toApp) {
            this.fromApp = fromApp;
            this.toApp = toApp;
            setDaemon(true);
        }

        byte[] awaitFrame(int index) throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            while (received.size() <= index && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            return received.get(index);
        }

        @Override
        public void run() {
            try {
                while (true) {
                    if (next() != 2) {
                        continue;
                    }
                    int type = next();
                    int frameNumber = (next() << 8) | next();
                    byte[] data = new byte[(next() << 8) | next()];
                    for (int i = 0; i < data.length; i++) {
                        data[i] = (byte) next();
                    }
                    next();  // LRC, checked by the app's own tests
                    next();  // ETX
                    ByteArrayOutputStream in = new ByteArrayOutputStream();
                    in.write(type);
                    in.write(frameNumber >> 8);
                    in.write(frameNumber);
                    in.write(data, 0, data.length);
                    received.add(in.toByteArray());
                    if (type == 'D' && naks > 0) {
                        naks--;
                        send('N', frameNumber + 1, new byte[0]);
                    } else if (type == 'D') {
                        send('A', frameNumber + 1, new byte[0]);
                        lastNumber = number;
                        number += 8;
                        send('D', lastNumber, answer(data));
                    }
                }
            } catch (Exception e) {
                // interrupted at the end of the test
            }
        }

        private int next() throws Exception {
            while (fromApp.available() == 0) {
                Thread.sleep(5);
            }
            return fromApp.read();
        }

        private void send(int type, int frameNumber, byte[] data) throws Exception {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(2);
            frame.write(type);
            frame.write(frameNumber >> 8);
            frame.write(frameNumber);
            frame.write(data.length >> 8);
            frame.write(data.length);
            frame.write(data, 0, data.length);
            byte lrc = 0;
            byte[] body = frame.toByteArray();
            for (int i = 1; i < body.length; i++) {
                lrc ^= body[i];
            }
            frame.write(lrc);
            frame.write(3);
            toApp.write(frame.toByteArray());
            toApp.flush();
        }
    }
}
