/*
 * A CommSetting variant that pairs a preamble sine encoder with a FastPlayThread and, when given
 * null, starts from its own defaults. These defaults are a 236 frame length, 0.4 volume, 2500 send
 * baud and voltage 0, while every other value keeps the AudioCommParam default.
 */
package app.audio.comm;

import app.audio2.FastPlayThread;
import app.audio2.PlayThread;
import encoding.PreambleSineEncoder;
import encoding.SignalEncoder;

public class MhCommSetting extends CommSetting {

    public MhCommSetting(AudioCommParam param) {
        super(param);
    }

    @Override
    public SignalEncoder createEncoder() {
        return new PreambleSineEncoder(this);
    }

    @Override
    public PlayThread createSession() {
        return new FastPlayThread(this);
    }

    @Override
    public void applySettings(AudioCommParam param) {
        if (param == null){
            // Same-package access to the protected fields; the receive baud stays at 3675, so send
            // and receive rates differ under these defaults.
            param = new AudioCommParam();
            // 236 is above the 64 minimum, so the check in super.applySettings passes.
            param.frameLength = 236;
            param.sendVolume = 0.4f;
            param.sendBaud = 2500;
            param.voltage = 0;
        }
        // Runs from the CommSetting constructor, before any field initializer of this class.
        super.applySettings(param);
    }

}
