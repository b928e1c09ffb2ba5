/*
 * Has no fields, so only its class marks a payment-taking request.
 */
package com.raldeto.mobile.android.ordering.event.network;

public class PaymentTakingMoneyRequestEvent {


    public PaymentTakingMoneyRequestEvent() {

    }

}
