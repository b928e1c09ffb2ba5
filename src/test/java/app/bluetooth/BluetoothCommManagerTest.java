/*
 * Exercises the Bluetooth CommunicationManager against a device paired through ReaderLink, with a
 * StandInCardReader of model RP350x answering on the socket. Opening and closing go through
 * ReaderLink with the worker, while sends run on the worker with a timeout. The first test covers
 * a full ReadVersion exchange and the app's acknowledgement. The second covers the error codes
 * before opening and the resending of a NAKed frame. The third covers a cancel the reader never
 * answers, after which the link still works.
 */
package app.bluetooth;

import static app.bluetooth.ReaderExchange.READ_VERSION;
import static app.bluetooth.ReaderExchange.answer;
import static app.bluetooth.ReaderExchange.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothDevice;

import app.bluetooth.CommunicationManager.CommMode;
import app.bluetooth.CommunicationManager.DeviceType;
import com.raldeto.mobile.android.ordering.host.ReaderLink;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import reader.standin.StandInCardReader;

/**
 * The Bluetooth SPP link over Robolectric's Bluetooth shadows, with the stand-in card reader
 * (stubs/) on the far end of the RFCOMM socket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothCommManagerTest {
    private static final String MAC = ReaderLink.MAC;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final ReaderExchange callback = new ReaderExchange();
    private Application app;
    private BluetoothDevice device;
    private StandInCardReader reader;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test gets a freshly paired device and reader, and tearDown disconnects the reader.
        device = ReaderLink.pairedDevice(app, MAC);
        reader = ReaderLink.readerAt(device, "RP350x");
    }

    @After
    public void tearDown() {
        // The reader is disconnected first; then shutdownNow interrupts any call still running on
        // the worker.
        reader.disconnect();
        worker.shutdownNow();
    }

    @Test
    public void commandGoesOutOverRfcommAndTheReadersAnswerComesBack() throws Exception {
        CommunicationManager manager = CommunicationManager.createManager(DeviceType.BLUETOOTH, app);
        assertTrue(manager instanceof BluetoothCommManager);

        assertEquals(0, open(manager));
        assertTrue(manager.isDeviceReady());
        // Frame 0 is the first frame the reader received; its first byte, 0x50, marks the link
        // parameters.
        assertEquals(0x50, reader.awaitFrame(0)[0]);  // the link parameters go first

        assertEquals(0, send(manager, READ_VERSION));
        assertTrue(callback.sent.await(5, TimeUnit.SECONDS));
        // the version block (its first field the hardware type) and 90 00, in one frame
        byte[] version = callback.answers.poll(5, TimeUnit.SECONDS);
        // 192 bytes in all, so 90 00 sits at offsets 190 and 191.
        assertEquals(192, version.length);
        assertEquals("RP350x", new String(version, 0, 6, StandardCharsets.US_ASCII));
        assertArrayEquals(new byte[]{(byte) 0x90, 0x00}, Arrays.copyOfRange(version, 190, 192));
        assertTrue(callback.failures.toString(), callback.failures.isEmpty());
        // Frame 1 follows the parameters: type 0x44, two bytes of frame number, then the five
        // command bytes at offsets 3 to 7.
        assertEquals(0x44, reader.received.get(1)[0]);
        assertArrayEquals(READ_VERSION, Arrays.copyOfRange(reader.received.get(1), 3, 8));
        // the app acknowledges the answer with its frame number plus one
        byte[] ack = reader.awaitFrame(2);
        assertEquals(0x41, ack[0]);
        assertEquals(reader.lastNumber + 1, number(ack));

        close(manager);
        assertFalse(manager.isDeviceReady());
        // After closing, sending fails with -2, as it does before opening.
        assertEquals(-2, manager.sendData(bytes(READ_VERSION), 5000, callback));
    }

    @Test
    public void nakedFrameIsSentAgainUnderItsNumberAndErrorsBeforeOpening() throws Exception {
        CommunicationManager manager = CommunicationManager.createManager(DeviceType.BLUETOOTH, app);
        // Opening with this address returns -1. With nothing open, send and cancel both return -2.
        assertEquals(-1, manager.openDevice("8c-de-52", callback, CommMode.MODE_MASTERSLAVE));
        assertEquals(-2, manager.sendData(bytes(READ_VERSION), 5000, callback));
        assertEquals(-2, manager.cancelExchange());

        // The reader NAKs the next data frame once. Frames 1 and 2 must then carry the same
        // number, which shows the resend kept it.
        reader.naks = 1;
        assertEquals(0, open(manager));
        assertEquals(0, send(manager, new byte[]{0x7F}));
        // 0x7F is not ReadVersion, so the answer rule gives 6D 00.
        assertArrayEquals(answer(new byte[]{0x7F}), callback.answers.poll(5, TimeUnit.SECONDS));
        byte[] first = reader.awaitFrame(1);
        byte[] again = reader.awaitFrame(2);
        assertEquals(0x44, again[0]);
        assertEquals(number(first), number(again));
        close(manager);
    }

    @Test
    public void aCancelThatTheReaderLeavesUnansweredFailsAndTheLinkStaysUsable() throws Exception {
        CommunicationManager manager = CommunicationManager.createManager(DeviceType.BLUETOOTH, app);
        assertEquals(0, open(manager));
        // FF 03 keeps the reader waiting for a swipe, so the exchange is still open when
        // cancelExchange runs.
        assertEquals(0, send(manager, new byte[]{(byte) 0xFF, 0x03, 0x00, 0x00, 0x00})); // waits for a swipe
        assertEquals(0, manager.cancelExchange()); // a cancel frame gets no answer over Bluetooth
        // Polls in 50 ms steps for up to 10 s until a failure arrives, since the cancel failure is
        // reported through the callback later.
        for (long end = System.currentTimeMillis() + 10000; callback.failures.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        // Exactly one failure, code 13 with the message Cancel failed.
        assertEquals("[13 Cancel failed.]", callback.failures.toString());
        // A new ReadVersion still gets the 192-byte block, so the failed cancel left the link
        // usable.
        assertEquals(0, send(manager, READ_VERSION));
        assertEquals(192, callback.answers.poll(5, TimeUnit.SECONDS).length);
        close(manager);
    }

    private int open(CommunicationManager manager) throws Exception {
        return ReaderLink.open(worker, app, device, () -> manager.openDevice(MAC, callback, CommMode.MODE_MASTERSLAVE));
    }

    // sendData blocks until the frame is acknowledged
    private int send(CommunicationManager manager, byte[] command) throws Exception {
        // Bounded at 10 s, so a send that never returns fails the test instead of hanging it.
        return worker.submit(() -> manager.sendData(bytes(command), 5000, callback)).get(10, TimeUnit.SECONDS);
    }

    private void close(CommunicationManager manager) throws Exception {
        ReaderLink.close(worker, app, device, manager::closeDevice);
    }

    /**
     * Frame number from bytes 1 and 2, big-endian: for example, 0x00 0x11 gives 17.
     */
    private static int number(byte[] frame) {
        return ((frame[1] & 0xff) << 8) | (frame[2] & 0xff);
    }
}
