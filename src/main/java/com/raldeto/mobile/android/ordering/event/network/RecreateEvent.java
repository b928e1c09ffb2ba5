/*
 * Has no state, so only its type carries meaning, as a recreate signal.
 */
package com.raldeto.mobile.android.ordering.event.network;

public class RecreateEvent {

    public RecreateEvent () {
    }
}
