/*
 * Has no fields, so its class alone signals a loyalty entry request.
 */
package com.raldeto.mobile.android.ordering.event.network;

public class LoyaltyEntryRequestEvent {


    public LoyaltyEntryRequestEvent() {

    }

}
