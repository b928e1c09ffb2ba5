/*
 * Stand-in for a Landi card reader (RP350x and its kin) at the far end of the headset cable or of
 * a Bluetooth (SPP) link. No reader can be had here. At the audio jack, this one takes the samples
 * the phone plays (hear), decodes the link's square-wave frames
 * (com.landicorp.robert.comm.decode.SquareDecode) into the link's packets (app.audio2.Packet), and
 * gives its answers back as samples for the phone's microphone (read).
 * Link rules: a parameter (P), stop (S) or cancel (C) packet is answered with its own type, a data
 * packet (D) is acknowledged (A, its sequence plus one) and answered with a data packet.
 * Over Bluetooth (connect, given the two ends of the phone's RFCOMM socket), it reads the frames
 * that app.bluetooth.BluetoothCommManager sends, STX 02 | type | number (2 bytes) | length
 * (2 bytes) | data | LRC (XOR from type to data) | ETX 03, keeps each (received), acknowledges a
 * data frame (A, its number plus one; N instead while naks > 0) and answers it with a data frame,
 * numbered by a counter that runs on from one link to the next; other frames get no answer.
 * Commands (the data packets' payload), each answer ending in its status word:
 *   FF 00  read version: the 190-byte version block (hardware type 16, vendor, model and EMV kernel
 *          48 each, hardware, SRED and hardware id versions 10 each), 90 00;
 *   FF 03  wait for a swipe: answered when a card is swiped (swipe) with track 1 and track 2 as
 *          blocks of status 0, 2-byte length and the characters less 0x20 (track 1) or 0x30
 *          (track 2), 90 00; a cancel ends the wait;
 *   FF 84  encrypted data status: 02 00, the key serial number in a 41-byte field, the tag DF 82 26,
 *          the length and the swiped tracks encrypted with triple DES (CBC, zero IV) under the ANSI
 *          X9.24 test key (no per-swipe key derivation), 90 00;
 *   other  6D 00 (instruction not supported).
 * Every swipe advances the counter at the end of the key serial number.
 */
package reader.standin;

