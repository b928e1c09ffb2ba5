/*
 * Concrete PlayThread that pauses by flagging and interrupting the play loop, and takes queued
 * items with a zero timeout.
 */
package app.audio2;

import app.audio.comm.CommSetting;

public class DefaultPlayThread extends PlayThread {
  public DefaultPlayThread(CommSetting setting) {
    super(setting);
  }

  @Override
  public boolean resumePlayback() {
    return super.resumePlayback();
  }

  @Override
  public boolean interruptPlayback() {
    // It takes lock before the thread monitor, the same order resumePlayback uses. Because run
    // releases its monitor only inside wait, the empty block finishes only after the loop has
    // stopped the track and parked.
    synchronized (this.lock) {
      if (!this.paused) {
        this.paused = true;
        interrupt();
      }
      // Wait until the playback loop has released the thread monitor
      synchronized (this) {
      }
    }
    return true;
  }

  @Override
  protected PlayItem takeNext() {
    return (PlayItem) this.queue.take(Long.valueOf(0L));
  }
}
