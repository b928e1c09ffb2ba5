/*
 * Describes the consumption-plan reorder call, sent with method code 7 and a
 * ConsumptionPlanReorder payload type. Its URL is the base URL, the dashed default locale and the
 * reorder path resource.
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionPlanReorder;
import com.raldeto.mobile.android.ordering.network.RestRequest;

import java.util.Locale;

public class ConsumptionPlansReorderRequest extends RestRequest<ConsumptionPlanReorder> {

    BaseApplication context;
    
    public ConsumptionPlansReorderRequest(BaseApplication context) {
        this.context = context;
    }
    
    @Override
    public int getMethod() {
        // Code 7 appears in no other request here.
        return 7;
    }

    @Override
    public String getUrl() {
        String environmentUrl = EnvironmentManagerImpl.getInstance(context).getBaseUrl();
        String path = context.getString(R.string.url_native_reorder_consumptions);
        // The path has no identifiers, so the reorder data is carried only by the payload.
        return environmentUrl + Locale.getDefault().toString().replace("_", "-") + path;
    }

    @Override
    public Class<ConsumptionPlanReorder> getPayLoadType() {
        return ConsumptionPlanReorder.class;
    }

}
