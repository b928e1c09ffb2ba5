/*
 * Plays 16-bit sample buffers through an AudioTrack on its own thread. play encodes bytes with the
 * SignalEncoder behind a silent lead-in. play, playSamples and playRange all queue PlayItems,
 * which the run loop takes through takeNext and writes in chunks, writing a silence buffer
 * whenever no item is returned. The thread starts paused: resumePlayback starts the track and
 * wakes the loop, and subclasses pause it in interruptPlayback. run holds the thread monitor
 * except inside wait, and resumePlayback and interruptPlayback take lock before that monitor.
 */
package app.audio2;

import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;
import app.audio.comm.CommSetting;
import encoding.SignalEncoder;
import util.FileLogger;

public abstract class PlayThread extends Thread {
  protected int sampleRate = 44100;

  /**
   * Used only as a multiplier for the track buffer and the write chunk size.
   */
  protected int channels = 2;

  protected int frameSize = 3675;

  protected AudioTrack audioTrack = null;

  /**
   * Set by initAudioTrack; prepare throws if channels times this value is 0.
   */
  protected int minBufferSize = 0;

  /**
   * Volatile because stopPlayback sets it from another thread while run polls it.
   */
  protected volatile boolean stopped = false;

  protected CommandListener queue = new CommandListener();

  protected float leftVolume = AudioTrack.getMaxVolume();

  protected float rightVolume = AudioTrack.getMaxVolume();

  protected float minVolume = AudioTrack.getMinVolume();

  /**
   * Set to the configured send volume, so unmute restores that level rather than the AudioTrack
   * maximum.
   */
  protected float maxVolume = AudioTrack.getMaxVolume();

  protected SignalEncoder resampler = null;

  protected Handler handler = null;

  /**
   * Built in prepare and written whenever takeNext returns null.
   */
  protected short[] silence = null;

  /**
   * True from start until resumePlayback succeeds; changed only while lock is held.
   */
  protected boolean paused = true;

  /**
   * Serializes pause, resume and volume changes; it is taken before the thread monitor to keep a
   * single lock order.
   */
  protected Object lock = new Object();

  public PlayThread(CommSetting setting) {
    this.sampleRate = setting.getSendSampleRate();
    this.frameSize = setting.getSendBaudrate();
    this.channels = setting.getSendMode();
    this.leftVolume = setting.getSendVolume();
    this.rightVolume = setting.getSendVolume();
    this.maxVolume = setting.getSendVolume();
    this.resampler = setting.createEncoder();
    this.handler = setting.getHandler();
    initAudioTrack();
  }

  /**
   * The output length is the encoded length plus getFrameSamples. Silence fills the first part,
   * and encoding starts at the offset writeSilence returns; at 44100 Hz the lead-in is 4410
   * samples.
   */
  public short[] toSamples(byte[] data) {
    short[] sArray = new short[countSamples(data)];
    int offset = this.resampler.writeSilence(sArray, 0, getFrameSamples());
    this.resampler.encode(sArray, offset, data, data.length);
    FileLogger.getInstance().dumpSamples("playQueue.pcm", sArray);
    return sArray;
  }

  /**
   * A buffer of count samples filled with the encoder's silence.
   */
  protected short[] pullSamples(int count) {
    short[] sArray = new short[count];
    this.resampler.writeSilence(sArray, 0, count);
    return sArray;
  }

  /**
   * Does nothing while paused or stopped. Otherwise it keeps pausing and resuming the loop, 10 ms
   * apart, until the queue reports empty.
   */
  public void flush() {
    FileLogger.getInstance().log("I-PlayThread.txt", "Call Flush...");
    if (this.paused || this.stopped)
      return;
    FileLogger.getInstance().log("I-PlayThread.txt", "Flushing...");
    while (this.queue.size() > 0) {
      interruptPlayback();
      resumePlayback();
      try {
        Thread.sleep(10L);
      } catch (InterruptedException interruptedException) {
        interruptedException.printStackTrace();
      }
    }
  }

  public void play(byte[] data) {
    FileLogger.getInstance().log("I-PlayThread.txt", "call play data [1]..." + data.length);
    short[] sArray = toSamples(data);
    this.queue.put(new PlayItem(sArray));
  }

  public void playSamples(short[] samples) {
    FileLogger.getInstance().log("I-PlayThread.txt", "call play encoded data [2]..." + samples.length);
    this.queue.put(new PlayItem(samples));
  }

