/*
 * Carries a single estimate flag for a profit request. The flag is set by the constructor and can
 * be changed through setEstimate.
 */
package com.raldeto.mobile.android.ordering.event.network;

public class RequestProfitEvent {


    boolean estimate;


    public RequestProfitEvent(boolean estimate) {
        this.estimate = estimate;
    }

    public boolean isEstimate() {
        return estimate;
    }

    public void setEstimate(boolean estimate) {
        this.estimate = estimate;
    }
}
