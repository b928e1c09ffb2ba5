/*
 * Keeps a queue of payments that still need confirming, stored in shared preferences under the
 * PendingPayments key so it survives restarts. savePayment builds a confirmation with one settle
 * card authorization and queues it through add, which drops null-ID entries and duplicates before
 * writing. The single instance registers on the event bus when created. A successful confirmation
 * response posts a confirmed-payment event and a log event for the entry matching receiptId, then
 * removes it, while a failure only clears the processing flag.
 */
package com.raldeto.mobile.android.ordering.manager;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.PaymentConfirmedBgEvent;
import com.raldeto.mobile.android.ordering.event.network.ConfirmPaymentFailBgEvent;
import com.raldeto.mobile.android.ordering.event.network.ConfirmPaymentSuccessBgEvent;
import com.raldeto.mobile.android.ordering.event.network.SplunkLogRequestEvent;
import com.raldeto.mobile.android.ordering.manager.splunk.ConfirmPaymentSplunkLogRequestModelWrapper;
import com.raldeto.mobile.android.ordering.manager.splunk.SplunkLogRequestModelWrapper;
import com.raldeto.mobile.android.ordering.model.payment.CardAuthorizations;
import com.raldeto.mobile.android.ordering.model.wrapper.ConfirmPaymentRequestWrapper;
import com.raldeto.mobile.android.ordering.model.wrapper.PaymentCollectionWrapper;
import com.raldeto.mobile.android.ordering.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class PaymentsManager {

    /**
     * Callers read and set this to track whether a confirmation is in flight; the failure handler
     * always resets it, the success handler after removing the entry.
     */
    boolean processing = false;
    /**
     * Identifies which queued payment the success handler removes; the handler reads this field
     * rather than anything carried by the event.
     */
    String receiptId;

    static PaymentsManager intance;
    public static final String STATUS_ACCEPTED = "7";
    HlMainApplication context;
    PaymentCollectionWrapper payments;

    /**
     * Created lazily on the first call; the constructor registers on the event bus and loads the
     * saved queue, so contexts passed later are ignored.
     */
    public static PaymentsManager getInstace(HlMainApplication context) {
        if (intance == null) {
            intance = new PaymentsManager(context);
        }

        return intance;
    }

    private PaymentsManager(HlMainApplication context) {
        this.context = context;

        context.getEventBus().register(this);

        // Falls back to an empty collection when nothing has been stored yet.
        payments = SharedPreferencesUtil.getPreference(context.getSharedPreferences(), "PendingPayments", PaymentCollectionWrapper.class);

        if (payments == null) {
            payments = new PaymentCollectionWrapper();
        }
    }

    public void add(ConfirmPaymentRequestWrapper confirmPaymentRequestWrapper) {

        List<ConfirmPaymentRequestWrapper> toDelete = new ArrayList<>();

        // A payment without an ID is ignored and nothing is persisted; removing null-ID entries
        // first also keeps the duplicate check below from calling equals on a null ID.
        if (confirmPaymentRequestWrapper.getId() != null && payments.getPayments() != null) {
            //remove previous attempts
            for (ConfirmPaymentRequestWrapper pay : payments.getPayments()) {
                if (pay.getId() == null) {
                    toDelete.add(pay);
                }
            }
            if (toDelete.size() > 0) {
                payments.getPayments().removeAll(toDelete);
            }

             //Should never make duplicates
            for (ConfirmPaymentRequestWrapper pay : payments.getPayments()){
                // A second payment whose ID is already queued is dropped, keeping the first one's
                // data.
                if(pay.getId().equals(confirmPaymentRequestWrapper.getId())){
                    return;
                }
            }

            payments.getPayments().add(confirmPaymentRequestWrapper);

            // Every accepted add rewrites the whole collection to preferences.
            SharedPreferencesUtil.setPreference(context.getSharedPreferences(), "PendingPayments", payments, PaymentCollectionWrapper.class);
        }
    }

    /**
     * Removes only the first entry with a matching ID, and writes preferences only when something
     * was removed.
     */
    public void delete(String receiptId) {
        ConfirmPaymentRequestWrapper toDelete = null;
        for (ConfirmPaymentRequestWrapper pay : payments.getPayments()) {
            if (pay.getId().equals(receiptId)) {
                toDelete = pay;
                break;
            }
        }

        if(toDelete != null){
            payments.getPayments().remove(toDelete);
            SharedPreferencesUtil.setPreference(context.getSharedPreferences(), "PendingPayments", payments, PaymentCollectionWrapper.class);
        }
    }

    public void processPendingPayment(){
    }

    public ConfirmPaymentRequestWrapper savePayment(String receiptId, String agency, String transactionId, String referenceId, double amount){
        ConfirmPaymentRequestWrapper wrapper = new ConfirmPaymentRequestWrapper();

        // With a null receiptId the returned wrapper is empty and nothing is queued.
        if(receiptId != null) {
            wrapper.setId(receiptId);
            wrapper.setMemberId(context.getAuthTenticatedUser().getId());
            wrapper.setStatus(STATUS_ACCEPTED);

            try{
                context.loadLocale();
                // The amount is cast to float and rounded to two decimals in the app locale, e.g.
                // 12.5 becomes 12.50, or 12,50 in a locale with decimal commas; any failure stores
                // 0.0 instead.
                String amt = String.format(context.getLocale(), "%.2f", (float)amount);
                wrapper.setAmountPaid(amt);
            }
            catch (Exception e){
                wrapper.setAmountPaid("0.0");
            }

            // Exactly one authorization of type Settle carries the agency, transaction and
            // reference IDs that the success handler later reads from index 0.
            List<CardAuthorizations> cards = new ArrayList<>();
            CardAuthorizations card  = new CardAuthorizations();
            card.setType("Settle");
            card.setAgency(agency);
            card.setAgencyTransactionId(transactionId);
            card.setAgencyReferenceId(referenceId);
            cards.add(card);

            wrapper.setCardAuthorizations(cards);

            add(wrapper);
        }

        return wrapper;
    }


    public boolean isProcessing() {
        return processing;
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    public boolean hasPendingPayments() {
        return payments.getPayments().size() > 0;
    }

    /**
     * Returns the oldest queued payment, since add appends to the end; null when the queue is
     * empty.
     */
    public ConfirmPaymentRequestWrapper getNextPayment() {
        if (payments != null) {
            if (payments.getPayments().size() > 0) {
                return payments.getPayments().get(0);
            }
        }
        return null;
    }


    /**
     * Handles the confirmation response delivered by the event bus; an unsuccessful response is
     * handled exactly as a failure event.
     */
    public void onEventAsync(ConfirmPaymentSuccessBgEvent e) {

        if (e.getResp().isSuccess()) {
            if (receiptId != null) {
                ConfirmPaymentRequestWrapper conf = get(receiptId);
                    // If the receipt is no longer queued, no events are posted, but the delete and
                    // flag reset below still run.
                    if(conf != null) {
                        //paypal message
                        if(conf.getCardAuthorizations() != null
                                && conf.getCardAuthorizations().size() > 0
                                && conf.getCardAuthorizations().get(0).getAgencyTransactionId() != null
                                && conf.getCardAuthorizations().get(0).getAgencyReferenceId() != null){
                            // The confirmed event is posted only when the first authorization has
                            // both a transaction ID and a reference ID.
                            context.getEventBus().post(new PaymentConfirmedBgEvent(receiptId, conf.getCardAuthorizations().get(0).getAgencyTransactionId(), conf.getCardAuthorizations().get(0).getAgencyReferenceId()));
                        }

                        //splunk

                        try {
                            // Logging errors, such as an entry with no authorizations, are
                            // swallowed so they cannot stop the entry being removed.
                            SplunkLogRequestModelWrapper wrapper = new ConfirmPaymentSplunkLogRequestModelWrapper(context, "POSConfirmCCLog",
                                    "Transaction confirmed properly from recovery processPendingPayment", "Info",
                                    "paypal", "", "",
                                    conf.getId(),
                                    conf.getAmountPaid(),
                                    conf.getCardAuthorizations().get(0).getAgencyTransactionId(),
                                    conf.getCardAuthorizations().get(0).getAgencyReferenceId(), "success");
                            context.getEventBus().post(new SplunkLogRequestEvent(wrapper.getModel()));
                        } catch (Exception ex) {

                        }
                    }


                try {
                    // The entry is removed before processing is cleared, so a caller that sees the
                    // flag drop finds the confirmed payment already gone from the queue.
                    delete(receiptId);
                    processing = false;
                    processPendingPayment();
                } catch (Exception ex) {

                }
            }
        } else {
            onEventAsync(new ConfirmPaymentFailBgEvent(null));
        }
    }

    public void onEventAsync(ConfirmPaymentFailBgEvent e) {
        // Leaves the queue untouched, so the payment stays pending for a later attempt.
        processing = false;
    }

    /**
     * Linear search by ID; returns null when no entry matches.
     */
    public ConfirmPaymentRequestWrapper get(String id){

        ConfirmPaymentRequestWrapper response = null;

        if(payments != null){
            for(ConfirmPaymentRequestWrapper w : payments.getPayments()){
                if(w.getId().equals(id)){
                    response = w;
                    break;
                }
            }
        }

        return response;
    }
}
