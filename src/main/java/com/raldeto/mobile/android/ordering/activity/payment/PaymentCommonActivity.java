/*
 * Hosts a web-view fragment supplied by a subclass and, when a PaymentEvent arrives on the event
 * bus, sends the charge either to the Square Register SDK or to PropayPaymentActivity, then
 * reports the result to the server. The PaymentEvent handler sets the shared fields amount,
 * receiptId, paymentType and memberIdTakingPayment, and executePayment, onActivityResult and
 * sendPaymentConfirmation all read them, so that event must arrive first. Charge results come back
 * through onActivityResult, keyed by request code. Each success becomes a
 * ConfirmPaymentRequestWrapper that is saved in the PaymentsManager and posted as a
 * ConfirmPaymentRequestEvent. A ConfirmPaymentFailEvent resends the saved request a limited number
 * of times before alerting the user.
 */
package com.raldeto.mobile.android.ordering.activity.payment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.AbstractAuthActivity;
import com.raldeto.mobile.android.ordering.activity.AbstractNoDrawerActivity;
import com.raldeto.mobile.android.ordering.activity.consumption.SellConsumptionActivity;
import com.raldeto.mobile.android.ordering.activity.payment.propay.PropayPaymentActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.cordova.bridge.HybridBridge;
import com.raldeto.mobile.android.ordering.event.OrderAlreadyProcessedStickyEvent;
import com.raldeto.mobile.android.ordering.event.PaymentConfirmedBgEvent;
import com.raldeto.mobile.android.ordering.event.PaymentEvent;
import com.raldeto.mobile.android.ordering.event.network.ConfirmPaymentFailEvent;
import com.raldeto.mobile.android.ordering.event.network.ConfirmPaymentRequestEvent;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;
import com.raldeto.mobile.android.ordering.fragment.consumption.SellConsumptionFragment;
import com.raldeto.mobile.android.ordering.fragment.receipt.CreateReceiptFragment;
import com.raldeto.mobile.android.ordering.manager.PaymentsManager;
import com.raldeto.mobile.android.ordering.manager.data.ReceiptManager;
import com.raldeto.mobile.android.ordering.model.receipt.PaymentReceipt;
import com.raldeto.mobile.android.ordering.model.wrapper.ConfirmPaymentRequestWrapper;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;
import com.squareup.sdk.register.ChargeRequest;
import com.squareup.sdk.register.CurrencyCode;
import com.squareup.sdk.register.RegisterClient;
import com.squareup.sdk.register.RegisterSdk;

import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses only supply the fragment; all payment routing, result handling and confirmation
 * retries live here. It extends AbstractNoDrawerActivity, whose AUTH_REQUEST code and permission
 * callback it relies on.
 */
public abstract class PaymentCommonActivity extends AbstractNoDrawerActivity {

    private static final String TAG = PaymentCommonActivity.class.getName();
    /**
     * Intent extra keys and payment type values; the three PAYMENT_TYPE strings are compared
     * against the type carried by PaymentEvent and PaymentReceipt.
     */
    public static final String RECEIPT_ID = "RECEIPT_ID";
    public static final String PAYMENT_AMOUNT = "PAYMENT_AMOUNT";
    public static final String PAYMENT_TYPE_PAYPAL = "paypal";
    public static final String PAYMENT_TYPE_PROPAY = "propay";
    public static final String PAYMENT_TYPE_SQUARE = "square";
    public static final String NC_ID = "NC_ID";
    public static final String ORDER_TYPE = "ORDER_TYPE";

    /**
     * Extra key under which the member id from the PaymentEvent is passed on to
     * PropayPaymentActivity, and only when that id is non-null.
     */
    public static final String MEMBER_ID_TAKING_PAYMENT = "MEMBER_ID_TAKING_PAYMENT";

