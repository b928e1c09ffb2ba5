/*
 * Plugs a reader into HeadsetJack and starts a DeviceManager that is given four candidate models,
 * with RP350x third. It waits until the listener reports RP350x as connected, then asks the
 * controller to wait for a swipe and has the reader swipe both test tracks. Finally it checks the
 * decoded fields, the encrypted track and the order of progress events. unplug runs after each
 * test so that no audio link carries over.
 */
package reader.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import reader.enums.DeviceModel;
import reader.enums.Parameter;
import reader.enums.ProgressStatus;
import reader.enums.ResponseCode;
import reader.listeners.ResponseCallback;
import reader.listeners.SwiperDeviceStatusListener;
import reader.standin.StandInCardReader;

/**
 * Reader detection and a swipe through the audio jack: the app's sound goes down the cable to a
 * stand-in RP350x, whose answers come back through the microphone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = HeadsetJack.Cable.class)
public class AutoDetectSwipeTest {
    /**
     * A CopyOnWriteArrayList lets the polling condition in HeadsetJack.await read the list while
     * listener callbacks append to it, whichever thread they run on.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private DeviceManager manager;

    /**
     * The manager is stopped before the jack is unplugged, because HeadsetJack.unplug waits for
     * the app's audio link to close. manager stays null if the test failed before creating it.
     */
    @After
    public void unplug() throws InterruptedException {
        if (manager != null) {
            manager.stop();
        }
        HeadsetJack.unplug();
    }

    @Test
    public void detectsTheRp350xPastTheOtherModelsAndReadsASwipedCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInCardReader reader = HeadsetJack.plugIn(app, "RP350x");
        // RP350x is third in the list, so detection has to get past G4x and RP450c. The assertion
        // below allows only "detecting" then "connected RP350x", so trying the other models must
        // report no error, stop or disconnect.
        manager = RoamReaderFactory.createManager(Arrays.asList(DeviceModel.G4x, DeviceModel.RP450c, DeviceModel.RP350x, DeviceModel.RP170c));
        manager.start(app, new SwiperDeviceStatusListener() {
            public void onDetectionStarted() { events.add("detecting"); }
            public void onDetectionStopped() { events.add("stopped"); }
            public void onConnected() { events.add("connected " + manager.getModel()); }
            public void onDisconnected() { events.add("disconnected"); }
            public void onError(String message) { events.add(message); }
        });
        HeadsetJack.await(() -> events.contains("connected RP350x"));
        assertEquals(Arrays.asList("detecting", "connected RP350x"), events);

        // A one-element array lets the anonymous callback hand the response back, because a
        // captured local must be effectively final.
        Map<Parameter, Object>[] swipe = new Map[1];
        List<ProgressStatus> progress = new CopyOnWriteArrayList<>();
        manager.getController().waitForSwipe(new ResponseCallback() {
            public void onProgress(ProgressStatus status, String message) { progress.add(status); }
            public void onResponse(Map<Parameter, Object> data) { swipe[0] = data; }
        });
        // reader.swipe is the await condition itself, so the swipe is retried on every poll until
        // the reader accepts it and returns true.
        HeadsetJack.await(() -> reader.swipe(HeadsetJack.TRACK1, HeadsetJack.TRACK2));
        HeadsetJack.await(() -> swipe[0] != null);

        assertEquals(ResponseCode.Success, swipe[0].get(Parameter.ResponseCode));
        assertEquals("4111111111111111", swipe[0].get(Parameter.PAN));
        assertEquals("DOE/JOHN", swipe[0].get(Parameter.CardHolderName));
        assertEquals("2512", swipe[0].get(Parameter.CardExpDate));
        assertEquals(reader.ksn(), swipe[0].get(Parameter.KSN));
        String packed = (String) swipe[0].get(Parameter.PackedEncryptedTrack);
        // The packed track must be "$97$" followed by base64. substring(4) drops those four prefix
        // characters, and the rest must decode to exactly 88 bytes.
        assertTrue(packed, packed.startsWith("$97$"));
        assertEquals(88, Base64.decode(packed.substring(4), Base64.DEFAULT).length);
        assertNotNull(swipe[0].get(Parameter.EncryptedTrack));
        // The progress callbacks must arrive exactly once each, in this order, ending with
        // CommandSent after the swipe.
        assertEquals(Arrays.asList(ProgressStatus.WaitingforCardSwipe, ProgressStatus.SwipeDetected, ProgressStatus.CommandSent), progress);
    }
}
