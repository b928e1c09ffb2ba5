/*
 * Loads the volume page in the inherited Cordova web view, with the path chosen from the locale
 * code through a chain of resource-array lookups. Pull-to-refresh is enabled in onCreate.
 * Page-load callbacks and onCreateView add nothing to the parent's behavior.
 */
package com.raldeto.mobile.android.ordering.fragment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.HlAbstractActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

public class MyVolumeFragment extends CordovaFrament {


    @Override
    protected void onPageLoaded(String url) {

    }

    @Override
    protected String getUrl() {
        if(((HlMainApplication)getActivity().getApplicationContext()).getAuthTenticatedUser()!=null){
            String localeCode = ((HlMainApplication)getActivity().getApplicationContext()).getLocaleCode();

            // The arrays are checked in a fixed order and the first match wins: myaccount, then
            // segmented, then ko, then old, else the account default. A locale listed in two
            // arrays gets the earlier path.
            if (((HlAbstractActivity) getActivity()).isStringInArray(localeCode, R.array.locales_use_myaccount)) {
                // Inside the myaccount group, vi-VN gets its own path. The comparison ignores
                // case, so vi-vn matches too.
                if(localeCode.equalsIgnoreCase("vi-VN")){
                    return getUrlPrefix() + getString(R.string.url_my_volume_myaccount_vi_VN);
                }else {
                    return getUrlPrefix() + getString(R.string.url_my_volume_myaccount);
                }
            } else if (((HlAbstractActivity) getActivity()).isStringInArray(localeCode, R.array.locales_use_myaccount_segmented)) {
                return getUrlPrefix() + getString(R.string.url_my_volume_myaccount_segmented);

            } else if (((HlAbstractActivity) getActivity()).isStringInArray(localeCode, R.array.locales_myvolume_ko)) {
                return getUrlPrefix() + getString(R.string.url_my_volume_ko);
            } else if (((HlAbstractActivity) getActivity()).isStringInArray(localeCode, R.array.locales_use_old_my_volume)) {
                return getUrlPrefix() + getString(R.string.url_my_volume_old);
            } else {
                return getUrlPrefix() + getString(R.string.url_my_volume_account);
            }
        }else {
            // With no authenticated user the web view is given only the bare prefix.
            return getUrlPrefix();
        }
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
