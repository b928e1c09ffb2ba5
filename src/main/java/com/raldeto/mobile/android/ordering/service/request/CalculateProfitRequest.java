/*
 * Describes the profit call for a receipt. It uses method code 1 and a ReceiptRequest payload
 * type, and the estimate flag picks one of two path resources. The URL joins base URL, dashed
 * locale and the chosen path, so setEstimate must be called before getUrl to take effect.
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptRequest;
import com.raldeto.mobile.android.ordering.network.RestRequest;

import java.util.Locale;

public class CalculateProfitRequest extends RestRequest<ReceiptRequest> {

    BaseApplication context;
    /**
     * Defaults to false, which selects the calculate path.
     */
    boolean estimate = false;
    public CalculateProfitRequest(BaseApplication context) {
        this.context = context;
    }
    
    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        String environmentUrl = EnvironmentManagerImpl.getInstance(context).getBaseUrl();
        String path = null;
        // The flag is read at URL time: true selects the estimate path and false the calculate
        // path.
        if (estimate) {
            path = context.getString(R.string.url_native_estimate_profit);
        } else {
            path = context.getString(R.string.url_native_calculate_profit);
        }
        
        // Same layout as the other locale-scoped requests; with locale en_US and estimate true the
        // result is base + "en-US" + estimate path.
        return environmentUrl + Locale.getDefault().toString().replace("_", "-") + path;
    }

    @Override
    public Class<ReceiptRequest> getPayLoadType() {
        return ReceiptRequest.class;
    }

    public boolean isEstimate() {
        return estimate;
    }

    public void setEstimate(boolean estimate) {
        this.estimate = estimate;
    }
    
    
}
