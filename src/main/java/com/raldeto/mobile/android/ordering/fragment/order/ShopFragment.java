/*
 * Shows the shop price list in a Cordova web view and reacts to page events. When a page finishes
 * loading, any pending sticky push notification is consumed, and an item-in-stock notice loads the
 * product detail page for its value. Reaching the order confirmation page posts a cart icon sync
 * with 0. Starting the cart home page posts a cart navigation event, and a page-bound event gives
 * the HybridBridge plugin the application.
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

public class ShopFragment extends CordovaFrament {

    boolean binded = false;

    @Override
    protected String getUrl() {
        // The price-list string resource is a format pattern whose placeholder receives the
        // customer type, appended to the inherited URL prefix.
        return getUrlPrefix() + String.format(getString(R.string.url_price_list), getCustomerType());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        swipeRefresh = true;
    }

    public void onEventMainThread(PageBindedEvent event) {

        // The plugin is looked up by name and cast, and the application context must be an
        // HlMainApplication or the cast fails.
        HybridBridge hybridBridge = (HybridBridge) appView.getPluginManager().getPlugin("HybridBridge");
        hybridBridge.setContext((HlMainApplication) getActivity().getApplicationContext());
    }

    @Override
    protected void onPageLoaded(String url) {
        PushNotificationEvent notificationEvent;
        // removeStickyEvent takes the event off the bus, so one notification redirects at most one
        // page load.
        if((notificationEvent = ((BaseApplication) getActivity().getApplicationContext()).getEventBus().removeStickyEvent(PushNotificationEvent.class)) != null) {
            if (notificationEvent.getType().equals(HlMainActivity.NotificationsTypes.ITEM_IN_STOCK.toString())) {
                appView.loadUrlIntoView(getUrlPrefix() + String.format(getString(R.string.url_product_detail), getCustomerType()) + "/" + notificationEvent.getValue(), true);
            }
        }

        if (url.contains("Shop/Cart/Confirmation/Index")) {
            ((HlMainApplication) getActivity().getApplicationContext()).getEventBus().post(new SyncCartIconEvent(0));
        }
    }

    @Override
    protected void onPageStarted(String url) {
        if(url.contains("/Shop/Cart/Home/Index/")) {
            ((HlMainApplication) getActivity().getApplicationContext()).getEventBus().post(new NavToCartEvent());
        }
    }
}
