/*
 * Describes the payment confirmation call: method code 2 with a ConfirmPaymentRequestWrapper
 * payload type. The URL is the base URL, then the dashed default locale, then the confirm path
 * resource.
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.model.wrapper.ConfirmPaymentRequestWrapper;
import com.raldeto.mobile.android.ordering.network.RestRequest;

import java.util.Locale;

public class ConfirmPaymentRequest extends RestRequest<ConfirmPaymentRequestWrapper> {

    BaseApplication context;

    public ConfirmPaymentRequest(BaseApplication context) {
        this.context = context;
    }
    
    @Override
    public int getMethod() {
        // Code 2 is used by no other request here.
        return 2;
    }

    @Override
    public String getUrl() {
        String environmentUrl = EnvironmentManagerImpl.getInstance(context).getBaseUrl();
        String path = context.getString(R.string.url_payment_confirm);
        // The path carries no identifiers; what is confirmed travels in the payload, e.g. base +
        // "en-US" + confirm path.
        return environmentUrl + Locale.getDefault().toString().replace("_", "-") + path;
    }

    @Override
    public Class<ConfirmPaymentRequestWrapper> getPayLoadType() {
        return ConfirmPaymentRequestWrapper.class;
    }
   
}
