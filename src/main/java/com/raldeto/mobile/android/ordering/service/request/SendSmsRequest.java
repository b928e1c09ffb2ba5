/*
 * Describes a request with method code 1 and body type ReceiptSmsRequest. Its URL is the base URL,
 * then the default locale with "_" replaced by "-" (en_US written en-US), then the configured
 * send-SMS path. Nothing from this object goes into the URL.
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptSmsRequest;
import com.raldeto.mobile.android.ordering.network.RestRequest;

import java.util.Locale;

public class SendSmsRequest extends RestRequest<ReceiptSmsRequest> {
    BaseApplication context;

    public SendSmsRequest(BaseApplication context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return EnvironmentManagerImpl.getInstance(context).getBaseUrl() + Locale.getDefault().toString().replace("_", "-") + context.getString(R.string.url_native_send_sms);
    }

    @Override
    public Class<ReceiptSmsRequest> getPayLoadType() {
        return ReceiptSmsRequest.class;
    }
}
