/*
 * Describes a request with method code 1 and body type ReceiptBulkRequest. Its URL is the base
 * URL, then the default locale with "_" changed to "-" (en_US gives en-US), then the configured
 * bulk receipt path.
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptBulkRequest;
import com.raldeto.mobile.android.ordering.network.RestRequest;

import java.util.Locale;

public class SaveReceiptRequest extends RestRequest<ReceiptBulkRequest> {
    BaseApplication context;
    String clubOwnerId;
    String contactOwner;
    boolean isCrm = false;
    boolean isExperianValid = false;

    public SaveReceiptRequest(BaseApplication context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        // None of this object's fields go into the URL, which depends only on the environment, the
        // device locale and the resource string.
        return EnvironmentManagerImpl.getInstance(context).getBaseUrl() + Locale.getDefault().toString().replace("_", "-") + context.getString(R.string.url_native_bulk_receipt);
    }

    @Override
    public Class<ReceiptBulkRequest> getPayLoadType() {
        return ReceiptBulkRequest.class;
    }
}