    /**
     * Created once in onCreate and used both to launch Square charges and to parse their results,
     * so it must exist before any PaymentEvent is handled.
     */
    private RegisterClient registerClient;
    private ProgressDialog mProgressDialog = null;
    /**
     * Amount in currency units as received from the PaymentEvent; it is converted to cents only
     * for Square.
     */
    double amount = 0;
    protected String receiptId;
    protected String paymentType = null;
    /**
     * Progress dialog shown while a confirmation is in flight; it is dismissed when a
     * ConfirmPaymentFailEvent arrives.
     */
    protected ProgressDialog dialog;
    String memberIdTakingPayment = null;
    /**
     * Request codes that tell onActivityResult which flow returned; they must differ from each
     * other and from AUTH_REQUEST.
     */
    public static final int PAYPAL_CHARGE_REQUEST_CODE = 0xF00F;
    public static final int PROPAY_CHARGE_REQUEST_CODE = 0xF00E;
    private static final int SQUARE_CHARGE_REQUEST_CODE = 0xF00D;
    boolean isLive = false;
    protected PaymentsManager paymentsManager;
    protected CordovaFrament fragment;
    /**
     * Retry budget for failed confirmations. Starting at 3, the first failure resends and leaves
     * 2, the second resends and leaves 1, and the third shows the error, so a request is resent at
     * most twice.
     */
    int saveIntents = 3;
    /**
     * Set when the user returns successfully from re-authentication, just before pending payments
     * are reprocessed.
     */
    protected boolean recoveredFromAuth = false;

    /**
     * Called once in onCreate; the returned fragment is stored in the fragment field, which the
     * HybridBridge logging later casts to SellConsumptionFragment.
     */
    protected abstract CordovaFrament getFragment();

    /**
     * Lets the base class use this activity as its context; the payment code also reaches the
     * application through it.
     */
    @Override
    protected AbstractAuthActivity getActivity() {
        return PaymentCommonActivity.this;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_common;
    }


    /**
     * Order matters here: the fragment is obtained and configured before the transaction commits
     * it, and registerClient and paymentsManager are set before any payment event can use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        fragment = getFragment();

        // A boolean "test" extra points the selling or receipt fragment at the test invoice URL,
        // which must happen before the fragment is added.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("test")) {
            if (fragment instanceof SellConsumptionFragment) {
                ((SellConsumptionFragment) fragment).setUrl(getString(R.string.url_invoices_test));
            } else if (fragment instanceof CreateReceiptFragment) {
                ((CreateReceiptFragment) fragment).setUrl(getString(R.string.url_invoices_test));
            }
        }

        // The fragment is tagged with its class name, so it can later be found by that tag.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment, fragment.getClass().getName())
                .commit();
        // The Square client id comes from a string resource; without this client, charges cannot
        // be started and results cannot be parsed.
        registerClient = RegisterSdk.createClient(this, getString(R.string.cfg_square_client_id));

        // The shared PaymentsManager stores confirmation requests and the processing flag used by
        // every confirmation path below.
        paymentsManager = ((HlMainApplication) getApplicationContext()).getPaymentManager();
    }

    /**
     * Reached either directly from the PaymentEvent handler or later through onPermissionGranted,
     * using the fields that handler stored. It does nothing when receiptId is null.
     */
    private void executePayment() {
        // Preferences key built from user id and locale, e.g. user "42" with locale "en_US" reads
        // "nutritionClubId_42_en_US"; a missing entry gives null.
        String ncId = ((HlMainApplication) getApplicationContext()).getSharedPreferences().getString("nutritionClubId_" + ((HlMainApplication) getApplicationContext()).getAuthTenticatedUser().getId() + "_" + getApplicationContext().getLocaleCode(), null);

        if (receiptId != null) {
            try {
                // This plugin logging only works when the fragment is a SellConsumptionFragment;
                // with any other fragment the cast throws, the catch absorbs it, and the payment
                // continues without the log.
                HybridBridge plugin = (HybridBridge) ((SellConsumptionFragment) fragment).getWebView().getPluginManager().getPlugin("HybridBridge");
                plugin.setContext((HlMainApplication) getActivity().getApplicationContext());
                plugin.commonEventNativeToWeb("LOG_PAYMENT_ACTION", "Starting Native Payment: Payment type=" + paymentType + ", receiptId:" + receiptId + "amount" + Double.toString(amount));

            } catch (Exception e) {

            }
            // paymentType is dereferenced without a null check, so a PaymentEvent with a receipt
            // id must also carry a type.
            if (paymentType.equals(PAYMENT_TYPE_PAYPAL)) {

                return;
            } else if (paymentType.equals(PAYMENT_TYPE_SQUARE)) {

                startSquareTransaction(amount);
            } else if (paymentType.equals(PAYMENT_TYPE_PROPAY)) {
                // The propay flow runs in its own activity, and its result returns under
                // PROPAY_CHARGE_REQUEST_CODE.
                Intent propayIntent = new Intent(this, PropayPaymentActivity.class);
                propayIntent.putExtra(PAYMENT_AMOUNT, amount);
                // The nutrition club id is only attached for the point-of-sale subclass; the
                // receipt flow leaves the extra absent.
                if (this instanceof SellConsumptionActivity) {
                    propayIntent.putExtra(NC_ID, ncId);
                }

                if (memberIdTakingPayment != null) {
                    propayIntent.putExtra(MEMBER_ID_TAKING_PAYMENT, memberIdTakingPayment);
                }

                // Tells the propay activity which flow started it: "POS" for selling, the other
                // literal otherwise.
                setOrderType(propayIntent);

                startActivityForResult(propayIntent, PROPAY_CHARGE_REQUEST_CODE);
            }
        }
    }


