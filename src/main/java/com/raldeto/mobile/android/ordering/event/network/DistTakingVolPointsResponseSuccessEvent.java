/*
 * Pairs the parsed answer naming the distributor who takes a club's volume points with the
 * response headers. Only the answer is readable, through getResp.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.DistTakingVolPointsResp;
import java.util.Map;

/**
 * The distributor who takes the volume points of a club.
 */
public class DistTakingVolPointsResponseSuccessEvent {

    DistTakingVolPointsResp resp;
    Map<String, String> respHeaders;

    public DistTakingVolPointsResponseSuccessEvent(DistTakingVolPointsResp resp, Map<String, String> respHeaders) {
        this.resp = resp;
        this.respHeaders = respHeaders;
    }

    public DistTakingVolPointsResp getResp() {
        return resp;
    }
}
