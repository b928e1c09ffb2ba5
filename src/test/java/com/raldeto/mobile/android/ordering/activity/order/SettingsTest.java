/*
 * One test signs in, readies a fingerprint sensor with an enrolled finger through FingerprintTest,
 * then works SettingsActivity. The notifications switch flips pushMessageEnabled in the app's
 * shared preferences; the fingerprint switch instead opens a password prompt, and a correct
 * password starts FingerprintActivity. The switch becomes checked only when FingerprintActivity's
 * result is handed back to the settings screen, so the steps must run in this order.
 */
package com.raldeto.mobile.android.ordering.activity.order;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.login.FingerprintActivity;
import com.raldeto.mobile.android.ordering.activity.login.FingerprintTest;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.host.AppStart;
import com.raldeto.mobile.android.ordering.host.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;

import standin.server.StandInServer;

/** The settings screen: push messages on and off, and the fingerprint turned on after the password is confirmed. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Started inside the test and stopped in stop after it.
     */
    private StandInServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void pushMessagesSwitchAndTheFingerIsEnrolledOnlyAfterThePassword() throws Exception {
        server = StandInServer.start(0);
        HlMainApplication app = (HlMainApplication) RuntimeEnvironment.getApplication();
        AppStart.signedIn(server, "ann", "ann-pass-1");
        // The returned sensor shadow is what FingerprintTest.touch later uses to deliver the
        // finger.
        ShadowFingerprintManager sensor = FingerprintTest.sensorWithAFinger(app);
        SharedPreferences preferences = app.getSharedPreferences();

        Activity settings = Phone.start(new Intent(app, SettingsActivity.class));
        // Each tap flips the stored flag, first to true and then to false; each assert uses the
        // opposite value as its default so a missing key fails.
        Phone.tap(settings.findViewById(R.id.notificationsSwitch));
        assertTrue(preferences.getBoolean("pushMessageEnabled", false));
        Phone.tap(settings.findViewById(R.id.notificationsSwitch));
        assertFalse(preferences.getBoolean("pushMessageEnabled", true));

        // the fingerprint: the switch asks for the password and stays off until the finger is enrolled
        SwitchCompat finger = settings.findViewById(R.id.fingerprintSwitch);
        Phone.tap(finger);
        assertFalse(finger.isChecked());
        // The password prompt is found by its tag "Sample Fragment".
        DialogFragment prompt = (DialogFragment) ((FragmentActivity) settings).getSupportFragmentManager().findFragmentByTag("Sample Fragment");
        Phone.type((EditText) prompt.requireView().findViewById(R.id.passwordEditText), "ann-pass-1");
        Phone.tap(prompt.requireView().findViewById(R.id.okButton));
        // The password check finishes off the main thread, so waitFor polls; peek leaves the
        // intent queued for Phone.next, and toFinger is kept to route the result back.
        assertTrue(Phone.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null));
        Intent toFinger = shadowOf(settings).peekNextStartedActivity();
        Activity enrol = Phone.next(settings);
        assertTrue(enrol instanceof FingerprintActivity);
        Phone.tap(enrol.findViewById(R.id.enableButton));
        // The first enableButton tap starts listening and touch delivers the finger, after which
        // the secret is stored; the second tap ends the screen with its result.
        FingerprintTest.touch(sensor);
        assertNotNull(preferences.getString("fingerPrintSecret", null));
        Phone.tap(enrol.findViewById(R.id.enableButton));
        // Delivers the enrol screen's result to settings as the answer to toFinger, which checks
        // the switch and stores fingerPrintEnabled.
        Phone.returnResult(enrol, settings, toFinger);
        assertTrue(finger.isChecked());
        assertTrue(preferences.getBoolean("fingerPrintEnabled", false));
    }
}
