/*
 * Has no fields, so only its class signals a password prompt.
 */
package com.raldeto.mobile.android.ordering.event.network;

public class PromptPasswordEvent {


    public PromptPasswordEvent() {

    }

}
