/*
 * Hosts the saved-credit-cards screen in the shared common layout and puts a
 * SavedCreditCardsFragment into its fragment container on first creation. It turns off persisted
 * login and shows an up arrow in the action bar. Every action-bar item selection is bracketed by
 * ClickTracer calls, and the home item triggers back navigation.
 */
package com.raldeto.mobile.android.ordering.activity.order;

import android.os.Bundle;
import android.view.MenuItem;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.AbstractAuthActivity;
import com.raldeto.mobile.android.ordering.activity.AbstractNavigationActivity;
import com.raldeto.mobile.android.ordering.fragment.order.SavedCreditCardsFragment;

import tracing.ClickTracer;

/**
 * Displays the saved credit cards
 */
public class HlSavedCreditCardsActivity extends AbstractNavigationActivity {

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_common;
    }

    @Override
    protected AbstractAuthActivity getActivity() {
        return this;
    }

    @Override
    protected void onSessionIsValid() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so any value the parent assigned during its own onCreate is
        // overridden for this screen.
        this.persistedLogin = false;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        // The fragment is added only on a fresh start; on recreation the fragment manager restores
        // the existing one, and adding again would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, new SavedCreditCardsFragment(),
                    SavedCreditCardsFragment.class.getName()).commit();
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.menu_saved_credit_cards_label);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ClickTracer.trackStart(item);
        try {
            // app icon in action bar clicked; go back.
            if (item.getItemId() == android.R.id.home) {
                this.onBackPressed();
            }
            // Returns true for every item, not only home, so each selection counts as handled
            // here.
            return true;
        } finally {
            // In a finally block so every trackStart gets its matching trackEnd, even if
            // onBackPressed throws.
            ClickTracer.trackEnd();
        }
    }

}
