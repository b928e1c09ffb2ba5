/*
 * Runs the sign-in path end to end: a fresh local server is started for each test, the CUSTOM
 * environment is pointed at it, and this test object is registered on the application's event bus.
 * Each posted AuthRequestEvent produces a reply event. The reply arrives through one of the two
 * onEvent methods, which only put it on a blocking queue. The test then polls that queue with a
 * timeout. Each request waits for its reply before the next is posted, so every poll takes exactly
 * the reply to the request just sent.
 */
package com.raldeto.mobile.android.ordering.controller;

import static org.junit.Assert.assertEquals;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.AuthRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.AuthResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.AuthResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManager;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.model.HlEnvironment;
import com.raldeto.mobile.android.ordering.model.request.AuthRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/** Sign-in event → HlAppController → OkHTTPRequestManager_ → the stand-in server (CUSTOM environment) → AuthListener's event. */
@RunWith(RobolectricTestRunner.class)
public class HlAppControllerAuthTest {

    /**
     * Started on port 0, so the system picks a free port; baseUrl() is the only address the app is
     * given.
     */
    private StandInServer server;
    /**
     * Thread-safe and unbounded, so replies delivered on whatever thread the bus uses are handed
     * to the test thread; poll() returns null on timeout, which then fails as a
     * NullPointerException at the first getter.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private HlMainApplication app;

    /**
     * Called by the event bus once this object is registered; it only records the event for the
     * test thread to check.
     */
    public void onEvent(AuthResponseSuccessEvent event) { events.add(event); }

    public void onEvent(AuthResponseFailEvent event) { events.add(event); }

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        app = (HlMainApplication) RuntimeEnvironment.getApplication();
        EnvironmentManager environments = EnvironmentManagerImpl.getInstance(app);
        // Only environments named exactly "CUSTOM" get the server's base and push URLs and are
        // saved back; all others stay unchanged.
        for (HlEnvironment env : environments.getEnvironments()) {
            if (env.getName().equals("CUSTOM")) {
                env.setBaseUrl(server.baseUrl());
                env.setPushUrl(server.baseUrl());
                environments.saveEnvironment(app, env);
            }
        }
        // Registered last, after the environment is saved, so no reply can arrive before set-up is
        // done.
        app.getEventBus().register(this);
    }

    @After
    public void tearDown() {
        app.getEventBus().unregister(this);
        server.stop();
    }

    @Test
    public void aSeedUserSignsInAndWrongOrExpiredPasswordsGetTheServersError() throws Exception {
        app.getEventBus().post(new AuthRequestEvent(new AuthRequest("ann", "ann-pass-1", "en-US")));
        // The cast fixes the expected outcome: a fail event here throws ClassCastException instead
        // of passing.
        AuthResponseSuccessEvent ok = (AuthResponseSuccessEvent) events.poll(10, TimeUnit.SECONDS);
        assertEquals("D1000001", ok.getAuthResp().getData().getMembership().getMemberId());
        assertEquals("COMPLETE", ok.getAuthResp().getData().getMembership().getFlags().getDistributorStatus());

        // Same user with a bad password must come back as a fail event carrying the server's
        // message text.
        app.getEventBus().post(new AuthRequestEvent(new AuthRequest("ann", "wrong", "en-US")));
        AuthResponseFailEvent wrong = (AuthResponseFailEvent) events.poll(10, TimeUnit.SECONDS);
        assertEquals("The user name or password is incorrect.", wrong.getErrorResponse().getMessage());

        app.getEventBus().post(new AuthRequestEvent(new AuthRequest("eve", "eve-pass-5", "en-US")));
        // The third account's reply is checked for the server's error code and for a data map
        // naming the profile.
        AuthResponseFailEvent expired = (AuthResponseFailEvent) events.poll(10, TimeUnit.SECONDS);
        assertEquals("3016", expired.getErrorResponse().getCode());
        assertEquals("eve", expired.getErrorResponse().getData().get("profileName"));
    }
}
