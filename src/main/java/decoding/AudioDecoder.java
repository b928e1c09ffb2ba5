package decoding;

import app.audio.comm.CommSetting;

/**
 * Turns recorded audio samples back into the frames the reader sent.
 */
public interface AudioDecoder {
  /**
   * Drops any partial frame and takes the receive rates of the setting.
   */
  void reset(CommSetting setting);

  /**
   * Feeds the next recorded samples and returns how many whole frames are ready.
   */
  int decode(short[] samples);

  /**
   * The oldest frame ready, or null when there is none.
   */
  byte[] nextFrame();
}
