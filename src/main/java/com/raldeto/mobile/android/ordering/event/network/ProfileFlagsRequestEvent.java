/*
 * Has no state, so its type alone signals a profile flags request.
 */
package com.raldeto.mobile.android.ordering.event.network;

public class ProfileFlagsRequestEvent {


    public ProfileFlagsRequestEvent() {

    }

}
