/*
 * Has no fields, so only its type marks it as a nutrition clubs request.
 */
package com.raldeto.mobile.android.ordering.event.network;

public class NutritionClubsRequestEvent {


    public NutritionClubsRequestEvent() {

    }

}
