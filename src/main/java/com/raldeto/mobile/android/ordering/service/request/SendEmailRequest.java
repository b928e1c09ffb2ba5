/*
 * Describes a request with method code 1 for one receipt and one email address. Its URL is the
 * base URL, the locale tag with its underscore made a hyphen, and the configured send-email
 * template. getPayLoadType returns Void.class rather than null, through the raw Class type.
 */
package com.raldeto.mobile.android.ordering.service.request;

import android.net.Uri;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.network.RestRequest;

import java.util.Locale;

public class SendEmailRequest extends RestRequest<Void> {
    BaseApplication context;
    String receiptId;
    String email;

    public SendEmailRequest(BaseApplication context, String receiptId, String email) {
        this.context = context;
        this.receiptId = receiptId;
        this.email = email;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    /**
     * receiptId and the percent-encoded email are formatted into the URL in that order, even though
     * the method code is 1.
     */
    @Override
    public String getUrl() {
        return EnvironmentManagerImpl.getInstance(context).getBaseUrl() + Locale.getDefault().toString().replace("_", "-") + String.format(context.getString(R.string.url_native_send_email), receiptId, Uri.encode(email));
    }

    @Override
    public Class getPayLoadType() {
        // Raw Class return type, so callers get no compile-time type check on this value.
        return Void.class;
    }
}
