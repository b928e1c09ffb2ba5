package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.model.wrapper.AuthRequestWrap;
import com.raldeto.mobile.android.ordering.network.RestRequest;

/**
 * The Class AuthRequest represents an auth request.
 * <p/>
 * Its payload type is an AuthRequestWrap object.
 * <p/>
 */
public class AuthRequest extends RestRequest<AuthRequestWrap> {

    BaseApplication context;

    /**
     * Instantiates a new auth request.
     */
    public AuthRequest(BaseApplication context) {
        this.context = context;
    }
    
    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        String environmentUrl = EnvironmentManagerImpl.getInstance(context).getBaseUrl();
        // The auth path is appended straight to the base URL, so the same URL is used whatever the
        // device locale.
        return environmentUrl + context.getString(R.string.url_auth);
    }

    /**
     * The body is built from AuthRequestWrap, the only typed payload among the auth requests here.
     */
    @Override
    public Class<AuthRequestWrap> getPayLoadType() {
        return AuthRequestWrap.class;
    }


}
