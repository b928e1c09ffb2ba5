package reader.devices;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import app.bluetooth.AudioJackManager;
import reader.standin.StandInCardReader;

/**
 * The phone's headset jack with a stand-in card reader plugged in: what the app plays reaches the
 * reader (Cable, a shadow for the tests' Config), what the reader answers is what the microphone
 * records, and each receiver of the headset-plug broadcast hears that the jack is plugged.
 */
public final class HeadsetJack {
    public static final String TRACK1 = "%B4111111111111111^DOE/JOHN^25121010000000000000?";
    public static final String TRACK2 = ";4111111111111111=25121010000000000000?";

    private static final Intent PLUGGED = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1);
    private static final Set<ShadowApplication.Wrapper> told = Collections.newSetFromMap(new IdentityHashMap<>());
    private static Application jackOwner;

    @Implements(AudioTrack.class)
    public static class Cable extends ShadowAudioTrack {
        static volatile StandInCardReader plugged;

        @Implementation
        protected int write(short[] audio, int offset, int count) {
            StandInCardReader reader = plugged;
            if (reader != null) {
                reader.hear(Arrays.copyOfRange(audio, offset, offset + count));
            }
            return count;
        }
    }

    public static StandInCardReader plugIn(Application app, String hardwareType) {
        StandInCardReader reader = new StandInCardReader(hardwareType);
        Cable.plugged = reader;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                return reader.read(buffer, offset, size);
            }
        });
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        jackOwner = app;
        told.clear();
        return reader;
    }

    /**
     * Pulls the plug once the app has closed its audio link (the reader answers the closing) and
     * reported it, so no link or close task is left running into later tests.
     */
    public static void unplug() throws InterruptedException {
        AudioJackManager link = AudioJackManager.getInstance(null);
        if (link != null) {
            await(() -> !link.isDeviceReady());
            long reported = System.currentTimeMillis() + 300;  // the close task then reports on the main thread
            await(() -> System.currentTimeMillis() > reported);
        }
        Cable.plugged = null;
        jackOwner = null;
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds (at most 30
     * seconds). Meanwhile a receiver that registered for the headset-plug broadcast gets its sticky
     * "plugged" intent after its registration, as Android delivers it (Robolectric would during the
     * registration call).
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); Thread.sleep(5)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (jackOwner != null) {
                for (ShadowApplication.Wrapper receiver : shadowOf(jackOwner).getRegisteredReceivers()) {
                    if (receiver.intentFilter.hasAction(Intent.ACTION_HEADSET_PLUG) && told.add(receiver)) {
                        receiver.broadcastReceiver.onReceive(receiver.context, PLUGGED);
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
    }

    private HeadsetJack() {
    }
}
