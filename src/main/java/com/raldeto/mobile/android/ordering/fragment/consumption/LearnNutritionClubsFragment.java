/*
 * Shows a web page at the environment's base URL plus a string-resource path, with no URL prefix
 * and no cookie set first.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

/**
 * Class for displaying the webpage
 * 
 */
public class LearnNutritionClubsFragment extends CordovaFrament {

    @Override
    protected String getUrl() {
        return getEnvironmentManager().getBaseUrl() + getString(R.string.url_clubs_learn);
    }

    @Override
    protected void onPageLoaded(String url) {

    }

}
