/*
 * Has no state, so only its type marks a password reset.
 */
package com.raldeto.mobile.android.ordering.event.network;

public class ResetPasswordEvent {


    public ResetPasswordEvent() {

    }

}
