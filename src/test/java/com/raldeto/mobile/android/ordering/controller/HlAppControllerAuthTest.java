package com.raldeto.mobile.android.ordering.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.AuthRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.AuthResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.AuthResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.model.HlEnvironment;
import com.raldeto.mobile.android.ordering.model.request.AuthRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Sign-in event → HlAppController → OkHTTPRequestManager_ → a local server → AuthListener's event. */
@RunWith(RobolectricTestRunner.class)
public class HlAppControllerAuthTest {

    private HttpServer server;
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private HlMainApplication app;

    public void onEvent(AuthResponseSuccessEvent event) { events.add(event); }

    public void onEvent(AuthResponseFailEvent event) { events.add(event); }

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            boolean ok = body.contains("\"password\":\"secret\"");
            byte[] answer = (ok ? "{\"data\":{\"token\":\"tok-1\",\"refreshToken\":\"rt-1\"},\"StatusCode\":200}"
                    : "{\"code\":\"3016\",\"message\":\"Password expired\",\"data\":{\"profileName\":\"ann\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(ok ? 200 : 401, answer.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(answer); }
        });
        server.start();
        app = (HlMainApplication) RuntimeEnvironment.getApplication();
        HlEnvironment env = new HlEnvironment();
        env.setName("CUSTOM");
        env.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        EnvironmentManagerImpl.getInstance(app).setEnvironment(env);
        app.getEventBus().register(this);
    }

    @After
    public void tearDown() {
        app.getEventBus().unregister(this);
        server.stop(0);
    }

    @Test
    public void signInReachesTheServerAndPostsTheParsedAnswer() throws Exception {
        app.getEventBus().post(new AuthRequestEvent(new AuthRequest("ann", "secret", "en-US")));

        AuthResponseSuccessEvent event = (AuthResponseSuccessEvent) events.poll(10, TimeUnit.SECONDS);
        assertEquals("tok-1", event.getAuthResp().getData().getToken());
        String request = requests.poll();
        assertTrue(request, request.matches("POST /+api/auth \\{\"data\":\\{\"username\":\"ann\".*"));
    }

    @Test
    public void anErrorBodyBecomesTheFailEventsError() throws Exception {
        app.getEventBus().post(new AuthRequestEvent(new AuthRequest("ann", "wrong", "en-US")));

        AuthResponseFailEvent event = (AuthResponseFailEvent) events.poll(10, TimeUnit.SECONDS);
        assertEquals("3016", event.getErrorResponse().getCode());
        assertEquals("Password expired", event.getErrorResponse().getMessage());
        assertEquals("ann", event.getErrorResponse().getData().get("profileName"));
    }
}
