/*
 * Drives one fingerprint round trip under Robolectric. The setup starts a local server and gives
 * the app a sensor with one enrolled finger and the needed permission. The test signs in with a
 * password, accepts enrolment and touches the sensor, so the app stores the user and a secret that
 * does not contain the password. After signing out, the sign-in screen shows its fingerprint area,
 * and a second touch signs the same member in. sensorWithAFinger and touch are public and static
 * so that other tests can set up the sensor and touch it in the same way.
 */
package com.raldeto.mobile.android.ordering.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.host.AppStart;
import com.raldeto.mobile.android.ordering.host.Phone;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;

import standin.server.StandInServer;

/** Fingerprint enrolment after a sign-in, then signing in again with the finger, on a phone with a sensor. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {

    private StandInServer server;
    private HlMainApplication app;
    /**
     * Shadow of the system FingerprintManager; touch reports successful reads through it.
     */
    private ShadowFingerprintManager sensor;

    @Before
    public void aPhoneWithAnEnrolledFinger() throws Exception {
        server = StandInServer.start(0);
        app = (HlMainApplication) RuntimeEnvironment.getApplication();
        sensor = sensorWithAFinger(app);
    }

    /** The phone has a fingerprint sensor with one finger enrolled, and the app may use it. */
    public static ShadowFingerprintManager sensorWithAFinger(HlMainApplication app) {
        // Grants the permission on the application's shadow, so permission checks made through the
        // app context succeed.
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        // Shadow.extract reaches the Robolectric shadow behind the real FingerprintManager, and
        // the setters below change what the app sees through it.
        ShadowFingerprintManager sensor = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        // One default fingerprint makes the sensor report an enrolled finger.
        sensor.setDefaultFingerprints(1);
        return sensor;
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The finger on the sensor; the app hears of it 1.3 s later. */
    public static void touch(ShadowFingerprintManager sensor) {
        sensor.authenticationSucceeds();
        // The main looper is advanced by 1300 ms so that work the app delays after a read can run,
        // and Phone.idle then drains what that work posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        Phone.idle();
    }

    @Test
    public void theFingerEnrolledAfterSignInSignsInNextTime() throws Exception {
        Activity main = Phone.launch();
        // Peeking leaves the intent queued; it is kept so the sign-in result can be handed back to
        // main at the end of enrolment.
        Intent toLogin = shadowOf(main).peekNextStartedActivity();
        Activity login = AppStart.chooseLocale(Phone.next(main), "en-US");
        AppStart.pointAt(login, server.baseUrl());
        AppStart.signIn(login, "ann", "ann-pass-1");

        // enrolment: offered, enabled, the finger read, the password stored encrypted
        Intent toFinger = shadowOf(login).peekNextStartedActivity();
        // The activity the sign-in screen starts after a password sign-in must be the enrolment
        // screen.
        Activity finger = Phone.next(login);
        assertTrue(finger instanceof FingerprintActivity);
        Phone.tap(finger.findViewById(R.id.enableButton));
        touch(sensor);
        String secret = app.getSharedPreferences().getString("fingerPrintSecret", null);
        assertNotNull(secret);
        assertTrue(!secret.contains("ann-pass-1"));
        assertEquals("ann", app.getSharedPreferences().getString("fingerPrintUser", null));
        Phone.tap(finger.findViewById(R.id.enableButton));
        // The enrolment result goes back to the sign-in screen, which then finishes, and its own
        // result goes back to main.
        Phone.returnResult(finger, login, toFinger);
        assertTrue(login.isFinishing());
        Phone.returnResult(login, main, toLogin);

        // signed out, the sign-in screen listens for the finger, which signs the member in
        Phone.tap(main.findViewById(R.id.signOutLayout));
        assertNull(app.getSession().getAuthenticatedUser());
        Activity again = Phone.next(main);
        assertEquals(View.VISIBLE, again.findViewById(R.id.fingerprintLyt).getVisibility());
        touch(sensor);
        // The finger sign-in completes asynchronously, so the test polls until the sign-in screen
        // finishes before it reads the session.
        assertTrue(Phone.waitFor(again::isFinishing));
        assertEquals("D1000001", app.getSession().getAuthenticatedUser().getId());
    }
}
