/*
 * Describes the bulk receipt call: a request with method code 1 and a ReceiptRequest payload type.
 * Its URL is the environment base URL, then the default locale with dashes, then the bulk receipt
 * path resource.
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptRequest;
import com.raldeto.mobile.android.ordering.network.RestRequest;

import java.util.Locale;

public class BulkReceiptRequest extends RestRequest<ReceiptRequest> {

    BaseApplication context;

    public BulkReceiptRequest(BaseApplication context, String clubID, String productCodes) {
        this.context = context;
    }
    
    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        String environmentUrl = EnvironmentManagerImpl.getInstance(context).getBaseUrl();
        // The resource string is passed through String.format with no arguments, so it is used as
        // written.
        String path = String.format(context.getString(R.string.url_native_bulk_receipt));
        // The default locale's underscores become dashes, so en_US yields base + "en-US" + path.
        return environmentUrl + Locale.getDefault().toString().replace("_", "-") + path;
    }

    @Override
    public Class<ReceiptRequest> getPayLoadType() {
        return ReceiptRequest.class;
    }
    
}
