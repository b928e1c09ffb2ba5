/*
 * Describes a request with method code 0 and no payload type for one club. Its URL is the base
 * URL, then the default locale with "_" turned into "-", then a configured template with the club
 * id as its only argument. The id is not encoded, and a null prints as "null".
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.network.RestRequest;

import java.util.Locale;

public class WaitingRoomEnabledRequest extends RestRequest<Void> {
    BaseApplication context;
    String clubID;

    public WaitingRoomEnabledRequest(BaseApplication context, String clubId) {
        this.context = context;
        this.clubID = clubId;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return EnvironmentManagerImpl.getInstance(context).getBaseUrl() + Locale.getDefault().toString().replace("_", "-") + String.format(context.getString(R.string.url_native_contacts_waiting_room_enabled), clubID);
    }

    @Override
    public Class<Void> getPayLoadType() {
        return null;
    }
}
