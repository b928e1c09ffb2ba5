/*
 * Describes a request with method code 1 and body type ContactAdditionalData for one owner and
 * operator. The locale is not appended after the base URL here; it is the first argument to the
 * configured path template, so the template's placeholders decide where it sits.
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.model.contact.ContactAdditionalData;
import com.raldeto.mobile.android.ordering.network.RestRequest;

import java.util.Locale;

public class SaveContactAddInfoRequest extends RestRequest<ContactAdditionalData> {
    BaseApplication context;
    String ownerId;
    String operator;

    public SaveContactAddInfoRequest(BaseApplication context, String ownerId, String operator) {
        this.context = context;
        this.ownerId = ownerId;
        this.operator = operator;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        // The locale tag (en_US becomes en-US), owner id and operator fill the template in that
        // order, unencoded; a null prints as "null".
        return EnvironmentManagerImpl.getInstance(context).getBaseUrl() + String.format(context.getString(R.string.url_native_save_add_info_contact), Locale.getDefault().toString().replace("_", "-"), ownerId, operator);
    }

    @Override
    public Class<ContactAdditionalData> getPayLoadType() {
        return ContactAdditionalData.class;
    }
}
