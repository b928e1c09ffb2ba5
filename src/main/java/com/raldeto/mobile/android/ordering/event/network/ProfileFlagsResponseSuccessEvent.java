/*
 * Carries a successful profile-flags answer and its response headers, stored as passed; neither
 * field has a getter, so only code in this package reads them.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.ProfileFlagsResp;
import java.util.Map;

/**
 * Profile flags of the user.
 */
public class ProfileFlagsResponseSuccessEvent {

    ProfileFlagsResp resp;
    Map<String, String> respHeaders;

    public ProfileFlagsResponseSuccessEvent(ProfileFlagsResp resp, Map<String, String> respHeaders) {
        this.resp = resp;
        this.respHeaders = respHeaders;
    }
}
