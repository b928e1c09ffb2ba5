/*
 * A card charge through an outside POS app, run on ChargeScreen, a PaymentCommonActivity whose web
 * page is about:blank so no page content is needed. A PaymentEvent posted on the app's event bus
 * makes the screen start the charge intent for a result; the package manager is first given an
 * activity that answers that intent. The test then hands back RESULT_OK with both transaction ids
 * and await polls until the server has stored the payment confirmation. The amount travels in
 * cents, so 19.99 becomes 1999.
 */
package com.raldeto.mobile.android.ordering.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.PaymentEvent;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;
import com.raldeto.mobile.android.ordering.host.AppStart;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.server.StandInServer;

/**
 * A charge through the outside POS app (Square Register) from the payment screen: the charge
 * intent goes out, Register's success result comes back and the payment is confirmed on the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SquareChargeTest {
    private StandInServer server;
    private HlMainApplication app;

    /** A payment screen around an empty web page. */
    public static class ChargeScreen extends PaymentCommonActivity {
        @Override
        protected CordovaFrament getFragment() {
            // PaymentCommonActivity hosts whatever page fragment this returns.
            return new Page();
        }
    }

    public static class Page extends CordovaFrament {
        @Override
        protected String getUrl() {
            return "about:blank";
        }

        /**
         * Left empty, so loading the blank page triggers nothing.
         */
        @Override
        protected void onPageLoaded(String url) {
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        app = (HlMainApplication) RuntimeEnvironment.getApplication();
        AppStart.signedIn(server, "ann", "ann-pass-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Moves the main looper's clock 20 ms for each 20 ms of real sleep until the condition
        // holds, failing with "timed out" once 20 s of real time have passed.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void registersSuccessIsConfirmedOnTheServer() throws Exception {
        // An activity in the com.squareup package answering the charge action is registered, so
        // the charge intent resolves as if that app were installed.
        ResolveInfo register = new ResolveInfo();
        register.activityInfo = new ActivityInfo();
        register.activityInfo.packageName = "com.squareup";
        register.activityInfo.name = "com.squareup.ui.ApiActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.squareup.register.action.CHARGE").setPackage("com.squareup"), register);
        ChargeScreen screen = Robolectric.buildActivity(ChargeScreen.class).setup().get();

        // The event carries the amount, the method "square" and the receipt id; idling the looper
        // lets the bus deliver it and the screen start the charge.
        app.getEventBus().post(new PaymentEvent(19.99, "square", "R-501-9", null));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult charge = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.squareup.register.action.CHARGE", charge.intent.getAction());
        // 19.99 is sent as 1999 cents, in USD, with card as the only tender.
        assertEquals(1999, charge.intent.getIntExtra("com.squareup.register.TOTAL_AMOUNT", 0));
        assertEquals("USD", charge.intent.getStringExtra("com.squareup.register.CURRENCY_CODE"));
        assertEquals(Arrays.asList("com.squareup.register.TENDER_CARD"),
                charge.intent.getStringArrayListExtra("com.squareup.register.TENDER_TYPES"));

        // receiveResult passes RESULT_OK and both transaction ids to the screen as the answer to
        // the charge intent.
        shadowOf(screen).receiveResult(charge.intent, Activity.RESULT_OK, new Intent()
                .putExtra("com.squareup.register.CLIENT_TRANSACTION_ID", "client-7")
                .putExtra("com.squareup.register.SERVER_TRANSACTION_ID", "server-7"));
        // The confirmation reaches the server asynchronously, so the store is polled.
        await(() -> !server.store().paymentConfirmations.isEmpty());
        JsonObject payment = server.store().paymentConfirmations.get(0);
        assertEquals("R-501-9", payment.get("Id").getAsString());
        JsonObject card = payment.getAsJsonArray("CardAuthorizations").get(0).getAsJsonObject();
        assertEquals("Square", card.get("Agency").getAsString());
        // The server transaction id is sent as AgencyTransactionId and the client id as
        // AgencyReferenceId, under agency "Square".
        assertEquals("server-7", card.get("AgencyTransactionId").getAsString());
        assertEquals("client-7", card.get("AgencyReferenceId").getAsString());
    }
}
