/*
 * Loads the saved carts page with pull-to-refresh and formats url_saved_carts with the customer
 * type. When a page in this view reaches the order confirmation URL, a SyncCartIconEvent with 0 is
 * posted on the application's event bus.
 */
package com.raldeto.mobile.android.ordering.fragment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.SyncCartIconEvent;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

public class SavedCartsFragment extends CordovaFrament {


    @Override
    protected void onPageLoaded(String url) {

        // contains() matches anywhere in the URL, so any URL carrying this path, whatever its
        // query string or host, posts the event.
        if(url.contains("Shop/Cart/Confirmation/Index")){
            ((HlMainApplication)getActivity().getApplicationContext()).getEventBus().post(new SyncCartIconEvent(0));
        }

    }

    @Override
    protected String getUrl() {
        return getUrlPrefix() + String.format(getString(R.string.url_saved_carts), getCustomerType());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeRefresh = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View retval =  super.onCreateView(inflater,container,savedInstanceState);

        return retval;
    }



}