    /**
     * Dispatches on request code. Successful Square, paypal and propay results all end in
     * sendPaymentConfirmation with a type label and two identifiers, and unknown codes go to the
     * base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == SQUARE_CHARGE_REQUEST_CODE) {

            // A null data intent on the Square code is treated as the Register app having gone
            // away, so nothing is parsed.
            if (data == null) {
                Toast.makeText(this, "Square Register was just uninstalled.", Toast.LENGTH_LONG).show();
                return;
            }

            if (resultCode == Activity.RESULT_OK) {
                // On success, onTransactionSuccess forwards the server transaction id as
                // transactionId and the client transaction id as referenceId.
                onTransactionSuccess(registerClient.parseChargeSuccess(data));
            } else {
                onTransactionError(registerClient.parseChargeError(data));
            }
        } else if (requestCode == PAYPAL_CHARGE_REQUEST_CODE) {

            // For paypal, both ids come from the result extras "transactionId" and "invoiceId"; a
            // cancel or missing data is only logged.
            if (data != null && resultCode == Activity.RESULT_OK) {
                try {
                    HybridBridge plugin = (HybridBridge) ((SellConsumptionFragment) fragment).getWebView().getPluginManager().getPlugin("HybridBridge");
                    plugin.setContext((HlMainApplication) getActivity().getApplicationContext());
                    plugin.commonEventNativeToWeb("LOG_PAYMENT_ACTION", "sending payment confirmation to server");

                } catch (Exception e) {

                }
                // The dialog is shown before posting, so that the failure handler can dismiss it.
                dialog = ProgressDialog.show(this, "", getString(R.string.gbl_pleasewait),
                        true);

                sendPaymentConfirmation("Paypal", data.getExtras().getString("transactionId"), data.getExtras().getString("invoiceId"));

            } else {
                try {
                    HybridBridge plugin = (HybridBridge) ((SellConsumptionFragment) fragment).getWebView().getPluginManager().getPlugin("HybridBridge");
                    plugin.setContext((HlMainApplication) getActivity().getApplicationContext());
                    plugin.commonEventNativeToWeb("LOG_PAYMENT_ACTION", "User canceled Payment by Paypal");

                } catch (Exception e) {

                }
            }

        } else if (requestCode == PROPAY_CHARGE_REQUEST_CODE) {

            if (data != null && resultCode == Activity.RESULT_OK) {
                dialog = ProgressDialog.show(this, "", getString(R.string.gbl_pleasewait),
                        true);

                // Propay returns only a "paymentId", so the reference id is the fixed string "0".
                sendPaymentConfirmation("Propay", data.getExtras().getString("paymentId"), "0");


            } else {
                try {
                    HybridBridge plugin = (HybridBridge) ((SellConsumptionFragment) fragment).getWebView().getPluginManager().getPlugin("HybridBridge");
                    plugin.setContext((HlMainApplication) getActivity().getApplicationContext());
                    plugin.commonEventNativeToWeb("LOG_PAYMENT_ACTION", "User canceled Payment by Propay");

                } catch (Exception e) {

                }
            }

        } else if (requestCode == AUTH_REQUEST) {
            // After a successful re-login, the processing flag is cleared before
            // processPendingPayment so that the manager can resend what was queued; any other
            // result ends the whole process.
            if (resultCode == Activity.RESULT_OK) {
                recoveredFromAuth = true;
                PaymentsManager paymentManager = ((HlMainApplication) getApplicationContext()).getPaymentManager();
                paymentManager.setProcessing(false);
                paymentManager.processPendingPayment();
            } else {
                System.exit(0);
            }

        } else {
            // Codes not handled here, such as those of the base class, are passed on unchanged.
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Shows the SDK's debug description to the user; no confirmation is sent and the processing
     * flag is not changed.
     */
    private void onTransactionError(ChargeRequest.Error error) {
        Toast.makeText(this, error.debugDescription, Toast.LENGTH_LONG).show();
    }

