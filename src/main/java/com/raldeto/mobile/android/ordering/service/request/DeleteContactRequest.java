/*
 * Describes the deletion of one customer contact: method code 3 and no payload class. Unlike the
 * other locale-scoped requests, the locale goes into the path resource as a format argument
 * instead of being concatenated.
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.network.RestRequest;

import java.util.Locale;

public class DeleteContactRequest extends RestRequest<Void> {

    BaseApplication context;
    String customerID;

    public DeleteContactRequest(BaseApplication context, String customerID) {
        this.context = context;
        this.customerID = customerID;
    }

    @Override
    public int getMethod() {
        // Code 3 is used by no other request here.
        return 3;
    }

    @Override
    public String getUrl() {
        String environmentUrl = EnvironmentManagerImpl.getInstance(context).getBaseUrl();
        // The dashed locale is the first format argument and the customer id the second, so the
        // resource fixes where the locale appears.
        String path = String.format(context.getString(R.string.url_native_delete_contact),Locale.getDefault().toString().replace("_", "-"), customerID);
        return environmentUrl + path;
    }

    @Override
    public Class<Void> getPayLoadType() {
        return null;
    }
  

}
