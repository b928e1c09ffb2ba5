/*
 * Publishes the result of a nutrition-clubs request on the event bus. Successes are tagged with
 * the isCheckout flag given at construction. The flag is copied into each
 * NutritionClubsResponseSuccessEvent so subscribers can tell requests apart. Failures post
 * NutritionClubsResponseFailEvent, which does not carry the flag.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.NutritionClubsResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.NutritionClubsResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.response.NutritionClubsResp;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

public class NutritionClubsListener extends ResponseListenerWrapper<NutritionClubsResp> {
    public static final String TAG = "com.raldeto.mobile.android.ordering.service.listener.NutritionClubsListener";

    /**
     * Only the constructor assigns this. A request that needs the other value needs a new
     * listener.
     */
    boolean isCheckout;

    public NutritionClubsListener(HlMainApplication context, Class<NutritionClubsResp> clazz,boolean isCheckout) {
        super(clazz);

        this.context = context;
        this.isCheckout = isCheckout;
    }

    @Override
    public void onFail(DefaultErrorResponse defaultErrorResponse) {
        this.context.getEventBus().post(new NutritionClubsResponseFailEvent(defaultErrorResponse));
    }

    @Override
    public void onSuccess(NutritionClubsResp nutritionClubsResp, Map<String, String> headers) {
        // isCheckout is read at delivery time, so the event reflects the field's value when the
        // response arrives.
        this.context.getEventBus().post(new NutritionClubsResponseSuccessEvent(nutritionClubsResp, headers,isCheckout));
    }
}
