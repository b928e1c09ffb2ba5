/*
 * PlayThread variant whose silent lead-in per encoded message is 0.2 s of samples (8820 at 44100
 * Hz) instead of 0.1 s.
 */
package app.audio2;

import app.audio.comm.CommSetting;

public class FastPlayThread extends DefaultPlayThread {
  public FastPlayThread(CommSetting config) {
    super(config);
  }

  @Override
  protected int getFrameSamples() {
    return (int) ((float) this.sampleRate * 0.2F);
  }
}
