/*
 * Shows the nutrition clubs page inside the shared common layout, with a back arrow in the
 * toolbar. The superclass onCreate sets the layout from getLayout and installs the appBar toolbar
 * before this class touches the action bar. The fragment is added once into fragmentContainer, and
 * the up arrow behaves like the back key.
 */
package com.raldeto.mobile.android.ordering.activity.consumption;

import android.os.Bundle;
import android.view.MenuItem;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.AbstractAuthActivity;
import com.raldeto.mobile.android.ordering.activity.AbstractNavigationActivity;
import com.raldeto.mobile.android.ordering.fragment.consumption.LearnNutritionClubsFragment;

/**
 * Wraps LearnNutritionClubsFragment, the page about nutrition clubs, opened from the drawer.
 */
public class LearnNutritionClubsActivity extends AbstractNavigationActivity {

    @Override
    protected void onSessionIsValid() {
    }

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
        // Runs after super.onCreate, so the toolbar from activity_common is already the action bar
        // when the up arrow is turned on.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, new LearnNutritionClubsFragment(),
                    LearnNutritionClubsFragment.class.getName()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home; handling it as back closes this
        // screen the same way the system back key does.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
