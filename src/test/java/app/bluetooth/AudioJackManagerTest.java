/*
 * Runs CommunicationManager's audio-jack manager end to end in Robolectric. The PlayedAudioTrack
 * shadow passes each 16-bit write the app plays to the static StandInAudioReader. That reader's
 * thread decodes the sound into Packets, answers them, and queues the encoded answers, which
 * ShadowAudioRecord then hands back as microphone input. The first test opens the link on a worker
 * thread, checks that the parameter packet names the device model, exchanges a ReadVersion command
 * and closes with a shutdown packet. The second test checks the error codes when no wired headset
 * is reported. The test sets the static reader before opening, and tearDown interrupts and clears
 * it.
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
import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import app.audio.comm.CommSetting;
import app.audio2.Packet;
import app.audio2.PacketManager;
import app.bluetooth.CommunicationManager.CommMode;
import app.bluetooth.CommunicationManager.DeviceType;
import com.landicorp.robert.comm.decode.SquareDecode;
import encoding.SignalEncoder;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * The audio-jack modem over Robolectric's audio shadows: what the app plays goes to a stand-in
 * reader, whose answer comes back through the recorder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = AudioJackManagerTest.PlayedAudioTrack.class)
public class AudioJackManagerTest {
    /**
     * Volatile, since the test thread writes it and whichever thread plays audio through the
     * shadow reads it.
     */
    private static volatile StandInAudioReader reader;

    /**
     * openDevice and closeDevice run here so the test can bound them with a timeout through get.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Collects the send acknowledgement, the answers and any failures reported for the exchanges.
     */
    private final ReaderExchange callback = new ReaderExchange();

    /**
     * Robolectric's AudioTrack keeps no 16-bit writes; this one hands them to the stand-in reader.
     */
    @Implements(AudioTrack.class)
    public static class PlayedAudioTrack extends ShadowAudioTrack {
        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            if (reader != null) {
                reader.hear(Arrays.copyOfRange(data, offset, offset + size));
            }
            // Returning size reports the whole write as accepted.
            return size;
        }
    }

    @After
    public void tearDown() {
        // shutdownNow interrupts a call still running on the worker. Interrupting the reader ends
        // its run loop through the InterruptedException thrown by poll.
        worker.shutdownNow();
        if (reader != null) {
            reader.interrupt();
            // Cleared so the shadow in the next test sees no reader until that test sets one.
            reader = null;
        }
    }

    @Test
    public void commandGoesOutAsSoundAndTheReadersAnswerComesBack() throws Exception {
        // A wired headset is reported as on; with it off, the second test sees openDevice return
        // -4.
        Application app = RuntimeEnvironment.getApplication();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        // Started and installed as the recorder source before the manager exists, so the parameter
        // packet played during openDevice is heard and answered.
        reader = new StandInAudioReader();
        reader.start();
        ShadowAudioRecord.setSource(reader);
        CommunicationManager manager = CommunicationManager.createManager(DeviceType.AUDIOJACK, app);
        assertTrue(manager instanceof AudioJackManager);

        // Runs on the worker with a 20-second bound; 0 is the success code.
        assertEquals(0, (int) worker.submit(() -> manager.openDevice("", callback, CommMode.MODE_MASTERSLAVE)).get(20, TimeUnit.SECONDS));
        assertTrue(manager.isDeviceReady());
        // The first packet heard is the parameter packet, type 80. Its payload from byte 10 up to
        // the packet length is the phone model as text.
        Packet parameters = reader.heard.get(0);
        assertEquals(80, parameters.getType());
        byte[] model = Arrays.copyOfRange(parameters.getPayload(), 10, parameters.getLength());
        assertEquals(Build.MODEL, new String(model));

        // Besides the 0 return, success is checked through callback.sent and then the answer. The
        // answer must equal ReadVersion's version bytes followed by 90 00.
        assertEquals(0, manager.sendData(bytes(READ_VERSION), 5000, callback));
        assertTrue(callback.sent.await(10, TimeUnit.SECONDS));
        assertArrayEquals(answer(READ_VERSION), callback.answers.poll(10, TimeUnit.SECONDS));
        // The failures text is the assertion message, so any error, timeout or progress call shows
        // up in it.
        assertTrue(callback.failures.toString(), callback.failures.isEmpty());

        // Closing plays a shutdown packet, type 83, which must be the last packet the reader
        // heard.
        worker.submit(manager::closeDevice).get(20, TimeUnit.SECONDS);
        assertFalse(manager.isDeviceReady());
        assertEquals(83, reader.heard.get(reader.heard.size() - 1).getType());
    }

    @Test
    public void withoutHeadsetOrLinkNothingIsSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(false);
        CommunicationManager manager = CommunicationManager.createManager(DeviceType.AUDIOJACK, app);
        // With no headset reported, openDevice returns -4 and the device stays not ready. Sending
        // and cancelling then both return -2, the same code the Bluetooth test gets before
        // opening.
        assertEquals(-4, manager.openDevice("", callback, CommMode.MODE_MASTERSLAVE));
        assertFalse(manager.isDeviceReady());
        assertEquals(-2, manager.sendData(bytes(READ_VERSION), 5000, callback));
        assertEquals(-2, manager.cancelExchange());
    }


    /**
     * Stand-in for a Landi audio-jack reader: decodes the packets the phone plays, answers the
     * parameter (80) and shutdown (83) packets with the same type, acknowledges a data packet (65
     * with its sequence plus one) and answers it with a data packet: ReadVersion (FF 00) gives the
     * version and 90 00, other commands 6D 00. The answers are played into the phone's microphone.
     * Between the phone's writes the line is silent, as a drained AudioTrack is.
     */
    static class StandInAudioReader extends Thread implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Holds every decoded packet except the phone's acknowledgements, in arrival order. It is
         * copy-on-write so the test thread can read it while the reader thread adds to it.
         */
        final List<Packet> heard = new CopyOnWriteArrayList<>();
        /**
         * Sample blocks the phone played, queued by hear and drained by run.
         */
        private final LinkedBlockingQueue<short[]> speaker = new LinkedBlockingQueue<>();
        /**
         * One settings object resets the decoder in the constructor and creates the encoder, so
         * hearing and speaking use the same rates.
         */
        private final CommSetting setting = new CommSetting(null);
        private final SquareDecode ear = new SquareDecode();
        private final SignalEncoder voice = setting.createEncoder();
        /**
         * Builds the packets of each answer under the sequence that say sets.
         */
        private final PacketManager packets = new PacketManager();
        /**
         * Encoded answer packets waiting for the recorder, one array per packet.
         */
        private final LinkedBlockingQueue<short[]> microphone = new LinkedBlockingQueue<>();
        /**
         * The packet being read out and how many of its samples have gone out. When spoken equals
         * its length, the next packet is due.
         */
        private short[] speaking = new short[0];
        private int spoken = 0;
        /**
         * The sequence for the reader's own packets, advanced by 8 after each handled packet; it
         * starts at 0x10 (16), then goes to 24.
         */
        private short sequence = 0x10;

        StandInAudioReader() {
            ear.reset(setting);
            // A daemon thread cannot keep the JVM alive if a test leaves it running.
            setDaemon(true);
        }

        void hear(short[] samples) {
            // Called from the shadow's write; add on this unbounded queue does not wait.
            speaker.add(samples);
        }

        @Override
        public void run() {
            try {
                boolean silent = true;
                while (true) {
                    short[] samples = speaker.poll(20, TimeUnit.MILLISECONDS);
                    if (samples != null || !silent) {
                        listen(samples != null ? samples : new short[setting.getRecvSampleRate() / 100]);
                    }
                    silent = samples == null;
                }
            } catch (InterruptedException e) {
                // end of the test
            }
        }

        private void listen(short[] samples) {
            // Frames are drained only when decode returns a positive value, calling nextFrame
            // until it returns null.
            if (ear.decode(samples) > 0) {
                for (byte[] frame = ear.nextFrame(); frame != null; frame = ear.nextFrame()) {
                    Packet packet = new Packet(frame);
                    if (packet.getType() == 65) {
                        continue;  // the phone's acknowledgement of our answer
                    }
                    heard.add(packet);
                    // A data packet (68) gets an acknowledgement with its sequence plus one, then
                    // the answer under the reader's own sequence. Any other type is echoed back
                    // empty under the reader's sequence, as the parameter and shutdown packets
                    // need.
                    if (packet.getType() == 68) {
                        say((byte) 65, (short) (packet.getSeq() + 1), null);
                        say((byte) 68, sequence, answer(packet.getPayload()));
                    } else {
                        say(packet.getType(), sequence, null);
                    }
                    sequence += 8;
                }
            }
        }

        /**
         * Each packet is encoded on its own after a lead of sample rate / 20 zero samples (50 ms
         * of silence) and queued as one microphone block.
         */
        private void say(byte type, short seq, byte[] data) {
            packets.clear();
            packets.setSequence(seq);
            int count = packets.buildPackets(type, data);
            for (int i = 0; i < count; i++) {
                byte[] bytes = packets.getPacket(i).getPacketBytes();
                int lead = setting.getRecvSampleRate() / 20;
                short[] samples = new short[lead + voice.getEncodedLength(bytes)];
                voice.encode(samples, lead, bytes, bytes.length);
                microphone.add(samples);
            }
        }

        @Override
        public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
            try {
                if (spoken == speaking.length) {
                    short[] next = microphone.poll(10, TimeUnit.MILLISECONDS);
                    if (next == null) {
                        Arrays.fill(buffer, offset, offset + size, (short) 0);
                        return size;
                    }
                    speaking = next;
                    spoken = 0;
                }
            } catch (InterruptedException e) {
                // An interrupt during the wait reports 0 samples read.
                return 0;
            }
            int count = Math.min(size, speaking.length - spoken);
            System.arraycopy(speaking, spoken, buffer, offset, count);
            spoken += count;
            return count;
        }
    }
}
