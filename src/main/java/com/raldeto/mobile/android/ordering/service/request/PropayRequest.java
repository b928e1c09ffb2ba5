package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.model.request.ProPayRequestModel;
import com.raldeto.mobile.android.ordering.network.RestRequest;

/**
 * Class request for get the token from ProPay
 *
 */
public class PropayRequest extends RestRequest<ProPayRequestModel> {

    BaseApplication context;

    public PropayRequest(BaseApplication mainApp) {
        this.context = mainApp;
    }

    /**
     * Method code 1, as the other requests here that send a body use.
     */
    @Override
    public int getMethod() {
        return 1;
    }

    /**
     * The whole URL comes from the environment's ProPay setting (its server and the payment path),
     * with no locale segment added.
     */
    @Override
    public String getUrl() {
        return EnvironmentManagerImpl.getInstance(context).getPropayPaymentUrl();
    }

    @Override
    public Class<ProPayRequestModel> getPayLoadType() {
        return ProPayRequestModel.class;
    }


}
