/*
 * Loads the orders page in the inherited Cordova web view and picks one of three paths by user
 * type and locale. With no authenticated user it posts a logout instead. Each onCreate sets the
 * refoundPopUpEnable flag in the CONFPOPUP preferences to true. Loading the order confirmation
 * page posts a SyncCartIconEvent with 0.
 */
package com.raldeto.mobile.android.ordering.fragment.order;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.HlAbstractActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.LogoutEvent;
import com.raldeto.mobile.android.ordering.event.SyncCartIconEvent;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;
import com.raldeto.mobile.android.ordering.model.HlUser;

public class MyOrdersFragment extends CordovaFrament {

    @Override
    protected String getUrl() {
        // Without an authenticated user, a LogoutEvent is posted and null is returned, so callers
        // of getUrl must handle null.
        if(((HlMainApplication)getActivity().getApplicationContext()).getAuthTenticatedUser()!=null){
            String localeCode = ((HlMainApplication)getActivity().getApplicationContext()).getLocaleCode();

            // The order of checks matters. Customers always get the mb path whatever their locale.
            // Only non-customers are tested against locales_use_old_my_orders, and every other
            // locale falls through to the ds path.
            if(((HlUser)((HlMainApplication)getActivity().getApplicationContext()).getAuthTenticatedUser()).getMemberShip().getFlags().isCustomer()){
                return getUrlPrefix() + getString(R.string.url_my_orders_mb);
            }else if(((HlAbstractActivity)getActivity()).isStringInArray(localeCode,R.array.locales_use_old_my_orders)){
                return getUrlPrefix() + getString(R.string.url_my_orders);
            }else{
                return getUrlPrefix() + getString(R.string.url_my_orders_ds);
            }
        }else{
            ((HlMainApplication)getActivity().getApplicationContext()).getEventBus().post(new LogoutEvent());
            return null;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences starPrefs = getActivity().getSharedPreferences("CONFPOPUP", Context.MODE_PRIVATE);
        // apply() writes asynchronously, so the flag is not surely on disk when onCreate returns.
        starPrefs.edit().putBoolean("refoundPopUpEnable", true).apply();

    }

    @Override
    protected void onPageLoaded(String url) {

        if(url.contains("Shop/Cart/Confirmation/Index")){
            ((HlMainApplication)getActivity().getApplicationContext()).getEventBus().post(new SyncCartIconEvent(0));
        }

    }

}
