package com.raldeto.mobile.android.ordering.activity.payment.propay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManager;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.model.HlEnvironment;
import com.raldeto.mobile.android.ordering.model.HlUser;
import com.raldeto.mobile.android.ordering.util.Converter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import reader.devices.HeadsetJack;
import reader.standin.StandInCardReader;

/**
 * The card-reader payment screen against a payment server on 127.0.0.1 (the account token and the
 * Propay XML request) and a stand-in RP350x in the headset jack.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HeadsetJack.Cable.class)
public class PropayPaymentActivityTest {
    private final List<String> propayRequests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private HlMainApplication app;
    private ActivityController<PropayPaymentActivity> screen;

    /**
     * The payment server: the account token of D1000001 (others have none), and Propay's answer to
     * a swipe: declined (58) for amounts of x.58, else approved with a transaction number.
     */
    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString();
            if (path.contains("/api/payments/token?")) {
                boolean known = path.contains("memberIdTakingMoney=D1000001");
                reply(exchange, known ? 200 : 404, known ? "{\"AccountNumber\":\"PP-31000001\"}"
                        : "{\"Code\":\"4041\",\"Message\":\"No active propay account.\"}");
            } else if (path.endsWith("/api/payments/propay")) {
                String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                propayRequests.add(request);
                boolean declined = field(request, "amount").endsWith("58");
                reply(exchange, 200, "<XMLResponse><trans><status>" + (declined ? "58" : "00") + "</status><transNum>"
                        + (declined ? "" : "T" + propayRequests.size()) + "</transNum></trans></XMLResponse>");
            } else {
                reply(exchange, 404, "{}");
            }
        });
        server.start();
        app = (HlMainApplication) RuntimeEnvironment.getApplication();
        EnvironmentManager environments = EnvironmentManagerImpl.getInstance(app);
        for (HlEnvironment env : environments.getEnvironments()) {
            if (env.getName().equals("CUSTOM")) {
                env.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
                environments.saveEnvironment(app, env);
            }
        }
        app.getSession().setAuthenticatedUser(new HlUser("D1000001"));
    }

    @After
    public void tearDown() throws InterruptedException {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        HeadsetJack.unplug();
        server.stop(0);
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String field(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    private PropayPaymentActivity open(double amount, String memberId) {
        Intent intent = new Intent(app, PropayPaymentActivity.class)
                .putExtra("PAYMENT_AMOUNT", amount).putExtra("RECEIPT_ID", "R-1")
                .putExtra("ORDER_TYPE", "RECIEPT").putExtra("MEMBER_ID_TAKING_PAYMENT", memberId);
        screen = Robolectric.buildActivity(PropayPaymentActivity.class, intent).setup();
        return screen.get();
    }

    @Test
    public void aSwipedCardIsChargedAndThePaymentIdReturned() throws Exception {
        StandInCardReader reader = HeadsetJack.plugIn(app, "RP350x");
        PropayPaymentActivity activity = open(25.5, "D1000001");
        HeadsetJack.await(() -> reader.swipe(HeadsetJack.TRACK1, HeadsetJack.TRACK2));
        HeadsetJack.await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("T1", shadowOf(activity).getResultIntent().getStringExtra("paymentId"));
        String request = propayRequests.get(0);
        assertEquals("PP-31000001", field(request, "accountNum"));
        assertEquals("2550", field(request, "amount"));
        assertEquals(Converter.convertHexToBase64String(reader.ksn()), field(request, "keySerialNumber"));
        assertTrue(request, field(request, "encryptedTrackData").startsWith("$97$"));
    }

    @Test
    public void aDeclineShowsItsReasonAndAMissingAccountItsError() throws Exception {
        StandInCardReader reader = HeadsetJack.plugIn(app, "RP350x");
        PropayPaymentActivity activity = open(10.58, "D1000001");
        HeadsetJack.await(() -> reader.swipe(HeadsetJack.TRACK1, HeadsetJack.TRACK2));
        TextView status = activity.findViewById(R.id.statusTextView);
        HeadsetJack.await(() -> status.getText().toString().startsWith("Card declined"));
        assertEquals("Card declined: insufficient funds", status.getText().toString());
        assertTrue(activity.findViewById(R.id.takePaymentButton).isEnabled());
        assertFalse(activity.isFinishing());
        screen.pause().stop().destroy();

        activity = open(10, "D2000002");
        TextView noAccount = activity.findViewById(R.id.statusTextView);
        HeadsetJack.await(() -> noAccount.getText().toString().equals(app.getString(R.string.error_propay_token)));
    }
}
