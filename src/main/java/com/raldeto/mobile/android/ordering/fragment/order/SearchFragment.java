/*
 * Shows search results for a query that setQuery supplies before the URL is built. When the cart
 * page starts loading, the hosting activity is finished with RESULT_OK; if that page still loads,
 * the web view steps back. Confirmation pages post SyncCartIconEvent(0), and each PageBindedEvent
 * gives the HybridBridge plugin the application.
 */
package com.raldeto.mobile.android.ordering.fragment.order;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.cordova.bridge.HybridBridge;
import com.raldeto.mobile.android.ordering.event.PageBindedEvent;
import com.raldeto.mobile.android.ordering.event.SyncCartIconEvent;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

public class SearchFragment extends CordovaFrament {
    String query;
    boolean binded=false;

    @Override
    protected String getUrl() {

        // query is URL-encoded and appended after searchText=, so setQuery has to run before the URL is
        // built.
        return getUrlPrefix() + String.format(getString(R.string.url_search), getCustomerType()) + "?searchText=" + Uri.encode(query);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    public void onEventMainThread(PageBindedEvent event) {
        HybridBridge hybridBridge=((HybridBridge) appView.getPluginManager().getPlugin("HybridBridge"));
        hybridBridge.setContext((HlMainApplication) getActivity().getApplicationContext());

        // binded latches to true once the bridge reports it is bound while a query is set. After
        // that, later events skip this block.
        if(!binded && hybridBridge.isBinded()){
            if(query!=null){
                binded=hybridBridge.isBinded();

            }

        }
    }

    @Override
    protected void onPageLoaded(String url) {
        if (url.contains("/Shop/Cart/Home/Index/")) {
            appView.backHistory();
        }

        if(url.contains("Shop/Cart/Confirmation/Index")){
            ((HlMainApplication)getActivity().getApplicationContext()).getEventBus().post(new SyncCartIconEvent(0));
        }
    }

    @Override
    protected void onPageStarted(String url){
        if (url.contains("/Shop/Cart/Home/Index/")) {
            // The activity gets an empty Intent with RESULT_OK. This happens as the cart page
            // starts, before it renders.
            Intent data = new Intent();
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    /**
     * Must run before getUrl, which reads this field.
     */
    public void setQuery(String query){
        this.query=query;
    }
}
