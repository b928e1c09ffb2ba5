/*
 * Loads the points page in the WhatsappSupportFragment web view, choosing an old or a current path
 * by the locale code. Page-load callbacks are ignored.
 */
package com.raldeto.mobile.android.ordering.fragment.order;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.HlAbstractActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.fragment.WhatsappSupportFragment;

public class MyPointsFragment extends WhatsappSupportFragment {


    @Override
    protected void onPageLoaded(String url) {

    }

    @Override
    protected String getUrl() {
        if(((HlMainApplication)getActivity().getApplicationContext()).getAuthTenticatedUser()!=null){
            String localeCode = ((HlMainApplication)getActivity().getApplicationContext()).getLocaleCode();
            // Locales listed in locales_use_old_my_points_mb get the old path; every other locale
            // gets url_my_points.
            if (((HlAbstractActivity) getActivity()).isStringInArray(localeCode, R.array.locales_use_old_my_points_mb)) {
                return getUrlPrefix() + getString(R.string.url_my_points_mb_old);
            } else {
                return getUrlPrefix() + getString(R.string.url_my_points);
            }

        }else {
            // With no authenticated user only the bare prefix is returned; no logout is posted,
            // unlike MyOrdersFragment.
            return getUrlPrefix();
        }
    }

}
