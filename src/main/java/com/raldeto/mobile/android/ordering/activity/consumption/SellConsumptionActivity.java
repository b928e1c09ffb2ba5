/*
 * Screen that finishes a card consumption payment. When the event bus reports a confirmed payment,
 * it saves a receipt, posts a Splunk log event, clears the pending payment from the payments
 * manager and notifies the hosted web view through the HybridBridge Cordova plugin. On create it
 * drops any leftover cancel-swipe sticky event. Each time the session is validated it restarts
 * pending-payment processing, unless the activity is returning from authentication. The web view
 * comes from the SellConsumptionFragment built by getFragment, so that fragment must exist before
 * a confirmation event arrives.
 */
package com.raldeto.mobile.android.ordering.activity.consumption;

import android.os.Bundle;

import com.raldeto.mobile.android.ordering.activity.AbstractAuthActivity;
import com.raldeto.mobile.android.ordering.activity.payment.PaymentCommonActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.cordova.bridge.HybridBridge;
import com.raldeto.mobile.android.ordering.event.CancelSwipeStickyEvent;
import com.raldeto.mobile.android.ordering.event.network.ConfirmPaymentSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.SplunkLogRequestEvent;
import com.raldeto.mobile.android.ordering.fragment.consumption.SellConsumptionFragment;
import com.raldeto.mobile.android.ordering.manager.PaymentsManager;
import com.raldeto.mobile.android.ordering.manager.splunk.ConfirmPaymentSplunkLogRequestModelWrapper;
import com.raldeto.mobile.android.ordering.manager.splunk.SplunkLogRequestModelWrapper;
import com.raldeto.mobile.android.ordering.model.wrapper.ConfirmPaymentRequestWrapper;

public class SellConsumptionActivity extends PaymentCommonActivity {

    private static final String TAG = SellConsumptionActivity.class.getCanonicalName();

    @Override
    protected AbstractAuthActivity getActivity() {
        return this;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sticky events stay on the bus until removed, so clearing this one keeps a cancel posted
        // earlier from reaching this new screen.
        getActivity().getApplicationContext().getEventBus().removeStickyEvent(CancelSwipeStickyEvent.class);
    }

    /**
     * Named by the event bus convention for main-thread delivery, which the dialog dismissal and
     * web view calls need.
     */
    public void onEventMainThread(final ConfirmPaymentSuccessEvent event) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (event.getResp().isSuccess()) {
            // This lookup happens before the entry is deleted further down, so the final bridge
            // call still has the authorization data after the manager has dropped it.
            ConfirmPaymentRequestWrapper confirmation = paymentsManager.get(receiptId);

            HybridBridge hybrid = (HybridBridge) ((SellConsumptionFragment) fragment).getWebView().getPluginManager().getPlugin("HybridBridge");
            hybrid.setContext((HlMainApplication)getActivity().getApplicationContext());
            ConfirmPaymentRequestWrapper confirmationForReceipt = paymentsManager.get(receiptId);
            if (confirmationForReceipt != null) {
                // Failures while saving or logging are only reported to the web layer, so the
                // bridge confirmation below still runs. In that case the entry is not deleted and
                // the processing flag is not reset here.
                try {
                    ((HlMainApplication) getActivity().getApplicationContext()).getReceiptManager()
                            .savePaymentReceipt(confirmationForReceipt.getId(),
                                    null,
                                    confirmationForReceipt.getCardAuthorizations().get(0).getAgencyTransactionId(),
                                    confirmationForReceipt.getCardAuthorizations().get(0).getAgencyReferenceId(),
                                    paymentType, true);
                    hybrid.commonEventNativeToWeb("LOG_PAYMENT_ACTION", "the payment has benn confirmed success:" + event.getResp().isSuccess());
                    SplunkLogRequestModelWrapper wrapper = new ConfirmPaymentSplunkLogRequestModelWrapper(((HlMainApplication) getApplicationContext()), "POSConfirmCCLog", "Transaction confirmed properly", "Info", confirmationForReceipt.getCardAuthorizations().get(0).getAgency(), "", "", confirmationForReceipt.getId(), confirmationForReceipt.getAmountPaid(), confirmationForReceipt.getCardAuthorizations().get(0).getAgencyTransactionId(), confirmationForReceipt.getCardAuthorizations().get(0).getAgencyReferenceId(), "success");
                    getApplicationContext().getEventBus().post(new SplunkLogRequestEvent((wrapper.getModel())));
                    paymentsManager.delete(receiptId);
                    paymentsManager.setProcessing(false);
                } catch (Exception e) {
                    hybrid.commonEventNativeToWeb("LOG_PAYMENT_ACTION", "Exception_001 occurred  " + e.getMessage());
                }
            }
            hybrid.commonEventNativeToWeb("LOG_PAYMENT_ACTION", "before calling the cordova bridge confirmation");
            // Only the first card authorization is sent to the web side. An empty list skips the
            // call, but the log messages around it are still sent.
            if (confirmation != null && !confirmation.getCardAuthorizations().isEmpty()) {
                hybrid.confirmConsumtionPayment(confirmation.getCardAuthorizations().get(0).getAgencyTransactionId(), confirmation.getCardAuthorizations().get(0).getAgencyReferenceId());
            }
            hybrid.commonEventNativeToWeb("LOG_PAYMENT_ACTION", "after calling the cordova bridge confirmation");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSessionIsValid() {
        // A validation that follows recovery from authentication only clears the flag, so the next
        // validation resets processing and resumes any pending payment.
        if (!recoveredFromAuth) {
            PaymentsManager paymentsManager = ((HlMainApplication) getApplicationContext()).getPaymentManager();
            paymentsManager.setProcessing(false);
            paymentsManager.processPendingPayment();

        } else {
            recoveredFromAuth = false;
        }
    }

    @Override
    public SellConsumptionFragment getFragment() {
        // Builds a new fragment on every call rather than returning a cached one.
        return new SellConsumptionFragment();
    }
}
