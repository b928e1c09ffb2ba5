/*
 * Describes a contact save request with body type SaveContact, whose method code depends on a
 * flag: 1 by default, 2 after setUpdate(true). The URL fills the configured template with the
 * locale tag (underscore made a hyphen), the club id and the operator, in that order.
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.model.contact.SaveContact;
import com.raldeto.mobile.android.ordering.network.RestRequest;

import java.util.Locale;

public class SaveContactRequest extends RestRequest<SaveContact> {
    /**
     * Read on each getMethod call, so setUpdate has to run before getMethod is read for the choice
     * to apply; setUpdate(false) switches back to 1.
     */
    boolean update = false;
    BaseApplication context;
    String clubId;
    String operator;

    public SaveContactRequest(BaseApplication context, String clubId, String operator) {
        this.context = context;
        this.clubId = clubId;
        this.operator = operator;
    }

    @Override
    public int getMethod() {
        return update ? 2 : 1;
    }

    @Override
    public String getUrl() {
        return EnvironmentManagerImpl.getInstance(context).getBaseUrl() + String.format(context.getString(R.string.url_native_save_customer), Locale.getDefault().toString().replace("_", "-"), clubId, operator);
    }

    @Override
    public Class<SaveContact> getPayLoadType() {
        return SaveContact.class;
    }

    public void setUpdate(boolean b) {
        update = b;
    }
}
