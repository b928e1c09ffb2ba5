/*
 * Describes a request with method code 0 for a club's waiting room. Its URL carries the club id
 * and a cutoff time two days before the moment getUrl runs. The cutoff is recomputed on every
 * call, so building the URL later moves the window forward.
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.network.RestRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class WaitingRoomRequest extends RestRequest<Void> {
    BaseApplication context;
    String clubID;

    public WaitingRoomRequest(BaseApplication context, String clubId) {
        this.context = context;
        this.clubID = clubId;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        // Uses the device time zone and default locale. HH is the 24-hour field, so 14:05 prints
        // as 14:05.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // Calendar.getInstance uses the device's time zone, the same one the formatter uses, so
        // the printed time is local.
        Calendar calendar = Calendar.getInstance();
        // go back two days
        calendar.add(Calendar.DAY_OF_MONTH, -2);
        String formattedDate = sdf.format(calendar.getTime());

        // The club id and the formatted time fill the template in that order; the time's slashes,
        // space and colons are inserted without URL encoding.
        return EnvironmentManagerImpl.getInstance(context).getBaseUrl() + Locale.getDefault().toString().replace("_", "-") + String.format(context.getString(R.string.url_native_contacts_waiting_room), clubID, formattedDate);
    }

    @Override
    public Class<Void> getPayLoadType() {
        return null;
    }
}
