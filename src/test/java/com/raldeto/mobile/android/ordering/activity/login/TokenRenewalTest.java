package com.raldeto.mobile.android.ordering.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.host.AppStart;
import com.raldeto.mobile.android.ordering.host.Phone;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** The tokens of a signed-in member are renewed once 60% of their lifetime has passed; a session that can't be renewed ends. */
@RunWith(RobolectricTestRunner.class)
public class TokenRenewalTest {

    private StandInServer server;
    private HlMainApplication app;
    private Activity main;

    @Before
    public void signInWithTokensOfFiveSeconds() throws Exception {
        server = StandInServer.start(0);
        server.tokenSeconds = 5;
        app = (HlMainApplication) RuntimeEnvironment.getApplication();
        main = AppStart.signedIn(server, "ann", "ann-pass-1");
    }

    @After
    public void stop() {
        server.stop();
    }

    private String accessToken() {
        return app.getKeystoreManager().getSecurePreference(app.getSharedPreferences(), "PREFERENCE_AT");
    }

    /**
     * Real time passes for the session's clock, and on the main looper's clock {@code speed} times
     * as much, until done holds (20 s at most).
     */
    private boolean passesUntil(BooleanSupplier done, int speed) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            long start = System.currentTimeMillis();
            Thread.sleep(100);
            Phone.idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((System.currentTimeMillis() - start) * speed));
        }
        return done.getAsBoolean();
    }

    @Test
    public void theTokensAreRenewedAndAFailedRenewalEndsTheSession() throws Exception {
        String first = accessToken();
        assertNotNull(first);
        // a value stored in chunks, then a short one in its place: the short one is read back
        app.getKeystoreManager().saveSecurePreference(app.getSharedPreferences(), "PREFERENCE_AT", first + first.replaceAll(".", "x") + "x".repeat(250));
        app.getKeystoreManager().saveSecurePreference(app.getSharedPreferences(), "PREFERENCE_AT", first);
        assertEquals(first, accessToken());
        assertTrue(passesUntil(() -> !first.equals(accessToken()), 1));
        assertEquals("D1000001", app.getSession().getAuthenticatedUser().getId());

        // the server is gone: the renewal is tried five times, 5 s apart, then the member is signed out
        server.stop();
        assertTrue(passesUntil(() -> app.getSession().getAuthenticatedUser() == null, 10));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
