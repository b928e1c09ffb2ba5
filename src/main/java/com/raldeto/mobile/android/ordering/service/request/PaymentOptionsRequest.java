/*
 * Describes a request with method code 0 and no payload type. Its URL is the environment base URL,
 * then the default locale with "_" turned into "-" (en_US gives en-US), then a configured path,
 * then a query of payment type, club id, order type and paying member id. The constructor supplies
 * all of these except the payment type, which is set only through setPaymentType and must be set
 * before getUrl to appear in the query.
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.network.RestRequest;

import java.util.Locale;

public class PaymentOptionsRequest extends RestRequest<Void> {
    public final static String PARAM = "?paymentType=%1$s&hmsClubId=%2$s&OrderType=%3$s&memberIdTakingMoney=%4$s";
    BaseApplication context;
    String paymentType;
    String orderType;
    String hmsClubId;
    String userId;
    String memberIdTakingMoney;

    /**
     * Returns the payment options for staff members
     *
     * @param memberIdTakingMoney nullable
     */
    public PaymentOptionsRequest(BaseApplication context, String userId, String orderType, String hmsClubId, String memberIdTakingMoney) {
        this.context = context;
        this.userId = userId;
        this.hmsClubId = hmsClubId;
        this.orderType = orderType;
        this.memberIdTakingMoney = memberIdTakingMoney;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        String params;

        // Nulls are replaced in the fields themselves, so after getUrl the club id getter returns
        // "" rather than null.
        if (memberIdTakingMoney == null)
            memberIdTakingMoney = "";

        if (hmsClubId == null)
            hmsClubId = "";

        // paymentType has no such check, so an unset type prints as "null"; none of the values is
        // URL-encoded.
        params = String.format(PARAM, paymentType, hmsClubId, orderType, memberIdTakingMoney);
        return EnvironmentManagerImpl.getInstance(context).getBaseUrl() + Locale.getDefault().toString().replace("_", "-") + context.getString(R.string.url_payment_get_token) + params;
    }

    @Override
    public Class<Void> getPayLoadType() {
        return null;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymetType) {
        this.paymentType = paymetType;
    }

    public String getHmsClubId() {
        return hmsClubId;
    }

    public void setHmsClubId(String hmsClubId) {
        this.hmsClubId = hmsClubId;
    }
}
