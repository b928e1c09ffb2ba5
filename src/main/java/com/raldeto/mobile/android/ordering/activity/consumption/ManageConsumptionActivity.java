/*
 * Hosts a single ManageConsumptionFragment inside the common layout, with the action bar showing
 * an up button. It reuses a restored fragment when one exists.
 */
package com.raldeto.mobile.android.ordering.activity.consumption;

import android.os.Bundle;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.AbstractAuthActivity;
import com.raldeto.mobile.android.ordering.activity.AbstractNavigationActivity;
import com.raldeto.mobile.android.ordering.fragment.consumption.ManageConsumptionFragment;

public class ManageConsumptionActivity extends AbstractNavigationActivity {
    private static final String TAG = ManageConsumptionActivity.class.getCanonicalName();
    @Override
    protected void onSessionIsValid() {

    }
    ManageConsumptionFragment fragment;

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
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Finding the fragment by tag keeps recreation from adding a duplicate over the restored
        // instance.
        fragment = (ManageConsumptionFragment) getSupportFragmentManager().findFragmentByTag(ManageConsumptionFragment.class.getName());
        if (fragment == null) {
            fragment = new ManageConsumptionFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment, ManageConsumptionFragment.class.getName()).commit();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }
}