    private void onTransactionSuccess(ChargeRequest.Success transaction) {
        sendPaymentConfirmation("Square", transaction.serverTransactionId, transaction.clientTransactionId);
    }

    /**
     * Saves the confirmation in the PaymentsManager under receiptId, marks it processing and posts
     * it. That saved copy is what the failure handler fetches again by receiptId to retry.
     */
    private void sendPaymentConfirmation(String type, String transactionId, String referenceId) {

        if (receiptId != null) {

            ConfirmPaymentRequestWrapper confirmPayment = paymentsManager.savePayment(receiptId, type, transactionId, referenceId, amount);
            // The processing flag stays true until a failure path or the auth recovery clears it.
            paymentsManager.setProcessing(true);

            // Only the "Paypal" and "Propay" labels get a swipe description; "Square" keeps
            // whatever savePayment produced.
            if (type != null) {
                if (type.equals("Paypal")) {
                    confirmPayment.setPaymentTypeDescription("PAYPAL-SWIPE");
                } else if (type.equals("Propay")) {
                    confirmPayment.setPaymentTypeDescription("PROPAY-SWIPE");
                }
            }

            getEventBus().post(new ConfirmPaymentRequestEvent(confirmPayment));

        } else {
            try {
                HybridBridge plugin = (HybridBridge) ((SellConsumptionFragment) fragment).getWebView().getPluginManager().getPlugin("HybridBridge");
                plugin.setContext((HlMainApplication) getActivity().getApplicationContext());
                plugin.commonEventNativeToWeb("LOG_PAYMENT_ACTION", "Error the reciptId was null");

            } catch (Exception e) {

            }
            // Without a receipt id nothing can be saved, so the user sees the invalid receipt
            // number error with code "000000102".
            showError(new DefaultErrorResponse("000000102", getString(R.string.error_receipt_invalid_number)));
        }

    }

    /**
     * The order type travels as an extra so that the propay activity can tell the selling flow
     * from the receipt flow.
     */
    private void setOrderType(Intent intent) {
        if (this instanceof SellConsumptionActivity) {
            intent.putExtra(ORDER_TYPE, "POS");
        } else {
            intent.putExtra(ORDER_TYPE, "RECIEPT");
        }
    }

