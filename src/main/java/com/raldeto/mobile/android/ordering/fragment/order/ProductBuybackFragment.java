/*
 * Loads the buyback page with pull-to-refresh and hands the application to the HybridBridge plugin
 * after each load. The cart is kept out of this screen: starting the cart page posts
 * CartChangedEvent, and once that page has loaded the web view goes back a step. onCreate also
 * sets refoundPopUpEnable in the CONFPOPUP preferences.
 */
package com.raldeto.mobile.android.ordering.fragment.order;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.cordova.bridge.HybridBridge;
import com.raldeto.mobile.android.ordering.event.SyncCartIconEvent;
import com.raldeto.mobile.android.ordering.event.network.CartChangedEvent;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

public class ProductBuybackFragment extends CordovaFrament {


    @Override
    protected void onPageLoaded(String url) {
        // Stops the refresh spinner on every load, whether a pull or a normal navigation started
        // it.
        swipeRefreshLayout.setRefreshing(false);

        ((HybridBridge)appView.getPluginManager().getPlugin("HybridBridge")).setContext((HlMainApplication)getActivity().getApplicationContext());

        // This runs after the load, so the cart page loads before backHistory returns to the
        // previous page. CartChangedEvent was already posted from onPageStarted.
        if (url.contains("/Shop/Cart/Home/Index/")) {
            appView.backHistory();
        }

        if(url.contains("Shop/Cart/Confirmation/Index")){
            ((HlMainApplication)getActivity().getApplicationContext()).getEventBus().post(new SyncCartIconEvent(0));
        }

    }


    @Override
    protected void onPageStarted(String url){
        if(url.contains("/Shop/Cart/Home/Index/")){
            ((HlMainApplication)getActivity().getApplicationContext()).getEventBus().post(new CartChangedEvent());
        }
    }


    @Override
    protected String getUrl() {
        return getUrlPrefix() + String.format(getString(R.string.url_product_buyback), getCustomerType());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeRefresh = true;

        SharedPreferences starPrefs = getActivity().getSharedPreferences("CONFPOPUP", Context.MODE_PRIVATE);
        // Same flag and preference file that MyOrdersFragment writes, so either screen enables it.
        starPrefs.edit().putBoolean("refoundPopUpEnable", true).apply();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View retval =  super.onCreateView(inflater,container,savedInstanceState);

        return retval;
    }



}
