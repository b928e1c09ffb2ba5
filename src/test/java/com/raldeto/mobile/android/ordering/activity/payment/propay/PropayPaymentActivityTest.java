/*
 * Tests PropayPaymentActivity against the StandInServer, which records each card request in
 * propayRequests, with a card reader of model RP350x plugged into the headset jack through the
 * HeadsetJack.Cable shadow. open builds the screen with the amount, receipt, order type and member
 * extras; a swipe then leads to a request with the member's account, the amount in cents, the
 * reader's key serial number and encrypted track data, and a successful charge returns its
 * transNum as paymentId. tearDown destroys any open screen, unplugs the reader and stops the
 * server.
 */
package com.raldeto.mobile.android.ordering.activity.payment.propay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.consumption.SellConsumptionActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.PaymentEvent;
import com.raldeto.mobile.android.ordering.host.AppStart;
import com.raldeto.mobile.android.ordering.host.Phone;
import com.raldeto.mobile.android.ordering.util.Converter;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import reader.devices.HeadsetJack;
import reader.standin.StandInCardReader;
import standin.server.StandInServer;

/**
 * The card-reader payment screen against the stand-in server (the account token and the Propay
 * XML request) and a stand-in RP350x in the headset jack.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HeadsetJack.Cable.class)
public class PropayPaymentActivityTest {
    /** Propay's declined test card (stubs/server/data/cards.json). */
    public static final String DECLINED1 = "%B4000000000000002^DOE/JANE^25121010000000000000?", DECLINED2 = ";4000000000000002=25121010000000000000?";
    private StandInServer server;
    private HlMainApplication app;
    /**
     * The last opened screen's controller, replaced by each open, so tearDown can take it through
     * pause, stop and destroy.
     */
    private ActivityController<PropayPaymentActivity> screen;

    /** Ann (D1000001, a propay account) signed in against the stand-in server. */
    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        // The application is taken from the signed-in screen that AppStart returns.
        app = (HlMainApplication) AppStart.signedIn(server, "ann", "ann-pass-1").getApplication();
    }

    @After
    public void tearDown() throws InterruptedException {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        HeadsetJack.unplug();
        server.stop();
    }

    private PropayPaymentActivity open(double amount, String memberId) {
        // The extras the screen reads: the amount as a double in dollars, the receipt id, the
        // order type and the member taking the payment.
        Intent intent = new Intent(app, PropayPaymentActivity.class)
                .putExtra("PAYMENT_AMOUNT", amount).putExtra("RECEIPT_ID", "R-1")
                .putExtra("ORDER_TYPE", "RECIEPT").putExtra("MEMBER_ID_TAKING_PAYMENT", memberId);
        // setup takes the screen through create, start and resume, so it is ready for a swipe.
        screen = Robolectric.buildActivity(PropayPaymentActivity.class, intent).setup();
        return screen.get();
    }

    @Test
    public void aSwipedCardIsChargedAndThePaymentIdReturned() throws Exception {
        StandInCardReader reader = HeadsetJack.plugIn(app, "RP350x");
        PropayPaymentActivity activity = open(19.99, "D1000001");
        // The swipe is passed to HeadsetJack.await as the condition to wait for; the second await
        // holds until the screen finishes.
        HeadsetJack.await(() -> reader.swipe(HeadsetJack.TRACK1, HeadsetJack.TRACK2));
        HeadsetJack.await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonObject request = server.store().propayRequests.get(0);
        // The paymentId handed back is the transNum of the request that went to the server.
        assertEquals(request.get("transNum").getAsString(), shadowOf(activity).getResultIntent().getStringExtra("paymentId"));
        assertEquals("PP-31000001", request.get("accountNum").getAsString());
        // 19.99 is sent as "1999" cents.
        assertEquals("1999", request.get("amount").getAsString());
        // The reader's key serial number is hex, while the request carries it in base64, hence the
        // conversion.
        assertEquals(Converter.convertHexToBase64String(reader.ksn()), request.get("keySerialNumber").getAsString());
        assertTrue(request.toString(), request.get("encryptedTrackData").getAsString().startsWith("$97$"));
        assertEquals("4111111111111111", request.get("pan").getAsString()); // read back from the encrypted track
    }

    @Test
    public void aDeclineShowsItsReasonAndAMissingAccountItsError() throws Exception {
        StandInCardReader reader = HeadsetJack.plugIn(app, "RP350x");
        PropayPaymentActivity activity = open(10, "D1000001");
        HeadsetJack.await(() -> reader.swipe(DECLINED1, DECLINED2));
        TextView status = activity.findViewById(R.id.statusTextView);
        HeadsetJack.await(() -> status.getText().toString().startsWith("Card declined"));
        // After a decline the status shows the reason, the pay button is enabled again and the
        // screen stays open for another swipe.
        assertEquals("Card declined: insufficient funds", status.getText().toString());
        assertTrue(activity.findViewById(R.id.takePaymentButton).isEnabled());
        assertFalse(activity.isFinishing());
        screen.pause().stop().destroy();

        // D1000002 has no account on the server, so the account token lookup fails and the status
        // shows error_propay_token.
        activity = open(10, "D1000002"); // Ben has no propay account
        TextView noAccount = activity.findViewById(R.id.statusTextView);
        HeadsetJack.await(() -> noAccount.getText().toString().equals(app.getString(R.string.error_propay_token)));
    }

    @Test
    public void theSellScreensPropayPaymentIsConfirmedAndAProcessedReceiptIsConfirmedAgain() throws Exception {
        StandInCardReader reader = HeadsetJack.plugIn(app, "RP350x");
        // RECORD_AUDIO is granted before the sell screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity sell = Phone.start(new Intent(app, SellConsumptionActivity.class));
        // A PaymentEvent with method "propay" and a member id makes the sell screen start the card
        // payment screen; peek keeps its intent for Phone.next and for routing the result back.
        PaymentEvent payment = new PaymentEvent(25.5, "propay", "R-501-10", "D1000001"); // as the page asks through HybridBridge
        app.getEventBus().post(payment);
        Intent toPropay = shadowOf(sell).peekNextStartedActivity();
        Activity propay = Phone.next(sell);
        HeadsetJack.await(() -> reader.swipe(HeadsetJack.TRACK1, HeadsetJack.TRACK2));
        HeadsetJack.await(propay::isFinishing);
        // Handing the card screen's result to the sell screen leads to the receipt being processed
        // and its payment confirmed with agency "Propay" and the request's transNum.
        Phone.returnResult(propay, sell, toPropay);
        HeadsetJack.await(() -> app.getReceiptManager().isPaymentReceiptProcessed("R-501-10"));
        String transaction = server.store().propayRequests.get(0).get("transNum").getAsString();
        JsonObject card = server.store().paymentConfirmations.get(0).getAsJsonArray("CardAuthorizations").get(0).getAsJsonObject();
        assertEquals("Propay", card.get("Agency").getAsString());
        assertEquals(transaction, card.get("AgencyTransactionId").getAsString());

        // the processed receipt again: its payment is confirmed once more, no card is charged, the screen closes
        app.getEventBus().post(payment);
        HeadsetJack.await(() -> server.store().paymentConfirmations.size() == 2);
        assertEquals(1, server.store().propayRequests.size());
        assertTrue(server.store().paymentConfirmations.get(1).toString().contains(transaction));
        assertTrue(sell.isFinishing());
    }
}