    /**
     * If the Register app is missing, the user is offered its store listing and no charge starts.
     * Otherwise a card-only charge request is built and launched for a result.
     */
    private void startSquareTransaction(double amount) {

        if (!registerClient.isRegisterInstalled()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.square_install_register_title)
                    .setMessage(getString(R.string.square_install_register_message))
                    .setPositiveButton(getString(R.string.square_install_register_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The static accessor reaches the outer activity's registerClient from
                            // inside the anonymous listener.
                            getRegisterClient(PaymentCommonActivity.this).openRegisterPlayStoreListing();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();

            return;
        }

        // The currency comes from a string resource and must exactly match a CurrencyCode constant
        // name, otherwise valueOf throws IllegalArgumentException.
        final String currencyCodeName = getString(R.string.square_currency_code_default);
        // Starting from an empty set and adding only CARD restricts the Register app to card
        // tenders.
        Set<ChargeRequest.TenderType> paymentMethods = EnumSet.noneOf(ChargeRequest.TenderType.class);

        paymentMethods.add(ChargeRequest.TenderType.CARD);
        // amount in cents
        int doubleAmount = (int) Math.round(amount * 100);

        // Rounding guards against floating-point drift: 19.99 times 100 may come out just above or
        // below 1999, and Math.round still gives 1999 cents. The Register app returns on its own
        // 3200 ms after completion.
        ChargeRequest mChargeRequest =
                new ChargeRequest.Builder(doubleAmount, CurrencyCode.valueOf(currencyCodeName))
                        .note("note").customerId("")
                        .autoReturn(3200L, TimeUnit.MILLISECONDS)
                        .requestMetadata("Very Meta.")
                        .restrictTendersTo(paymentMethods)
                        .build();

        // The app can be removed between the install check and this call, so a missing activity is
        // caught and reported instead of crashing.
        try {
            startActivityForResult(registerClient.createChargeIntent(mChargeRequest), SQUARE_CHARGE_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Square Register was just uninstalled.", Toast.LENGTH_LONG).show();
        }
    }

    static RegisterClient getRegisterClient(PaymentCommonActivity checkoutActivity) {
        return checkoutActivity.registerClient;
    }

    //After required permissions are granted, we pass the control to this listener
    @Override
    public void onPermissionGranted() {
        executePayment();
    }

    /**
     * Entry point for a payment request: it stores the request in fields, then either starts the
     * charge or, if the receipt was already paid, resends its confirmation and leaves the screen.
     */
    public void onEventMainThread(PaymentEvent event) {
        amount = event.getAmount();
        receiptId = event.getReceiptId();
        paymentType = event.getPaymentType();
        memberIdTakingPayment = event.getMemberIdTakingPayment();

        ReceiptManager receiptManager = ((HlMainApplication) getActivity().getApplicationContext()).getReceiptManager();

        // The processed check comes first, so an already paid receipt is never charged again.
        if (!receiptManager.isPaymentReceiptProcessed(receiptId)) {


            if (receiptId != null) {
                if (paymentType.equals(PAYMENT_TYPE_PAYPAL)) {
                    // paypal needs audio and fine location and propay needs audio; when
                    // checkPermissions returns false, executePayment runs later through
                    // onPermissionGranted. Square needs neither and starts at once.
                    if (checkPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION})) {
                        executePayment();
                    }
                } else if (paymentType.equals(PAYMENT_TYPE_SQUARE)) {
                    executePayment();
                } else if (paymentType.equals(PAYMENT_TYPE_PROPAY)) {
                    if (checkPermissions(new String[]{Manifest.permission.RECORD_AUDIO})) {
                        executePayment();
                    }
                }

            } else {
                showError(new DefaultErrorResponse("000000102", getString(R.string.error_receipt_invalid_number)));
            }
        } else {

            // Reuses the stored transaction and reference ids. Any stored type other than "paypal"
            // is labelled "Propay".
            PaymentReceipt paymentReceipt = receiptManager.getPaymentReceiptById(receiptId);
            if (paymentReceipt != null && paymentReceipt.getPaymentType() != null) {
                String type = "";
                if (paymentReceipt.getPaymentType().equals(PAYMENT_TYPE_PAYPAL)) {
                    type = "Paypal";
                } else {
                    type = "Propay";
                }
                try {
                    dialog = ProgressDialog.show(this, "", getString(R.string.gbl_pleasewait),
                            true);
                    sendPaymentConfirmation(type, paymentReceipt.getTransactionId(), paymentReceipt.getReferenceId());
                } catch (Exception e) {

                }
            }

            // The sticky event stays on the bus, so a screen that subscribes later still learns
            // the order was handled; onBackPressed then closes this screen.
            getEventBus().postSticky(new OrderAlreadyProcessedStickyEvent());

            onBackPressed();
        }
    }

