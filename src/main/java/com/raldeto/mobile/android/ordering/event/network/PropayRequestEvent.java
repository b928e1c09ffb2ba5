/*
 * Carries one ProPayRequestModel, set in the constructor and replaceable later through its setter.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.request.ProPayRequestModel;

public class PropayRequestEvent {


    /**
     * The field has package access, so it can also be read or changed directly within this
     * package.
     */
    ProPayRequestModel proPayRequestModel;

    public PropayRequestEvent(ProPayRequestModel proPayRequestModel) {
        this.proPayRequestModel = proPayRequestModel;
    }

    public ProPayRequestModel getProPayRequestModel() {
        return proPayRequestModel;
    }

    public void setProPayRequestModel(ProPayRequestModel proPayRequestModel) {
        this.proPayRequestModel = proPayRequestModel;
    }
}
