/*
 * Stand-in for com.bbpos.swiper.SwiperController, the BBPOS audio-jack swiper SDK, which no registry
 * serves. Like the SDK it talks to the swiper through the headset jack and reports on the main
 * thread: isSwiperHere() listens on the microphone for the swiper's answer during the charge-up time,
 * startSwiper() listens until a swipe arrives, the swipe timeout passes or stopSwiper() is called.
 * The BBPOS line code can't be had, so a swiper's answers are taken in the F2F framing that the
 * app's audio link decodes (com.landicorp.robert.comm.decode.SquareDecode), each frame holding
 * "key=value" lines: a presence answer carries "ksn" and "firmwareVersion", a swipe the decode data
 * ("formatID", "ksn", "encTrack", "maskedPAN", "expiryDate", "cardholderName"). Without a headset
 * nothing is there to answer.
 */
package com.bbpos.swiper;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import app.audio.comm.CommSetting;
import com.landicorp.robert.comm.decode.SquareDecode;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class SwiperController {

    public enum SwiperControllerState {
        STATE_IDLE, STATE_WAITING_FOR_DEVICE, STATE_RECORDING
    }

    public enum DecodeResult {
        DECODE_SWIPE_FAIL
    }

    public interface SwiperStateChangedListener {
        void onBTReturnPinEntryResult(String result);

        void onBTReturnSetAmountResult(boolean isSuccess);

        void onBTReturnSetMasterKeyResult(boolean isSuccess);

        void onSwiperHere(boolean isHere);

        void onNoDeviceDetected();

        void onDecodeCompleted(HashMap<String, String> decodeData);

        void onDecodeError(DecodeResult decodeResult);

        void onTimeout();

        void onInterrupted();
    }

    private static SwiperController instance;

    private final Context context;
    private final SwiperStateChangedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile SwiperControllerState state = SwiperControllerState.STATE_IDLE;
    private volatile boolean stopRequested;
    private volatile String firmwareVersion;
    private double swipeTimeout = -1;
    private double chargeUpTime = 0.6;
    private double ksnChargeUpTime = 0.6;

    private SwiperController(Context context, SwiperStateChangedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static SwiperController createInstance(Context context, SwiperStateChangedListener listener) {
        instance = new SwiperController(context, listener);
        return instance;
    }

    public static SwiperController getInstance() {
        return instance;
    }

    public static String getSwiperAPIVersion() {
        return "stand-in 1.0";
    }

    public void setDetectDeviceChange(boolean detect) {
    }

    public void setFskRequired(boolean fskRequired) {
    }

    /** Seconds to wait for a swipe; negative waits until stopSwiper. */
    public void setSwipeTimeout(double seconds) {
        swipeTimeout = seconds;
    }

    public void setChargeUpTime(double seconds) {
        chargeUpTime = seconds;
    }

    public void setKsnChargeUpTime(double seconds) {
        ksnChargeUpTime = seconds;
    }

    public SwiperControllerState getSwiperControllerState() {
        return state;
    }

    /** The version the swiper gave in its last presence answer, null before one. */
    public String getSwiperFirmwareVersion() {
        return firmwareVersion;
    }

    public void isSwiperHere() {
        if (!headsetPlugged()) {
            main.post(listener::onNoDeviceDetected);
            return;
        }
        state = SwiperControllerState.STATE_WAITING_FOR_DEVICE;
        new Thread(() -> {
            HashMap<String, String> answer = listen((long) (1000 * (chargeUpTime + ksnChargeUpTime)));
            if (answer != null && answer.containsKey("ksn")) {
                firmwareVersion = answer.get("firmwareVersion");
            }
            state = SwiperControllerState.STATE_IDLE;
            boolean here = answer != null && answer.containsKey("ksn");
            main.post(() -> listener.onSwiperHere(here));
        }, "swiper probe").start();
    }

    public void startSwiper() {
        if (!headsetPlugged()) {
            main.post(listener::onNoDeviceDetected);
            return;
        }
        stopRequested = false;
        state = SwiperControllerState.STATE_RECORDING;
        new Thread(() -> {
            HashMap<String, String> swipe = listen(swipeTimeout < 0 ? Long.MAX_VALUE : (long) (1000 * swipeTimeout));
            state = SwiperControllerState.STATE_IDLE;
            if (stopRequested) {
                main.post(listener::onInterrupted);
            } else if (swipe == null) {
                main.post(listener::onTimeout);
            } else if (swipe.containsKey("encTrack") && swipe.containsKey("ksn")) {
                main.post(() -> listener.onDecodeCompleted(swipe));
            } else {
                main.post(() -> listener.onDecodeError(DecodeResult.DECODE_SWIPE_FAIL));
            }
        }, "swiper swipe").start();
    }

    public void stopSwiper() {
        stopRequested = true;
    }

    public void deleteSwiper() {
        stopRequested = true;
        if (instance == this) {
            instance = null;
        }
    }

    private boolean headsetPlugged() {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
    }

    /**
     * Records until a frame arrives (its key=value lines), the time passes or a stop is asked for
     * (null).
     */
    private HashMap<String, String> listen(long millis) {
        CommSetting setting = new CommSetting(null);
        SquareDecode decoder = new SquareDecode();
        decoder.reset(setting);
        int rate = setting.getRecvSampleRate();
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(rate / 5, AudioRecord.getMinBufferSize(rate,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
        try {
            recorder.startRecording();
            short[] buffer = new short[rate / 100];
            long end = millis == Long.MAX_VALUE ? Long.MAX_VALUE : System.currentTimeMillis() + millis;
            while (!stopRequested && System.currentTimeMillis() < end) {
                int read = recorder.read(buffer, 0, buffer.length);
                if (read <= 0) {
                    Thread.sleep(10);
                    continue;
                }
                short[] samples = read == buffer.length ? buffer : java.util.Arrays.copyOf(buffer, read);
                if (decoder.decode(samples) > 0) {
                    byte[] frame = decoder.nextFrame();
                    if (frame != null) {
                        HashMap<String, String> fields = new HashMap<>();
                        for (String line : new String(frame, StandardCharsets.UTF_8).split("\n")) {
                            int eq = line.indexOf('=');
                            if (eq > 0) {
                                fields.put(line.substring(0, eq), line.substring(eq + 1));
                            }
                        }
                        return fields;
                    }
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            recorder.stop();
            recorder.release();
        }
        return null;
    }
}
