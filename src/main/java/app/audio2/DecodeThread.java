/*
 * Runs a capture-and-decode loop on its own thread. A CommandSender supplies short sample arrays,
 * the AudioDecoder consumes them, and each decoded frame is put into a CommandListener queue that
 * callers drain with getDecodedData. start must be called first, because it creates and starts the
 * sender that run reads from. The run loop holds this thread's monitor for its whole life and ends
 * when shutdown sets the stopped flag or an exception escapes; release then stops recording and
 * clears the queue. Other threads can call reset and restartIfNeeded to reset the sender, the
 * queue and the decoder together.
 */
package app.audio2;

import app.audio.comm.CommSetting;
import decoding.AudioDecoder;
import java.util.LinkedList;
import java.util.Queue;
import util.ByteUtil;
import util.FileDump;
import util.FileLogger;

public class DecodeThread extends Thread {
    /**
     * Created lazily in start and null until then, so isSourceReady returns false and reset skips
     * it.
     */
    private CommandSender source = null;
    private CommandListener queue = null;
    /**
     * Sample arrays that saveRecording writes out; saveRecording either drains or clears them.
     */
    private Queue pending = null;
    /**
     * Volatile because shutdown sets it from another thread while the run loop checks it on every
     * pass.
     */
    private volatile boolean stopped = false;
    private AudioDecoder decoder = null;
    private CommSetting config = null;

    public DecodeThread(CommSetting setting) {
        this.queue = new CommandListener();
        this.decoder = null;
        this.pending = new LinkedList();
        this.config = setting;
        this.decoder = setting.createDecoder();
    }

    private void initialize() {
        this.reset();
    }

    /**
     * Stops recording and drops frames that were never taken; the decoder is left as it is.
     */
    private void release() {
        CommandSender sender = this.source;
        if (sender != null) {
            sender.stopRecording();
        }

        CommandListener listener = this.queue;
        if (listener != null) {
            listener.clear();
        }

    }

    /**
     * Blocks in the queue's take for up to the given timeout; the cast relies on run putting only
     * byte arrays into the queue.
     */
    public byte[] getDecodedData(Long timeout) {
        return (byte[]) this.queue.take(timeout);
    }

    /**
     * Resets the sender, discards frames already decoded and re-initializes the decoder with the
     * stored setting; each step is skipped when its object is null.
     */
    public void reset() {
        CommandSender sender = this.source;
        if (sender != null) {
            sender.reset();
        }

        CommandListener listener = this.queue;
        if (listener != null) {
            listener.clear();
        }

        AudioDecoder audioDecoder = this.decoder;
        if (audioDecoder != null) {
            audioDecoder.reset(this.config);
        }

    }

    public boolean isSourceReady() {
        CommandSender sender = this.source;
        return sender != null ? sender.isReady() : false;
    }

    /**
     * The interrupt wakes the thread if it is blocked in an interruptible call, and the loop exits
     * at its next stopped check.
     */
    public void shutdown() {
        CommandSender sender = this.source;
        if (sender != null) {
            sender.stopRecording();
        }

        this.stopped = true;
        this.interrupt();
    }

    /**
     * Performs a full reset and returns true only when the sender reports needsRestart; returns
     * false while no sender exists.
     */
    public boolean restartIfNeeded() {
        CommandSender sender = this.source;
        if (sender != null && sender.needsRestart()) {
            this.reset();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * When the logger flags share no bit with mask 6, the pending list is cleared and nothing is
     * written. Otherwise every array in recordings is polled and appended as bytes to one .pcm
     * file named with the tag and the current time, which leaves the queue empty.
     */
    protected void saveRecording(Queue recordings, String tag) {
        if ((FileLogger.getInstance().getFlags() & 6) == 0) {
            this.pending.clear();
        } else {
            String fileName = "DecodeThread_RecordFile_" + tag + "_" + System.currentTimeMillis() + ".pcm";

            while (recordings.size() > 0) {
                short[] samples = (short[]) recordings.poll();
                FileDump.append(fileName, ByteUtil.toBytes(samples));
            }

        }
    }

    @Override
    public void run() {
        synchronized (this) {
            super.run();

            try {
                // Resets the sender, the queue and the decoder so that decoding starts from a
                // clean state.
                this.initialize();

                while (!this.stopped) {
                    short[] samples = this.source.readSamples();
                    if (samples != null) {
                        FileLogger.getInstance().dumpBytes("DecodeThread_RecordFile.pcm", ByteUtil.toBytes(samples));
                        // Frames are collected only after a positive decode result; nextFrame is
                        // then drained until it returns null, so every frame it yields is queued
                        // in order.
                        if (this.decoder.decode(samples) > 0) {
                            while (true) {
                                byte[] decoded = this.decoder.nextFrame();
                                if (decoded == null) {
                                    break;
                                }

                                CommandListener listener = this.queue;
                                listener.put(decoded);
                                FileLogger.getInstance().log("I-DecodeThread.txt", "Decode complete,length:" + decoded.length);
                                FileLogger.getInstance().log("I-DecodeThread.txt", "Decode Stream:" + ByteUtil.toHexString(decoded, true));
                                this.saveRecording(this.pending, "SUCCESS");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception ends the loop, and the finally block still stops recording and
                // clears the queue.
                e.printStackTrace();
            } finally {
                this.release();
            }
        }
    }

    @Override
    public synchronized void start() {
        this.stopped = false;
        // The sender must exist and be started before super.start, because run dereferences source
        // without a null check.
        if (this.source == null) {
            this.source = new CommandSender(this.config);
            // A daemon sender thread does not keep the JVM alive by itself.
            this.source.setDaemon(true);
        }

        this.source.start();
        super.start();
    }
}
