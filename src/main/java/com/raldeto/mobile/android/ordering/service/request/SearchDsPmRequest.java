package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.network.RestRequest;

import android.net.Uri;

import java.util.Locale;

/**
 * It sends the staff number and last name and expects
 * the staff's payment form token
 *
 */
public class SearchDsPmRequest extends RestRequest<Void> {

    HlMainApplication application;
    String id;
    String lastName;

    public SearchDsPmRequest(HlMainApplication application, String id, String lastName) {

        this.id = id;
        this.lastName = lastName;
        this.application = application;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    /**
     * id and lastName fill the path placeholders in that order, after the locale prefix. id goes
     * in as given and lastName is percent-encoded; a null becomes the text "null".
     */
    @Override
    public String getUrl() {
        return EnvironmentManagerImpl.getInstance(application).getBaseUrl() + Locale.getDefault().toString().replace("_", "-") + String.format(application.getString(R.string.url_native_sear_ds_pm), id, Uri.encode(lastName));
    }

    @Override
    public Class<Void> getPayLoadType() {
        return null;
    }
}
