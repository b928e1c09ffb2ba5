/*
 * Describes a request with method code 1 and body type SplunkLogRequestModel. The default locale,
 * with "_" replaced by "-", is the only argument to the configured log path template, so that
 * template's placeholder decides where the locale appears. A template without a placeholder drops
 * the locale, because String.format ignores extra arguments.
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.model.request.SplunkLogRequestModel;
import com.raldeto.mobile.android.ordering.network.RestRequest;

import java.util.Locale;

public class SplunkLogRequest extends RestRequest<SplunkLogRequestModel> {
    BaseApplication context;

    public SplunkLogRequest(BaseApplication context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return EnvironmentManagerImpl.getInstance(context).getBaseUrl() + String.format(context.getString(R.string.url_log_splunk), Locale.getDefault().toString().replace("_", "-"));
    }

    @Override
    public Class<SplunkLogRequestModel> getPayLoadType() {
        return SplunkLogRequestModel.class;
    }
}