import app.audio.comm.CommSetting;
import app.audio2.Packet;
import app.audio2.PacketManager;
import com.landicorp.robert.comm.decode.SquareDecode;
import encoding.SignalEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StandInCardReader {

    private static final byte PARAMETERS = 80, STOP = 83, CANCEL = 67, DATA = 68, ACK = 65, NAK = 78;
    private static final byte[] OK = {(byte) 0x90, 0x00};
    private static final byte[] NOT_SUPPORTED = {0x6D, 0x00};
    private static final String TEST_KEY = "0123456789ABCDEFFEDCBA98765432100123456789ABCDEF";

    private final String hardwareType;
    private final CommSetting setting = new CommSetting(null);
    private final SquareDecode decoder = new SquareDecode();
    private final SignalEncoder encoder = setting.createEncoder();
    private final PacketManager answers = new PacketManager();
    private final PacketManager acks = new PacketManager();
    private final LinkedBlockingQueue<short[]> toPhone = new LinkedBlockingQueue<>();
    private short[] playing = new short[0];
    private int played;
    private long lastHeard = Long.MAX_VALUE;
    private boolean waitingForSwipe;
    private String swipedTracks;
    private int swipeCounter;
    // like the reader's own frame counter, it runs on from one Bluetooth link to the next
    private static int frameNumber = 0x0100;
    /** Type, number and data of each frame that came in over Bluetooth. */
    public final List<byte[]> received = new CopyOnWriteArrayList<>();
    /** How many data frames to refuse (NAK) before acknowledging again. */
    public volatile int naks;
    /** The number of the last data frame sent over Bluetooth. */
    public volatile int lastNumber;
    private OutputStream bluetooth;
    private Thread link;

    public StandInCardReader(String hardwareType) {
        this.hardwareType = hardwareType;
        decoder.reset(setting);
        answers.setSequence((short) 1);
    }

    /** Samples the phone played into the cable. */
    public synchronized void hear(short[] samples) {
        lastHeard = System.currentTimeMillis();
        decode(samples);
    }

    /**
     * Fills the phone's microphone buffer: the next answer's samples, or silence (and then the
     * reader ends what it heard, as a drained line is quiet).
     */
    public int read(short[] buffer, int offset, int size) {
        if (played == playing.length) {
            short[] next;
            try {
                next = toPhone.poll(10, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return 0;
            }
            if (next == null) {
                endOfSound();
                Arrays.fill(buffer, offset, offset + size, (short) 0);
                return size;
            }
            playing = next;
            played = 0;
        }
        int count = Math.min(size, playing.length - played);
        System.arraycopy(playing, played, buffer, offset, count);
        played += count;
        return count;
    }

    /**
     * A card through the reader's slot: read when a swipe is awaited (true), ignored otherwise.
     */
    public synchronized boolean swipe(String track1, String track2) {
        if (!waitingForSwipe) {
            return false;
        }
        waitingForSwipe = false;
        swipedTracks = track1 + track2;
        swipeCounter++;
        ByteArrayOutputStream tracks = new ByteArrayOutputStream();
        trackBlock(tracks, track1, 0x20);
        trackBlock(tracks, track2, 0x30);
        answer(DATA, withStatus(tracks.toByteArray(), OK));
        return true;
    }

    /**
     * The Bluetooth end: reads the phone's frames from fromPhone on a thread of its own and answers
     * on toPhone (the phone's RFCOMM socket's output and input), until disconnect.
     */
    public synchronized void connect(InputStream fromPhone, OutputStream toPhone) {
        bluetooth = toPhone;
        link = new Thread(() -> serve(fromPhone), "stand-in reader");
        link.setDaemon(true);
        link.start();
    }

    public void disconnect() {
        link.interrupt();
    }

    /** The index-th frame received over Bluetooth, awaited up to 5 s. */
    public byte[] awaitFrame(int index) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (received.size() <= index && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return received.get(index);
    }

    /** The key serial number of the last swipe: 16 fixed digits and the swipe counter. */
    public synchronized String ksn() {
        return String.format("FFFF9876543210E%05X", swipeCounter);
    }

    private synchronized void endOfSound() {
        if (System.currentTimeMillis() - lastHeard > 20) {
            lastHeard = Long.MAX_VALUE;
            decode(new short[setting.getRecvSampleRate() / 10]);
        }
    }

    private void decode(short[] samples) {
        if (decoder.decode(samples) <= 0) {
            return;
        }
        for (byte[] frame = decoder.nextFrame(); frame != null; frame = decoder.nextFrame()) {
            Packet packet = new Packet(frame);
            switch (packet.getType()) {
                case DATA:
                    acks.setSequence((short) (packet.getSeq() + 1));
                    acks.buildPackets(ACK, null);
                    speak(acks.getPacket(0));
                    command(packet.getPayload());
                    break;
                case CANCEL:
                    waitingForSwipe = false;
                    answer(CANCEL, null);
                    break;
                case PARAMETERS:
                case STOP:
                    answer(packet.getType(), null);
                    break;
                default:
                    break;  // the phone's acknowledgements
            }
        }
    }

    private void command(byte[] apdu) {
        int instruction = apdu.length >= 2 && apdu[0] == (byte) 0xFF ? apdu[1] & 0xFF : -1;
        if (instruction == 0x00) {
            answer(DATA, withStatus(versionBlock(), OK));
        } else if (instruction == 0x03) {
            waitingForSwipe = true;
        } else if (instruction == 0x84 && swipedTracks != null) {
            answer(DATA, withStatus(encryptedStatus(), OK));
        } else {
            answer(DATA, NOT_SUPPORTED);
        }
    }

    private void serve(InputStream fromPhone) {
        try {
            while (true) {
                if (next(fromPhone) != 2) {
                    continue;
                }
                int type = next(fromPhone);
                int number = (next(fromPhone) << 8) | next(fromPhone);
                byte[] data = new byte[(next(fromPhone) << 8) | next(fromPhone)];
                for (int i = 0; i < data.length; i++) {
                    data[i] = (byte) next(fromPhone);
                }
                next(fromPhone);  // LRC, checked by the app's own tests
                next(fromPhone);  // ETX
                ByteArrayOutputStream in = new ByteArrayOutputStream();
                in.write(type);
                in.write(number >> 8);
                in.write(number);
                in.write(data, 0, data.length);
                received.add(in.toByteArray());
                frameIn(type, number, data);
            }
        } catch (InterruptedException | IOException | UncheckedIOException e) {
            // disconnected
        }
    }

    private synchronized void frameIn(int type, int number, byte[] data) throws IOException {
        if (type == DATA && naks > 0) {
            naks--;
            frame(NAK, number + 1, new byte[0]);
        } else if (type == DATA) {
            frame(ACK, number + 1, new byte[0]);
            command(data);
        }
    }

    private static int next(InputStream in) throws InterruptedException, IOException {
        while (in.available() == 0) {
            Thread.sleep(5);
        }
        return in.read();
    }

    private void frame(int type, int number, byte[] data) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(2);
        frame.write(type);
        frame.write(number >> 8);
        frame.write(number);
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
        bluetooth.write(frame.toByteArray());
        bluetooth.flush();
    }

    private byte[] versionBlock() {
        ByteArrayOutputStream block = new ByteArrayOutputStream();
        field(block, hardwareType, 16);
        field(block, "Landi", 48);
        field(block, hardwareType + " stand-in", 48);
        field(block, "EMV L2 kernel 4.3", 48);
        field(block, "V1.0", 10);
        field(block, "SRED 1.0", 10);
        field(block, "HW0001", 10);
        return block.toByteArray();
    }

    private byte[] encryptedStatus() {
        byte[] encrypted = encrypt(swipedTracks.getBytes(StandardCharsets.US_ASCII));
        ByteArrayOutputStream status = new ByteArrayOutputStream();
        status.write(0x02);
        status.write(0x00);
        field(status, ksn(), 41);
        status.write(0xDF);
        status.write(0x82);
        status.write(0x26);
        status.write(encrypted.length);
        status.write(encrypted, 0, encrypted.length);
        return status.toByteArray();
    }

    private static byte[] encrypt(byte[] clear) {
        try {
            byte[] key = new byte[24];
            for (int i = 0; i < key.length; i++) {
                key[i] = (byte) Integer.parseInt(TEST_KEY.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(new byte[8]));
            return cipher.doFinal(Arrays.copyOf(clear, (clear.length + 7) / 8 * 8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void trackBlock(ByteArrayOutputStream out, String track, int offset) {
        out.write(0);
        out.write(track.length() >> 8);
        out.write(track.length() & 0xFF);
        for (char c : track.toCharArray()) {
            out.write(c - offset);
        }
    }

    private static void field(ByteArrayOutputStream out, String text, int width) {
        out.write(Arrays.copyOf(text.getBytes(StandardCharsets.US_ASCII), width), 0, width);
    }

    private static byte[] withStatus(byte[] data, byte[] statusWord) {
        byte[] all = Arrays.copyOf(data, data.length + 2);
        System.arraycopy(statusWord, 0, all, data.length, 2);
        return all;
    }

    private void answer(byte type, byte[] data) {
        if (bluetooth != null) {
            lastNumber = frameNumber;
            frameNumber += 8;
            try {
                frame(type, lastNumber, data);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return;
        }
        int count = answers.buildPackets(type, data);
        if (data == null) {
            answers.setSequence((short) (answers.getSequence() + 1));  // an empty packet keeps the sequence
        }
        for (int i = 0; i < count; i++) {
            speak(answers.getPacket(i));
        }
    }

    /** One packet as sound: a short quiet lead, then the encoded bytes. */
    private void speak(Packet packet) {
        byte[] bytes = packet.getPacketBytes();
        int lead = setting.getRecvSampleRate() / 20;
        short[] samples = new short[lead + encoder.getEncodedLength(bytes)];
        encoder.encode(samples, lead, bytes, bytes.length);
        toPhone.add(samples);
    }
}