  /**
   * Only items queued here notify the handler; offset and length are passed back as the message
   * arguments, and the whole array is written.
   */
  public void playRange(short[] samples, int offset, int length) {
    PlayItem playItem = new PlayItem(samples);
    playItem.offset = offset;
    playItem.length = length;
    playItem.notifyOnDone = true;
    this.queue.put(playItem);
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
  }

  /**
   * Sample count divided by the rate: 22050 samples at 44100 Hz give 500 ms. A null array or a
   * non-positive rate gives 0.
   */
  public int getDurationMs(short[] samples) {
    if (samples != null) {
      int rate = this.sampleRate;
      if (rate > 0)
        return (int) ((double) samples.length / rate * 1000.0D);
    }
    return 0;
  }

  /**
   * Clears queued items only; the track and the paused state are untouched.
   */
  public void reset() {
    FileLogger.getInstance().log("I-PlayThread.txt", "Reset...");
    if (this.queue != null)
      this.queue.clear();
  }

  /**
   * When paused, it needs the monitor, which run gives up only inside wait; it then restarts the
   * track, clears paused and wakes the loop. If the track cannot start, the handler gets message
   * -4 and false is returned, so the thread stays paused. Returns true at once when already
   * playing.
   */
  public boolean resumePlayback() {
    synchronized (this.lock) {
      if (this.paused) {
        synchronized (this) {
          if (restartAudioTrack()) {
            this.paused = false;
            notify();
            return true;
          }
          if (this.handler != null)
            this.handler.obtainMessage(-4, 0, 0, null).sendToTarget();
        }
        return false;
      }
      return true;
    }
  }

  public void mute() {
    setVolume(this.minVolume, this.minVolume);
  }

  public void unmute() {
    setVolume(this.maxVolume, this.maxVolume);
  }

  /**
   * The values are stored in the fields even when no track exists, so startAudioTrack can apply
   * them later.
   */
  protected void setVolume(float left, float right) {
    synchronized (this.lock) {
      try {
        this.leftVolume = left;
        this.rightVolume = right;
        if (this.audioTrack != null)
          this.audioTrack.setStereoVolume(left, right);
      } catch (Exception exception) {
        exception.printStackTrace();
      }
    }
  }

  /**
   * Pauses first so the loop parks in wait, then flags and interrupts it; the empty block returns
   * once the loop no longer holds the monitor.
   */
  public void stopPlayback() {
    FileLogger.getInstance().log("I-PlayThread.txt", "Stop...");
    interruptPlayback();
    this.stopped = true;
    interrupt();
    synchronized (this) {
      return;
    }
  }

  /**
   * Sets thread priority -16 and queues a silence buffer of channels times minBufferSize samples
   * as the first item.
   */
  protected void prepare() {
    android.os.Process.setThreadPriority(-16);
    int i = this.channels * this.minBufferSize;
    if (i == 0)
      throw new IllegalArgumentException("Arguments Error: PlayThread init() EncodeMuteData throw Exception");
    this.silence = pullSamples(i);
    playSamples(this.silence);
  }

  /**
   * Returns true only when the new track reports state 1 (STATE_INITIALIZED); the buffer is
   * channels times the minimum size. Failures are logged and return false.
   */
  protected boolean initAudioTrack() {
    try {
      this.minBufferSize = AudioTrack.getMinBufferSize(this.sampleRate, 4, 2);
      this.audioTrack = new AudioTrack(3, this.sampleRate, 4, 2, this.channels * this.minBufferSize, 1);
      if (1 == this.audioTrack.getState())
        return true;
    } catch (Exception exception) {
      Log.e("PlayThread", "PlayThread : initForAudioTrack exception...");
      exception.printStackTrace();
    } 
    return false;
  }

  protected int countSamples(byte[] data) {
    return this.resampler.getEncodedLength(data) + getFrameSamples();
  }

