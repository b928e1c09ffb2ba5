/*
 * Shows the saved addresses screen inside the common layout, with an up arrow in the action bar.
 * The navigation base class supplies the layout handling and session checks, and this activity
 * adds only the fragment.
 */
package com.raldeto.mobile.android.ordering.activity.payment.paypal;

import android.os.Bundle;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.AbstractAuthActivity;
import com.raldeto.mobile.android.ordering.activity.AbstractNavigationActivity;
import com.raldeto.mobile.android.ordering.fragment.order.SavedAddressesFragment;

public class PaypalOnboardingActivity extends AbstractNavigationActivity {
    @Override
    protected AbstractAuthActivity getActivity() {
        return this;
    }

    @Override
    protected void onSessionIsValid() {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_common;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);

        // Show the saved addresses screen in the fragment container
        if (savedInstanceState == null) {
            // Adding only on a fresh start keeps the fragment that the manager restores after
            // recreation from being doubled, and the class name serves as its tag.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, new SavedAddressesFragment(), SavedAddressesFragment.class.getName()).commit();
        }
    }
}
