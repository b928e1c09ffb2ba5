/*
 * Describes a request with method code 0 and no payload type. Its URL is the environment base URL,
 * then the default locale with its underscore turned into a hyphen (en_US becomes en-US), then a
 * configured path template filled with the club id and the oveeriding value in that order. Neither
 * value is encoded, and a null prints as "null".
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.network.RestRequest;

import java.util.Locale;

public class PaymentTakingMoneyRequest extends RestRequest<Void> {
    BaseApplication context;
    String clubID;
    String oveeriding;

    public PaymentTakingMoneyRequest(BaseApplication context, String clubId, String oveeriding) {
        this.context = context;
        this.clubID = clubId;
        this.oveeriding = oveeriding;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return EnvironmentManagerImpl.getInstance(context).getBaseUrl() + Locale.getDefault().toString().replace("_", "-") + String.format(context.getString(R.string.url_native_get_payment_taking_money), clubID, oveeriding);
    }

    @Override
    public Class<Void> getPayLoadType() {
        return null;
    }
}