  @Override
  public void run() {
    synchronized (this) {
      super.run();

      try {
        prepare();
        // Fixed once, so each write call sends at most this many samples.
        int bufSize = channels * minBufferSize;
        while (true) {
          if (stopped)
            break;

          // While paused, the track is stopped and the loop waits, releasing the monitor. After
          // waking, stopped and paused are checked again, because an interrupt or a notify can
          // arrive in either state.
          if (paused) {
            stopAudioTrack();
            try {
              wait();
            } catch (InterruptedException e) {}
            if (stopped)
              break;
            if (paused)
              continue;
            startAudioTrack();
          }

          short[] snd = null;
          int offset = -1;
          int length = -1;
          boolean notify = false;
          PlayItem item = takeNext();
          if (item != null) {
            snd = item.samples;
            offset = item.offset;
            length = item.length;
            notify = item.notifyOnDone;
            FileLogger.getInstance().log("I-PlayThread.txt", "Play data...");
          } else {
            snd = this.silence;
          }

          if (snd != null && snd.length > 0) {
            int remaining = snd.length;
            int position = 0;
            do {
              int toWrite = remaining;

              if (toWrite > bufSize)
                toWrite = bufSize;

              // AudioTrack returns a non-positive value for errors, which ends the chunk loop with
              // samples still remaining.
              int written = audioTrack.write(snd, position, toWrite);
              if (written <= 0)
                break;

              remaining -= written;
              position += written;
            } while (remaining > 0);

            // A completed item sends message 0 with offset, length and the array; a failed write
            // sends -1 instead.
            if (remaining <= 0) {
              if (handler != null && notify)
                handler.obtainMessage(0, offset, length, snd).sendToTarget();
            } else {
              // Releasing sets the track to null, so the first start attempt in restartAudioTrack
              // fails and it always builds a fresh track.
              releaseAudioTrack();
              restartAudioTrack();
              if (handler != null && notify)
                handler.obtainMessage(-1, offset, length, snd).sendToTarget();
            }
          }
        }
      } catch (Exception e) {
        Log.e("PlayThread", "PlayThread-Exception...");
        e.printStackTrace();
      } finally {
        cleanup();
      }
    }
  }

  protected abstract PlayItem takeNext();

  public abstract boolean interruptPlayback();

  /**
   * Samples of silent lead-in per encoded message, one tenth of the rate: 4410 at 44100 Hz.
   */
  protected int getFrameSamples() {
    return (int) (this.sampleRate * 0.1F);
  }

  @Override
  public synchronized void start() {
    // The loop begins paused, so after prepare it parks until resumePlayback is called.
    this.stopped = false;
    this.paused = true;
    super.start();
  }

  protected void cleanup() {
    releaseAudioTrack();
    if (this.queue != null)
      this.queue.clear();
  }

  /**
   * Tries the current track first and rebuilds it only if that fails; the result is whether the
   * second start worked.
   */
  protected boolean restartAudioTrack() {
    if (!startAudioTrack()) {
      releaseAudioTrack();
      initAudioTrack();
      return startAudioTrack();
    }
    return true;
  }

  /**
   * Stops the track unless its play state is already 1 (stopped), then releases it and clears the
   * field; errors are only logged.
   */
  protected void releaseAudioTrack() {
    try {
      if (this.audioTrack != null) {
        if (this.audioTrack.getPlayState() != 1)
          this.audioTrack.stop();
        this.audioTrack.release();
        this.audioTrack = null;
      }
    } catch (Exception exception) {
      Log.e("PlayThread", "PlayThread : releaseAudioTrack exception...");
      exception.printStackTrace();
    }
  }

  /**
   * True only when an initialized track reaches play state 3 (playing); a failed volume change is
   * logged but still counts as started.
   */
  protected boolean startAudioTrack() {
    try {
      if (this.audioTrack != null && 1 == this.audioTrack.getState()) {
        this.audioTrack.play();
        if (this.audioTrack.getPlayState() == 3) {
          // Volume is set to leftVolume and rightVolume on every start.
          int ret = this.audioTrack.setStereoVolume(this.leftVolume, this.rightVolume);
          if (ret != 0)
            Log.e("AudioTrack", "setStereoVolume fail...");
          return true;
        }
      }
    } catch (IllegalStateException illegalStateException) {
      Log.e("PlayThread", "audioTrack play() fail...throw exception(1)");
      illegalStateException.printStackTrace();
    }
    return false;
  }

  /**
   * Skips stop when the track is already stopped; errors are printed and ignored.
   */
  protected void stopAudioTrack() {
    try {
      if (this.audioTrack != null && this.audioTrack.getPlayState() != 1) {
        try {
          this.audioTrack.stop();
        } catch (IllegalStateException illegalStateException) {
          illegalStateException.printStackTrace();
        }
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * A queued playback request; offset and length stay -1 and notifyOnDone stays false unless
   * playRange sets them.
   */
  public class PlayItem {
    public short[] samples;

    public int offset = -1;

    public int length = -1;

    public boolean notifyOnDone = false;

    public PlayItem(short[] samples) {
      this.samples = samples;
    }
  }
}
