/*
 * Loads the product availability page and, after each page load, acts on a pending push
 * notification. A sticky PushNotificationEvent is removed from the event bus. If its type is the
 * item-in-stock notification, the web view is sent to that product's detail page. A
 * PageBindedEvent hands the application to the HybridBridge plugin, and cart URLs trigger cart
 * events.
 */
package com.raldeto.mobile.android.ordering.fragment.order;

import android.os.Bundle;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.order.HlMainActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.cordova.bridge.HybridBridge;
import com.raldeto.mobile.android.ordering.event.PageBindedEvent;
import com.raldeto.mobile.android.ordering.event.PushNotificationEvent;
import com.raldeto.mobile.android.ordering.event.SyncCartIconEvent;
import com.raldeto.mobile.android.ordering.event.network.NavToCartEvent;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

public class ProductAvailabilityFragment extends CordovaFrament {
    boolean binded = false;

    @Override
    protected String getUrl() {
        return getUrlPrefix() + getString(R.string.url_productavailability);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeRefresh = true;
    }

    /**
     * Runs on the main thread when a PageBindedEvent arrives and gives the bridge plugin the
     * application context.
     */
    public void onEventMainThread(PageBindedEvent event) {
        ((HybridBridge) appView.getPluginManager().getPlugin("HybridBridge"))
                .setContext((HlMainApplication) getActivity().getApplicationContext());
    }

    @Override
    protected void onPageLoaded(String url) {
        // removeStickyEvent both fetches and clears the event, so a notification is acted on at
        // most once, on the first page load after it was posted. A null result means none is
        // pending.
        PushNotificationEvent pushNotificationEvent= (PushNotificationEvent) ((BaseApplication)getActivity().getApplicationContext()).getEventBus().removeStickyEvent(PushNotificationEvent.class);

        if(pushNotificationEvent!=null){
            if(pushNotificationEvent.getType().equals(HlMainActivity.NotificationsTypes.ITEM_IN_STOCK.toString())){
                // The URL is prefix + formatted product-detail path + "/" + the notification
                // value. That load fires onPageLoaded again, but the sticky event is already gone,
                // so it does not loop.
                appView.loadUrlIntoView(getUrlPrefix() + String.format(getString(R.string.url_product_detail), getCustomerType()) + "/" + pushNotificationEvent.getValue(), true);

            }
        }
        if(url.contains("Shop/Cart/Confirmation/Index")){
            ((HlMainApplication)getActivity().getApplicationContext()).getEventBus().post(new SyncCartIconEvent(0));
        }


    }

    @Override
    protected void onPageStarted(String url) {
        // Only NavToCartEvent is posted here; no CartChangedEvent, unlike HomeFragment.
        if(url.contains("/Shop/Cart/Home/Index/")){
            ((HlMainApplication)getActivity().getApplicationContext()).getEventBus().post(new NavToCartEvent());
        }
    }

}
