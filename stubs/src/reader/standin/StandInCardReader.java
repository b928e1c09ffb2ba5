/*
 * Stand-in for a Landi audio-jack card reader (RP350x and its kin) at the far end of the headset
 * cable. No reader can be had here. This one takes the samples the phone plays (hear), decodes the
 * link's square-wave frames (com.landicorp.robert.comm.decode.SquareDecode) into the link's packets
 * (app.audio2.Packet), and gives its answers back as samples for the phone's microphone (read).
 * Link rules: a parameter (P), stop (S) or cancel (C) packet is answered with its own type, a data
 * packet (D) is acknowledged (A, its sequence plus one) and answered with a data packet.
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
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StandInCardReader {

    private static final byte PARAMETERS = 80, STOP = 83, CANCEL = 67, DATA = 68, ACK = 65;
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
