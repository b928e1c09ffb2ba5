/*
 * Describes removal of contacts from the waiting room: method code 1 with a
 * DeleteCustomerWaitListWrap payload type. The path has no identifiers, so the payload names the
 * contacts. The URL is base URL, dashed locale, then path.
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.model.wrapper.DeleteCustomerWaitListWrap;
import com.raldeto.mobile.android.ordering.network.RestRequest;

import java.util.Locale;

public class DeleteContactWaitListRequest extends RestRequest<DeleteCustomerWaitListWrap> {

    BaseApplication context;

    public DeleteContactWaitListRequest(BaseApplication context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        // Deletion here uses code 1, with the payload, not code 3 as the single-contact delete
        // does.
        return 1;
    }

    @Override
    public String getUrl() {
        String environmentUrl = EnvironmentManagerImpl.getInstance(context).getBaseUrl();
        String path = context.getString(R.string.url_native_delete_contacts_waiting_room);
        // For locale en_US the result is base + "en-US" + waiting room path.
        return environmentUrl + Locale.getDefault().toString().replace("_", "-") + path;
    }

    @Override
    public Class<DeleteCustomerWaitListWrap> getPayLoadType() {
        return DeleteCustomerWaitListWrap.class;
    }

}
