package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.wrapper.DeleteCustomerWaitListWrap;

// This class is used to request deleting a contact from the waiting room.
public class DeleteContactWaitingRoomRequestEvent {

    /**
     * Held by reference; the setter can swap the wrapper after construction.
     */
    DeleteCustomerWaitListWrap resp;

    public DeleteContactWaitingRoomRequestEvent(DeleteCustomerWaitListWrap resp) {
        this.resp = resp;
    }

    public DeleteCustomerWaitListWrap getResp() {
        return resp;
    }

    public void setResp(DeleteCustomerWaitListWrap resp) {
        this.resp = resp;
    }
}