    /**
     * Resends a confirmation that finished in the background, but only for the receipt this screen
     * is handling. The propay type maps to "Propay" and any other non-null type to "Paypal".
     */
    public void onEventMainThread(PaymentConfirmedBgEvent event) {
        if (event.getReceiptId() != null && event.getReceiptId().equals(receiptId)) {
            if (paymentType != null) {
                if (paymentType.equals(PAYMENT_TYPE_PROPAY)) {
                    sendPaymentConfirmation("Propay", event.getTransactionId(), event.getReferenceId());

                } else {
                    sendPaymentConfirmation("Paypal", event.getTransactionId(), event.getReferenceId());
                }
            }
        }
    }

    /**
     * Dismisses the progress dialog, then resends the saved request while the retry budget allows;
     * otherwise it clears the processing flag and alerts the user.
     */
    public void onEventMainThread(ConfirmPaymentFailEvent event) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (saveIntents > 1) {
            // The resend uses the wrapper saved by sendPaymentConfirmation under the same
            // receiptId; if none is found, the budget drops to zero and the error shows at once.
            ConfirmPaymentRequestWrapper confirmPayment = paymentsManager.get(receiptId);
            if (confirmPayment != null) {

                getEventBus().post(new ConfirmPaymentRequestEvent(confirmPayment));
                saveIntents = saveIntents - 1;
            } else {
                saveIntents = 0;
                paymentsManager.setProcessing(false);
                new AlertDialog.Builder(PaymentCommonActivity.this)
                        .setTitle(R.string.error_title)
                        .setMessage(getString(R.string.error_payment_notification))
                        .setPositiveButton(R.string.gbl_ok, null)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }

        } else {
            // With the budget spent, clearing the flag lets the PaymentsManager treat the payment
            // as no longer in flight.
            paymentsManager.setProcessing(false);
            new AlertDialog.Builder(PaymentCommonActivity.this)
                    .setTitle(R.string.error_title)
                    .setMessage(getString(R.string.error_payment_notification))
                    .setPositiveButton(R.string.gbl_ok, null)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }

        // The failure is also logged to the web view when the fragment is a
        // SellConsumptionFragment.
        try {
            HybridBridge plugin = (HybridBridge) ((SellConsumptionFragment) fragment).getWebView().getPluginManager().getPlugin("HybridBridge");
            plugin.setContext((HlMainApplication) getActivity().getApplicationContext());
            plugin.commonEventNativeToWeb("LOG_PAYMENT_ACTION", "the payment confirmation failed");

        } catch (Exception e) {

        }

    }

    /**
     * Nothing needs doing here when the session is confirmed valid; pending payments are resumed
     * only through the AUTH_REQUEST result.
     */
    @Override
    protected void onSessionIsValid() {

    }

    /**
     * These lifecycle overrides only call the superclass.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
