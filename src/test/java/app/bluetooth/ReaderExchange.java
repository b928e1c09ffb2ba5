package app.bluetooth;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * What a test sees of its exchanges with a stand-in reader, and the readers' answer rule.
 */
public class ReaderExchange implements ExchangeCallback {
    public static final byte[] READ_VERSION = {(byte) 0xFF, 0x00, 0x01, 0x00, 0x00};

    final CountDownLatch sent = new CountDownLatch(1);
    public final LinkedBlockingQueue<byte[]> answers = new LinkedBlockingQueue<>();
    public final List<String> failures = new CopyOnWriteArrayList<>();

    public void onSendSuccess() { sent.countDown(); }
    public void onError(int code, String errmsg) { failures.add(code + " " + errmsg); }
    public void onTimeout() { failures.add("timeout"); }
    public void onProgress(byte[] data) { failures.add("progress"); }
    public void onReceive(byte[] data) { answers.add(data); }

    /**
     * A Landi reader's answer: ReadVersion (FF 00) gives the version and 90 00, other commands 6D 00.
     */
    static byte[] answer(byte[] command) {
        if (command.length >= 2 && command[0] == (byte) 0xFF && command[1] == 0x00) {
            return new byte[]{'R', 'P', '3', '5', '0', 'x', ' ', '2', '.', '3', (byte) 0x90, 0x00};
        }
        return new byte[]{0x6D, 0x00};
    }

    public static List<Byte> bytes(byte[] data) {
        List<Byte> list = new ArrayList<>();
        for (byte b : data) {
            list.add(b);
        }
        return list;
    }
}
