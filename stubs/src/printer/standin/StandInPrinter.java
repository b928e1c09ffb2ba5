/*
 * Stand-in for a receipt printer (Star Line / StarPRNT / Star Graphic modes and ESC/POS) at the far end of a printer
 * port. No printer can be had here: this one keeps every byte it receives, steps over image data by the lengths in the
 * image commands, and answers the status requests that the app's printer classes send: the Star automatic status
 * (ESC ACK SOH), model and firmware (ESC # * LF NUL), DLE EOT n, and the ETB and print end counters of a checked block.
 * It prints nothing, and every job counts as printed as soon as it arrives.
 */
package printer.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StandInPrinter implements Runnable {

    private final InputStream fromApp;
    private final OutputStream toApp;
    private final String model;
    private final String firmware;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    public volatile boolean offline;
    public volatile boolean coverOpen;
    public volatile boolean paperEmpty;
    private int etbCounter;
    private int printEndCounter;
    private boolean rasterMode;
    private int handled;
    private volatile boolean running = true;

    public StandInPrinter(InputStream fromApp, OutputStream toApp, String model, String firmware) {
        this.fromApp = fromApp;
        this.toApp = toApp;
        this.model = model;
        this.firmware = firmware;
        Thread thread = new Thread(this, "stand-in printer");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized byte[] received() {
        return received.toByteArray();
    }

    public void stop() {
        running = false;
    }

    @Override
    public void run() {
        byte[] buf = new byte[8192];
        try {
            while (running) {
                int available = fromApp.available();
                if (available == 0) {
                    Thread.sleep(2);
                    continue;
                }
                int n = fromApp.read(buf, 0, Math.min(available, buf.length));
                synchronized (this) {
                    received.write(buf, 0, n);
                }
                byte[] b = received();
                for (int used; handled < b.length && (used = command(b, handled)) > 0; ) {
                    handled += used;
                }
            }
        } catch (IOException | InterruptedException e) {
            // the link is gone
        }
    }

    /**
     * Bytes taken by the command (or text byte) at p, or 0 while it has not all arrived.
     */
    private int command(byte[] b, int p) throws IOException {
        int left = b.length - p;
        switch (b[p]) {
            case 0x17: // ETB
                etbCounter++;
                return 1;
            case 0x10: // DLE EOT n
                if (left < 3) return 0;
                if (b[p + 1] == 0x04) answer(new byte[] {escPosStatus(b[p + 2])});
                return 3;
            case 0x1D: // GS v 0 m xL xH yL yH data
                if (left < 2) return 0;
                if (b[p + 1] != 0x76) return 2;
                return left < 8 ? 0 : whole(left, 8 + word(b, p + 4) * word(b, p + 6));
            case 0x62: // b n1 n2 data, in raster mode
                if (!rasterMode) return 1;
                return left < 3 ? 0 : whole(left, 3 + word(b, p + 1));
            case 0x1B:
                return escape(b, p, left);
            default:
                return 1;
        }
    }

    private int escape(byte[] b, int p, int left) throws IOException {
        if (left < 3) return 0;
        switch (b[p + 1]) {
            case 0x06: // ESC ACK SOH
                answer(starStatus());
                return 3;
            case 0x23: // ESC # * LF NUL
                if (left < 5) return 0;
                if (b[p + 2] == 0x2A) answer(("\u001b#*," + model + " Ver" + firmware + "\n\0").getBytes(StandardCharsets.US_ASCII));
                return 5;
            case 0x1E: // ESC RS E n clears the ETB counter; ESC RS a n, ESC RS F n
                if (left < 4) return 0;
                if (b[p + 2] == 0x45) etbCounter = 0;
                return 4;
            case 0x1D: // ESC GS ETX s 0 0: print end counter; ESC GS S 1 xL xH yL yH 0 data
                if (b[p + 2] == 0x03) return left < 6 ? 0 : printEndCounter(b[p + 3]);
                if (b[p + 2] == 0x53) return left < 9 ? 0 : whole(left, 9 + word(b, p + 4) * word(b, p + 6));
                return 2;
            case 0x2A: // ESC * r x (Star raster mode) or ESC * m nL nH data (ESC/POS bit image)
                if (left < 4) return 0;
                if (b[p + 2] == 0x72) {
                    rasterMode = b[p + 3] == 0x41 || (rasterMode && b[p + 3] != 0x42);
                    return 4;
                }
                return left < 5 ? 0 : whole(left, 5 + word(b, p + 3) * (b[p + 2] >= 32 ? 3 : 1));
            case 0x4B: // ESC K / ESC L n1 n2 data: Star bit image
            case 0x4C:
                return left < 4 ? 0 : whole(left, 4 + word(b, p + 2));
            default:
                return 2;
        }
    }

    private int printEndCounter(byte s) throws IOException {
        if (s == 1) printEndCounter = 0;
        if (s == 3) printEndCounter++;
        if (s == 3 || s == 4) answer(new byte[] {0x1B, 0x1D, 0x03, s, 0, 0, (byte) printEndCounter, 0});
        return 6;
    }

    // Automatic status of 9 bytes: header, version, status bytes 1-7 (offline, cover, paper, ETB counter).
    private byte[] starStatus() {
        boolean stopped = offline || coverOpen || paperEmpty;
        return new byte[] {0x23, 0, (byte) ((stopped ? 0x08 : 0) | (coverOpen ? 0x20 : 0)), 0, 0, (byte) (paperEmpty ? 0x08 : 0), 0, (byte) (etbCounter << 1), 0};
    }

    private byte escPosStatus(byte n) {
        int flags = n == 1 && (offline || coverOpen || paperEmpty) ? 0x08 : n == 2 && coverOpen ? 0x04 : n == 4 && paperEmpty ? 0x60 : 0;
        return (byte) (0x12 | flags);
    }

    private void answer(byte[] bytes) throws IOException {
        toApp.write(bytes);
        toApp.flush();
    }

    private static int word(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8;
    }

    private static int whole(int left, int length) {
        return left < length ? 0 : length;
    }
}
