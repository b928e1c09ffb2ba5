/*
 * Hosts ConfigConsumptionFragment inside the common layout and closes itself when an
 * InAppBrowserClosingEvent arrives. It passes the intent's IS_RECEIPT flag to the fragment as an
 * argument.
 */
package com.raldeto.mobile.android.ordering.activity.consumption;

import android.os.Bundle;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.AbstractAuthActivity;
import com.raldeto.mobile.android.ordering.activity.AbstractNavigationActivity;
import com.raldeto.mobile.android.ordering.event.InAppBrowserClosingEvent;
import com.raldeto.mobile.android.ordering.fragment.consumption.ConfigConsumptionFragment;

public class ConfigConsumptionActivity extends AbstractNavigationActivity {
    private static final String TAG = ConfigConsumptionActivity.class.getCanonicalName();

    @Override
    protected void onSessionIsValid() {

    }
    ConfigConsumptionFragment fragment;

    @Override
    protected AbstractAuthActivity getActivity() {
        return this;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_common;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is false when the extra is absent.
        boolean isReceipt = getIntent().getBooleanExtra("IS_RECEIPT", false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        Bundle data = new Bundle();
        data.putBoolean("IS_RECEIPT", isReceipt);
        fragment = (ConfigConsumptionFragment) getSupportFragmentManager().findFragmentByTag(ConfigConsumptionFragment.class.getName());
        // Arguments are set only on a newly created fragment; a fragment restored by tag keeps the
        // arguments the framework saved with it.
        if (fragment == null) {
            fragment = new ConfigConsumptionFragment();
            fragment.setArguments(data);
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment, ConfigConsumptionFragment.class.getName()).commit();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    /**
     * Closing the in-app browser also finishes this screen.
     */
    public void onEventMainThread(InAppBrowserClosingEvent event) {
        finish();
    }
}
