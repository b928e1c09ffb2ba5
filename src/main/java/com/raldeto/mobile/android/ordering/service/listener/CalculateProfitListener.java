package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.CalcProfitResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.CalcProfitResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptRequest;
import com.raldeto.mobile.android.ordering.model.response.CalcProfitResp;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

/**
 * Relays the outcome of the profit call for one receipt as bus events; both carry that receipt, so
 * ReceiptSyncService goes on with the receipt that the answer belongs to.
 */
public class CalculateProfitListener extends ResponseListenerWrapper<CalcProfitResp> {

    public static final String TAG = CalculateProfitListener.class.getName();

    ReceiptRequest currentReceipt;

    public CalculateProfitListener(HlMainApplication context, Class<CalcProfitResp> clazz, ReceiptRequest currentReceipt) {
        super(clazz);
        this.context = context;
        this.currentReceipt = currentReceipt;
    }

    @Override
    public void onFail(DefaultErrorResponse defaultErrorResponse) {
        this.context.getEventBus().post(new CalcProfitResponseFailEvent(defaultErrorResponse, currentReceipt));
    }

    @Override
    public void onSuccess(CalcProfitResp response, Map<String, String> headers) {
        this.context.getEventBus().post(new CalcProfitResponseSuccessEvent(response, headers, currentReceipt));
    }
}
